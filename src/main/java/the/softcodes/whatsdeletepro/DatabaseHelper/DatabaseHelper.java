/*
 * Keeps chat titles and their message texts in a local SQLite database of five tables. There are
 * two title tables (Title, Date), two per-title message tables (Title, Text, Date), and one flat
 * table of title/text/date rows. Methods ending in _Other mirror the plain ones on the second
 * title table and its message table. Title rows and message rows are linked only by equal Title
 * text, so deleting or renaming a chat has to touch both tables. Each save method inserts one row,
 * each list method maps every cursor row to a holder object, and each delete or update method
 * matches rows by exact Title.
 */
package the.softcodes.whatsdeletepro.DatabaseHelper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "ViewDeletedMessages.db";
    /**
     * Table names are spliced directly into the SQL strings. Renaming one makes every method here
     * use a new table, but an installed database keeps only the old one until the version number
     * is raised and onUpgrade rebuilds the schema.
     */
    private static final String All_Chat_Table = "AllChat_Pro";
    private static final String Deleted_Message_Table = "DeleteMessage_Pro";
    private static final String Title_Table = "ChatTitle_Pro";


    private static final String Other_Apps_Title = "Other_Apps_Title";
    private static final String Other_Apps_Messages = "Other_Apps_Messages";
    /**
     * KK gives hours 0-11 with an AM/PM marker, so 14:05 is written as 02:05 PM and 12:30 as 00:30
     * PM. Only saveAllChatMessages_Other uses this instance, and SimpleDateFormat is not
     * thread-safe, so it must not be used by several threads at once.
     */
    @SuppressLint("SimpleDateFormat")
    private SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy KK:mm aa");

    Context context;

    public DatabaseHelper(Context context) {
        // Schema version 4: opening a database stored at a lower version runs onUpgrade, which
        // drops every table. Calling getWritableDatabase in the constructor makes onCreate or
        // onUpgrade run now rather than at the first query.
        super(context, DATABASE_NAME, null, 4);
        getWritableDatabase();
        this.context = context;
    }

    /**
     * Deletes every message row whose Title equals the argument, but leaves the entry in the title
     * table, which deleteTitle removes. String.valueOf turns a null title into the text "null", so
     * null matches only rows titled "null".
     */
    public void delelteTitleChat(String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + All_Chat_Table + " WHERE Title= ?", new Object[]{String.valueOf(title)});
        db.close();

    }

    /**
     * Same as delelteTitleChat, but on the other-apps message table.
     */
    public void delelteTitleChat_Other(String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + Other_Apps_Messages + " WHERE Title= ?", new Object[]{String.valueOf(title)});
        db.close();

    }


    /**
     * Removes every title row with this exact Title; duplicates are removed together, and the
     * messages under that title stay.
     */
    public void deleteTitle(String chatName_Title) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + Title_Table + " WHERE Title= ?", new Object[]{String.valueOf(chatName_Title)});
        db.close();

    }

    /**
     * Same as deleteTitle, but on the other-apps title table.
     */
    public void deleteTitle_Other(String chatName_Title) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + Other_Apps_Title + " WHERE Title= ?", new Object[]{String.valueOf(chatName_Title)});
        db.close();

    }


    /**
     * Returns the Text and Date of each message stored under the title. The query has no ORDER BY,
     * so rows come in whatever order SQLite yields them; the list is empty when nothing matches.
     */
    public List<GetterSetterForAllSingleChat> getAllChatAgaistSingleTitle(String Title) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<GetterSetterForAllSingleChat> data = new ArrayList<GetterSetterForAllSingleChat>();
        String selectQuery = "SELECT * FROM " + All_Chat_Table + " WHERE Title= ?";
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor c = db1.rawQuery(selectQuery, new String[]{String.valueOf(Title)});
        if (c != null) {
            c.moveToFirst();
            // moveToFirst is false on an empty cursor, so the loop is skipped; otherwise the
            // do-while visits each row exactly once.
            if (c.moveToFirst()) {
                do {
                    // The column lookups by name depend on the Text and Date columns created in
                    // onCreate; a renamed column gives index -1 and the read fails.
                    GetterSetterForAllSingleChat g = new GetterSetterForAllSingleChat(c.getString(c.getColumnIndex("Text")), c.getString(c.getColumnIndex("Date")));
                    data.add(g);
                } while (c.moveToNext());
            }
            c.close();
        }
        return data;
    }

    /**
     * Same as getAllChatAgaistSingleTitle, but reads the other-apps message table.
     */
    public List<GetterSetterForAllSingleChat> getAllChatAgaistSingleTitle_Other(String Title) {
        SQLiteDatabase db = this.getWritableDatabase();
        List<GetterSetterForAllSingleChat> data = new ArrayList<GetterSetterForAllSingleChat>();
        String selectQuery = "SELECT * FROM " + Other_Apps_Messages + " WHERE Title= ?";

        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor c = db1.rawQuery(selectQuery, new String[]{String.valueOf(Title)});
        if (c != null) {
            c.moveToFirst();
            if (c.moveToFirst()) {
                do {
                    GetterSetterForAllSingleChat g = new GetterSetterForAllSingleChat(c.getString(c.getColumnIndex("Text")), c.getString(c.getColumnIndex("Date")));
                    data.add(g);
                } while (c.moveToNext());
            }
            c.close();
        }
        return data;
    }


    /**
     * Lists every row of the title table as a name and date, without any filtering or ordering.
     */
    public List<GetterSetterForAllChat> getAllChatName() {
        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + Title_Table;
        List<GetterSetterForAllChat> data = new ArrayList<GetterSetterForAllChat>();
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            if (c.moveToFirst()) {
                do {
                    GetterSetterForAllChat g = new GetterSetterForAllChat(c.getString(c.getColumnIndex("Title")), c.getString(c.getColumnIndex("Date")));
                    data.add(g);
                } while (c.moveToNext());
            }
            c.close();
        }
        return data;
    }

    /**
     * Same as getAllChatName, but reads the other-apps title table.
     */
    public List<GetterSetterForAllChat> getAllTitleOther() {

        SQLiteDatabase db = this.getWritableDatabase();
        String selectQuery = "SELECT * FROM " + Other_Apps_Title;
        List<GetterSetterForAllChat> data = new ArrayList<GetterSetterForAllChat>();
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            if (c.moveToFirst()) {
                do {
                    GetterSetterForAllChat g = new GetterSetterForAllChat(c.getString(c.getColumnIndex("Title")), c.getString(c.getColumnIndex("Date")));
                    data.add(g);
                } while (c.moveToNext());
            }
            c.close();
        }
        return data;
    }

    /**
     * Maps each row of the deleted-message table to (title, text, date), in the same argument
     * order the holder's constructor expects.
     */
    public List<GetterSetterForDeletedText> getDeletedMessages() {
        SQLiteDatabase db = this.getWritableDatabase();
        List<GetterSetterForDeletedText> data = new ArrayList<GetterSetterForDeletedText>();
        String selectQuery = "SELECT * FROM " + Deleted_Message_Table;
        SQLiteDatabase db1 = this.getReadableDatabase();
        Cursor c = db1.rawQuery(selectQuery, null);
        if (c != null) {
            c.moveToFirst();
            if (c.moveToFirst()) {
                do {
                    GetterSetterForDeletedText g = new GetterSetterForDeletedText(c.getString(c.getColumnIndex("Title")), c.getString(c.getColumnIndex("Text")), c.getString(c.getColumnIndex("Date")));
                    data.add(g);
                } while (c.moveToNext());
            }
            c.close();
        }
        return data;
    }


    /**
     * Counts title rows by loading every row into a cursor and reading its size; it returns 0 for
     * an empty table.
     */
    public int getTitleCount() {
        String qry = "SELECT  * FROM " + Title_Table;
        SQLiteDatabase sdb = this.getReadableDatabase();
        Cursor cursor = sdb.rawQuery(qry, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Counts the rows of the deleted-message table in the same way; 0 when empty.
     */
    public int getTotal() {
        String qry = "SELECT  * FROM " + Deleted_Message_Table;
        SQLiteDatabase sdb = this.getReadableDatabase();
        Cursor cursor = sdb.rawQuery(qry, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * Returns the Text of the last row the cursor yields for this title, or "" when no row
     * matches. A matching row whose Text is NULL returns null instead.
     */
    public String getlastrow(String title) {
        String lastentry = "";
        String selectQuery = "SELECT Text FROM " + All_Chat_Table + " WHERE Title= ?";
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery(selectQuery, new String[]{String.valueOf(title)});
        if (cursor.moveToLast()) {
            lastentry = cursor.getString(cursor.getColumnIndex("Text"));

        }
        cursor.close();
        return lastentry;

    }

    /**
     * Same as getlastrow, but over the whole deleted-message table with no title filter.
     */
    public String getlastrow1() {

        String lastentry = "";
        String selectQuery = "SELECT Text FROM " + Deleted_Message_Table;
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery(selectQuery, null);
        if (cursor.moveToLast()) {
            lastentry = cursor.getString(cursor.getColumnIndex("Text"));

        }
        cursor.close();
        return lastentry;

    }


    /**
     * Same as getlastrow, but over the other-apps message table.
     */
    public String getlastrow_Other(String title) {
        String lastentry = "";
        String selectQuery = "SELECT Text FROM " + Other_Apps_Messages + " WHERE Title= ?";
        SQLiteDatabase db1 = this.getWritableDatabase();
        Cursor cursor = db1.rawQuery(selectQuery, new String[]{String.valueOf(title)});
        if (cursor.moveToLast()) {
            lastentry = cursor.getString(cursor.getColumnIndex("Text"));

        }
        cursor.close();
        return lastentry;

    }


    /**
     * Returns true when one or more title rows have this exact Title, so duplicates also count as
     * existing. The result is boxed, but it is never null.
     */
    public Boolean ifTitleExists(String Title) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean DataExist = false;
        Cursor cu = db.rawQuery("SELECT Title FROM " + Title_Table + " WHERE Title= ?", new String[]{String.valueOf(Title)});
        if (cu.getCount() <= 0) {
            cu.close();
            DataExist = false;

        } else {
            cu.close();
            DataExist = true;


        }
        return DataExist;


    }


    /**
     * Same check as ifTitleExists, but against the other-apps title table.
     */
    public Boolean ifTitleExistsOther(String Title) {
        SQLiteDatabase db = this.getWritableDatabase();
        boolean DataExist = false;
        Cursor cu = db.rawQuery("SELECT Title FROM " + Other_Apps_Title + " WHERE Title= ?", new String[]{String.valueOf(Title)});
        if (cu.getCount() <= 0) {
            cu.close();
            DataExist = false;

        } else {
            cu.close();
            DataExist = true;


        }
        return DataExist;


    }


    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + All_Chat_Table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT,Title TEXT,Text TEXT,Date TEXT) ");
        db.execSQL("CREATE TABLE " + Deleted_Message_Table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT,Text TEXT,Date TEXT) ");
        db.execSQL("CREATE TABLE " + Title_Table + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT,Date TEXT) ");
        db.execSQL("CREATE TABLE " + Other_Apps_Title + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT,Date TEXT) ");
        db.execSQL("CREATE TABLE " + Other_Apps_Messages + " (ID INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT,Text TEXT,Date TEXT) ");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + All_Chat_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Deleted_Message_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Title_Table);
        db.execSQL("DROP TABLE IF EXISTS " + Other_Apps_Title);
        db.execSQL("DROP TABLE IF EXISTS " + Other_Apps_Messages);
        onCreate(db);
    }

    /**
     * Empties the title table; the message rows under those titles remain. Because of
     * AUTOINCREMENT, SQLite does not reuse the deleted IDs.
     */
    public void resetTable1() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + Title_Table);
        db.close();
    }

    /**
     * Empties the per-title message table, which also holds the untitled rows written by
     * saveMessageOther.
     */
    public void resetTable2() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + All_Chat_Table);
        db.close();
    }

    /**
     * Empties the deleted-message table, after which getTotal returns 0 and getlastrow1 returns
     * "".
     */
    public void resetTable3() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + Deleted_Message_Table);
        db.close();
    }

    /**
     * Empties the other-apps title table.
     */
    public void resetTable4() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + Other_Apps_Title);
    }

    /**
     * Empties the other-apps message table.
     */
    public void resetTable5() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + Other_Apps_Messages);
    }

    /**
     * Stamps the row with the default-locale date-time style. The stored Date text therefore
     * changes with the device language, unlike the fixed pattern used by
     * saveAllChatMessages_Other. Returns false when insert reports -1.
     */
    public boolean saveAllChatMessages(String title, String message) {
        SQLiteDatabase db = this.getWritableDatabase();

        String formattedDate1 = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        ContentValues contentValues = new ContentValues();
        contentValues.put("Title", title);
        contentValues.put("Text", message);
        contentValues.put("Date", formattedDate1);
        // Logs every stored timestamp to logcat at error level under the tag Check_time.
        Log.e("Check_time", formattedDate1);
        long result = db.insert(All_Chat_Table, null, contentValues);
        boolean check = result != -1;
        return check;
    }


    /**
     * The Date column here uses the fixed MM/dd/yyyy KK:mm aa pattern, so these rows can be
     * compared as strings between devices.
     */
    public boolean saveAllChatMessages_Other(String title, String message) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("Title", title);
        contentValues.put("Text", message);
        contentValues.put("Date", dateFormat.format(new Date()));
        long result = db.insert(Other_Apps_Messages, null, contentValues);
        boolean check = result != -1;
        return check;
    }


    /**
     * The date is stored exactly as the caller passes it, and no duplicate check is made. Call
     * ifTitleExists first to keep titles unique.
     */
    public boolean saveAllChatTitle(String title, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Title", title);
        contentValues.put("Date", date);
        long result = db.insert(Title_Table, null, contentValues);
        boolean check = result != -1;
        return check;
    }

    public boolean saveAllChatTitle_Other(String title, String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Title", title);
        contentValues.put("Date", date);
        long result = db.insert(Other_Apps_Title, null, contentValues);
        boolean check = result != -1;
        return check;
    }

    /**
     * Uses the same locale-dependent timestamp as saveAllChatMessages.
     */
    public boolean saveDeletedMessages(String title, String message) {
        SQLiteDatabase db = this.getWritableDatabase();
        String formattedDate1 = DateFormat.getDateTimeInstance().format(Calendar.getInstance().getTime());
        ContentValues contentValues = new ContentValues();
        contentValues.put("Title", title);
        contentValues.put("Text", message);
        contentValues.put("Date", formattedDate1);
        long result = db.insert(Deleted_Message_Table, null, contentValues);
        boolean check = result != -1;
        return check;
    }


    /**
     * Writes only Text into the per-title message table, leaving Title and Date NULL. Because NULL
     * never equals a bound value, these rows are never returned by getAllChatAgaistSingleTitle or
     * getlastrow.
     */
    public boolean saveMessageOther (String others) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Text", others);
        long result = db.insert(All_Chat_Table, null, contentValues);
        boolean check = result != -1;
        return check;
    }

    /**
     * The time comes first and the title second. Every title row with that Title gets the new
     * Date; when none matches, nothing changes and no row is inserted.
     */
    public void update_Title_Time(String current_time, String Title    ) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" UPDATE " + Title_Table + " SET Date=? WHERE Title = ?", new Object[]{String.valueOf(current_time), String.valueOf(Title)});
        db.close();
    }

    /**
     * Same as update_Title_Time, but on the other-apps title table.
     */
    public void update_Title_Time_Other(String current_time, String Title    ) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(" UPDATE " + Other_Apps_Title + " SET Date=? WHERE Title = ?", new Object[]{String.valueOf(current_time), String.valueOf(Title)});
        db.close();
    }

}
