/*
 * Plain holder of one text entry: id, text, body and title, plus French, Spanish, Russian,
 * Turkish, Arabic and Italian strings. It has no English or German field. Every field starts null
 * and changes only through its setter.
 */
package lang.arabisk.togermany.records;

public class TextBundle {

    /**
     * Package-private, so other classes in the records package can also reach these directly.
     */
    String id, text, body, title, french, spanish, russian, turkish, arabic, italian;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getBody() {
        return body;
    }

    public String getTitle() {
        return title;
    }

    public String getFrench() {
        return french;
    }

    public String getSpanish() {
        return spanish;
    }

    public String getRussian() {
        return russian;
    }

    public String getTurkish() {
        return turkish;
    }

    public String getArabic() {
        return arabic;
    }

    public String getItalian() {
        return italian;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setFrench(String french) {
        this.french = french;
    }

    public void setSpanish(String spanish) {
        this.spanish = spanish;
    }

    public void setRussian(String russian) {
        this.russian = russian;
    }

    public void setTurkish(String turkish) {
        this.turkish = turkish;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public void setItalian(String italian) {
        this.italian = italian;
    }
}
