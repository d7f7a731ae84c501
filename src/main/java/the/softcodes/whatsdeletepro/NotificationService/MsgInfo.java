/*
 * Mutable holder pairing a message string with a boolean flag; both fields are package-private, so
 * same-package code can skip the accessors.
 */
package the.softcodes.whatsdeletepro.NotificationService;

public class MsgInfo {
    String msgs;

    public boolean getFlag() {
        return flag;
    }

    public String getMsgs() {
        return msgs;
    }

    public void setFlag(boolean status) {
        flag = status;
    }

    public void setMsgs(String msgsList) {
        msgs = msgsList;
    }

    boolean flag;


}
