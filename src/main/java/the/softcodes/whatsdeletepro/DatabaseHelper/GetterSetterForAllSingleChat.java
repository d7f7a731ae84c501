/*
 * Holds one message text and its time, as read for a single chat from the Text and Date columns.
 */
package the.softcodes.whatsdeletepro.DatabaseHelper;

public class GetterSetterForAllSingleChat {
    String message;
    String time;

    /**
     * This constructor leaves time null, so getTime returns null for objects built with it.
     */
    public GetterSetterForAllSingleChat(String message) {
        this.message = message;
    }

    public GetterSetterForAllSingleChat(String message, String time) {
        this.message = message;
        this.time = time;
    }

    public String getMessage() {
        return message;
    }

    public String getTime() {
        return time;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
