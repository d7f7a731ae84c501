/*
 * Holds one deleted-message row as title, text and time, built by getDeletedMessages from the
 * Title, Text and Date columns.
 */
package the.softcodes.whatsdeletepro.DatabaseHelper;

public class GetterSetterForDeletedText {
    String text;
    String time;
    String title;

    /**
     * The parameter order (title, text, time) differs from the field order, and getDeletedMessages
     * passes the columns in this order.
     */
    public GetterSetterForDeletedText(String title, String text, String time) {
        this.title = title;
        this.text = text;
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public String getTime() {
        return time;
    }

    public String getTitle() {
        return title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
