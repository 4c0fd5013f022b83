/*
 * Plain holder of one set of strings: a label, a favourite marker, an id, and translations in
 * German, English, French, Spanish, Italian, Russian, Turkish and Arabic. It has no constructor or
 * checks, so every field is null until its setter runs, and getters return exactly what was set.
 */
package lang.arabisk.togermany.records;

public class LabelSet {
    /**
     * Package-private, so classes in the records package can read and write these fields without
     * the accessors.
     */
    String russian, turkish, italian, arabic, label, english, german, fav, french, spanish, id;

    public String getArabic() {
        return arabic;
    }

    public String getLabel() {
        return label;
    }

    public String getEnglish() {
        return english;
    }

    public String getGerman() {
        return german;
    }

    public String getSpanish() {
        return spanish;
    }

    public String getFav() {
        return fav;
    }

    public String getFrench() {
        return french;
    }

    public String getId() {
        return id;
    }

    public String getItalian() {
        return italian;
    }

    public String getRussian() {
        return russian;
    }

    public String getTurkish() {
        return turkish;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnglish(String english) {
        this.english = english;
    }

    public void setGerman(String german) {
        this.german = german;
    }

    public void setSpanish(String spanish) {
        this.spanish = spanish;
    }

    public void setFav(String fav) {
        this.fav = fav;
    }

    public void setFrench(String french) {
        this.french = french;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setItalian(String italian) {
        this.italian = italian;
    }

    public void setRussian(String russian) {
        this.russian = russian;
    }

    public void setTurkish(String turkish) {
        this.turkish = turkish;
    }
}
