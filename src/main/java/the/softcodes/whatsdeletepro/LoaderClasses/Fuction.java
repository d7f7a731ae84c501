/*
 * Static file helpers that keep no state: one lists the plain files of a folder, one deletes a
 * file and tells the media scanner, and one shares several files at once through a FileProvider.
 * Each works only from the path or folder and the Context or Activity it is given.
 */
package the.softcodes.whatsdeletepro.LoaderClasses;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * File helpers shared by the loaders, adapters and fragments.
 */
public class Fuction {

    /**
     * The files directly in the folder, without its subfolders; empty when the folder is missing.
     */
    public static List<File> getListFiles_one(File folder) {
        List<File> files = new ArrayList<>();
        // listFiles returns null when the folder is missing or is not a directory, so the null
        // check turns that case into an empty list instead of a crash.
        File[] entries = folder.listFiles();
        if (entries != null) {
            for (File entry : entries) {
                if (entry.isFile()) {
                    files.add(entry);
                }
            }
        }
        return files;
    }

    /**
     * Deletes the file and asks the media scanner to drop it, as the adapters' popup delete does.
     */
    public static void deletFile(String path, Context context) {
        File file = new File(path);
        // The scan broadcast goes out only after a successful delete, so a missing file or a
        // failed delete changes nothing and reports nothing.
        if (file.exists() && file.delete()) {
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
        }
    }

    /**
     * Shares the files together through the FileProvider, with a read grant, in a chooser.
     */
    public static void shareMultiple0Image(ArrayList<String> paths, Activity activity) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : paths) {
            // The authority is the package name plus a fixed suffix, and it must match the
            // provider declared for the app, or getUriForFile throws an IllegalArgumentException.
            uris.add(FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName()
                    + ".my.package.name.provider", new File(path)));
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        shareIntent.setType("*/*");
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // Without this grant the receiving app could not open the content URIs.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A failure to start the chooser is swallowed, so the caller gets no sign that nothing was
        // shared.
        try {
            activity.startActivity(Intent.createChooser(shareIntent, "Share Files"));
        } catch (Exception ignored) {
        }
    }
}
