/*
 * Holds one chat title and its date, filled by getAllChatName and getAllTitleOther from the Title
 * and Date columns.
 */
package the.softcodes.whatsdeletepro.DatabaseHelper;

public class GetterSetterForAllChat {
    String chatName;
    String chatDate;

    public GetterSetterForAllChat(String chatName, String chatDate) {
        this.chatName = chatName;
        this.chatDate = chatDate;
    }

    public String getChatDate() {
        return chatDate;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatDate(String chatDate) {
        this.chatDate = chatDate;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }
}
