package lang.arabisk.togermany.records;

/**
 * Plain mutable holder for display strings; nothing is checked, and unset fields read back as
 * null.
 */
public class LabelSet {
    /**
     * Fields are package-private and reachable directly within this package; the getters and
     * setters do nothing beyond plain reads and writes.
     */
    String description, tag, hint, category, label, summary, caption, footer, heading, note, mode;

    public String getCategory() {
        return category;
    }

    public String getLabel() {
        return label;
    }

    public String getSummary() {
        return summary;
    }

    public String getCaption() {
        return caption;
    }

    public String getNote() {
        return note;
    }

    public String getFooter() {
        return footer;
    }

    public String getHeading() {
        return heading;
    }

    public String getMode() {
        return mode;
    }

    public String getHint() {
        return hint;
    }

    public String getDescription() {
        return description;
    }

    public String getTag() {
        return tag;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public void setHeading(String heading) {
        this.heading = heading;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
