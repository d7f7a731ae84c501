/*
 * Defines fixed File paths under the external storage root: a base folder, one visible subfolder
 * per media kind, a dot-prefixed twin of each, and one path into another package's Android/data
 * cache. All of them are computed once, when the class is initialized, so a storage root that
 * changes later is not picked up.
 */
package the.softcodes.whatsdeletepro.LoaderClasses;

import android.os.Environment;

import java.io.File;

public class Costants {

    /**
     * Each path is the storage root joined to a suffix by string concatenation; building the File
     * touches nothing on disk, so the folder need not exist.
     */
    public static final File WhatsDelete = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete");
    public static final File WhatsDelete_Images = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/WhatsDelete Images");
    public static final File WhatsDelete_Videos = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/WhatsDelete Videos");
    public static final File WhatsDelete_Documents = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/WhatsDelete Documents");
    public static final File WhatsDelete_Audio = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/WhatsDelete Audio");
    public static final File WhatsDelete_Voice_Notes = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/WhatsDelete Voice Notes");
    public static final File WhatsDelete_Status = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/WhatsDelete Status");
    public static final File NotiTitleIcons_UN= new File(Environment.getExternalStorageDirectory() + "/Android/data/the.softcodes.viewdeletedmessages/.cache");

    /**
     * Hidden twins differ from the visible folders only by a leading dot in the last name segment,
     * and each loader reads both of them.
     */
    public static final File WhatsDelete_Images_hidden = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/.WhatsDelete Images");
    public static final File  WhatsDelete_Videos__hidden= new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/.WhatsDelete Videos");
    public static final File WhatsDelete_Documents_hidden = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/.WhatsDelete Documents");
    public static final File WhatsDelete_Audio_hidden = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/.WhatsDelete Audio");
    public static final File WhatsDelete_Voice_Notes_hidden = new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/.WhatsDelete Voice Notes");
    public static final File WhatsDelete_Status_hidden= new File(Environment.getExternalStorageDirectory() + "/WhatsDelete/.WhatsDelete Status");

}
