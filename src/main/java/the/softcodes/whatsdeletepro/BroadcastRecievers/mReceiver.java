/*
 * Reacts to media-scan broadcasts by copying each newly scanned file out of source folders
 * recognised by fixed folder-name substrings into per-category destination folders taken from
 * Costants. onReceive restarts the NewFileDetection service, reads eight boolean preferences,
 * resolves the scanned path, picks a category from substrings in that path and builds a
 * timestamped file name. It then hands the work to one of three helpers: moveFile copies and then
 * deletes the source, saveFiles copies and asks the media scanner to index the copy, and
 * saveandHideFiles only copies. Each helper does its I/O on an AsyncTask, so the receiver returns
 * without waiting for the copy.
 */
package the.softcodes.whatsdeletepro.BroadcastRecievers;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import the.softcodes.whatsdeletepro.BGService.NewFileDetection;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;
import the.softcodes.whatsdeletepro.StartupScreens;

public class mReceiver extends BroadcastReceiver {
    /**
     * These preference handles are reassigned on every onReceive and only read there; each
     * preference file holds one boolean key, checked1 to checked8.
     */
    SharedPreferences imagePrefs, videoPrefs, audioPrefs, documentPrefs, voicePrefs, statusPrefs, checkboxPrefs, hideDataPrefs;

    /**
     * Copies inputPath to outputPath/inputFile on a background thread and then deletes the source,
     * so the file ends up moved rather than duplicated. The delete runs only after the copy loop
     * and both closes succeed; any exception jumps to a catch and the original stays in place. The
     * method returns at once, and the caller gets no result or error.
     */
    @SuppressLint("StaticFieldLeak")
    private void moveFile(final Context context, final String inputPath, final String inputFile, final String outputPath) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                InputStream in = null;
                OutputStream out = null;

                try {

                    in = new FileInputStream(inputPath);
                    out = new FileOutputStream(outputPath + "/" + inputFile);

                    // Streams the file in 1 KB chunks; read returns -1 at end of file, and a short
                    // last chunk is written with its exact length, so a 2500-byte file takes three
                    // writes of 1024, 1024 and 452 bytes.
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();

                    // write the output file
                    out.flush();
                    out.close();

                    // delete the original file
                    new File(inputPath).delete();



                    // On API 19 and up, one scan request goes out for the now deleted source so
                    // its media entry can be dropped, and one for the new file. Older versions get
                    // a mount broadcast for the whole external storage instead.
                    if (Build.VERSION.SDK_INT >= 19) { //KITKAT
                       Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(inputPath)));
                        context.sendBroadcast(intent);
                        intent.setData(Uri.fromFile(new File(outputPath + "/" + inputFile)));
                        context.sendBroadcast(intent);
                    } else {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                    // This is sent on every version, so on API 19 and up the new file is requested
                    // for scanning twice.
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath + "/" + inputFile))));


                } catch (FileNotFoundException fnfe1) {
                    Log.e("tag", fnfe1.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                } finally {
                    try {
                        // Closing again here covers the failure path, where streams opened before
                        // the exception were never closed; errors from these closes are swallowed.
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (Exception ignored) {
                    }
                }



                return null;
            }
        };

        asyncTask.execute();
    }

    /**
     * Performs the same copy as moveFile but keeps the source and only asks the scanner about the
     * copy. An existing file at the destination name is truncated and overwritten by
     * FileOutputStream.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveFiles(final Context context, final String inputPath, final String inputFile, final String outputPath) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                InputStream in = null;
                OutputStream out = null;

                try {

                    in = new FileInputStream(inputPath);
                    out = new FileOutputStream(outputPath + "/" + inputFile);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();

                    // write the output file
                    out.flush();
                    out.close();

                    // Uses the same version split as moveFile, but only the destination is named
                    // in the scan request, because the source is left untouched.
                    if (Build.VERSION.SDK_INT >= 19) { //KITKAT
                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent.setData(Uri.fromFile(new File(outputPath + "/" + inputFile)));
                        context.sendBroadcast(intent);
                    } else {
                        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    }
                    context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(outputPath + "/" + inputFile))));



                } catch (Exception e) {
                    // Unlike the other two helpers, this logs the source path and the full stack
                    // trace rather than just the message.
                    Log.e("tag", "Copy failed: " + inputPath, e);
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (Exception ignored) {
                    }
                }
                return null;
            }
        };

        asyncTask.execute();
    }

    /**
     * Copies without any scan or mount broadcast, so this code never announces the copy to the
     * media scanner. onReceive uses it only for the hidden destination folders.
     */
    @SuppressLint("StaticFieldLeak")
    private void saveandHideFiles(final Context context, final String inputPath, final String inputFile, final String outputPath) {
        AsyncTask<Void, Void, Void> asyncTask = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                InputStream in = null;
                OutputStream out = null;

                try {

                    in = new FileInputStream(inputPath);
                    out = new FileOutputStream(outputPath + "/" + inputFile);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        out.write(buffer, 0, read);
                    }
                    in.close();

                    // write the output file
                    out.flush();
                    out.close();


                } catch (FileNotFoundException fnfe1) {
                    Log.e("tag", fnfe1.getMessage());
                } catch (Exception e) {
                    Log.e("tag", e.getMessage());
                } finally {
                    try {
                        if (in != null) in.close();
                        if (out != null) out.close();
                    } catch (Exception ignored) {
                    }
                }


                return null;
            }
        };

        asyncTask.execute();
    }

    /**
     * Runs for each matching broadcast and passes all file work to the AsyncTask helpers. The
     * whole body sits in one catch that discards every exception, so a missing action or data URI
     * simply ends the call with nothing copied.
     */
    @Override
    public void onReceive(final Context context, Intent intent) {
        try {

            // From API 26 a service started while the app is in the background must go through
            // startForegroundService, and older versions use startService. The service is started
            // for every broadcast, whether or not it is a scan.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(new Intent(context, NewFileDetection.class));
            } else {
                context.startService(new Intent(context, NewFileDetection.class));
            } //Start the background file detection service

            imagePrefs = context.getSharedPreferences("btnimage", Context.MODE_PRIVATE);
            // The six category switches default to true, so a category is copied until its
            // preference is turned off.
            boolean checked1 = imagePrefs.getBoolean("checked1", true);

            videoPrefs = context.getSharedPreferences("btnvideo", Context.MODE_PRIVATE);
            boolean checked2 = videoPrefs.getBoolean("checked2", true);

            audioPrefs = context.getSharedPreferences("btnaudio", Context.MODE_PRIVATE);
            boolean checked3 = audioPrefs.getBoolean("checked3", true);

            documentPrefs = context.getSharedPreferences("btndocument", Context.MODE_PRIVATE);
            boolean checked4 = documentPrefs.getBoolean("checked4", true);

            voicePrefs = context.getSharedPreferences("btnvoice", Context.MODE_PRIVATE);
            boolean checked5 = voicePrefs.getBoolean("checked5", true);

            statusPrefs = context.getSharedPreferences("btnstatus", Context.MODE_PRIVATE);
            boolean checked6 = statusPrefs.getBoolean("checked6", true);

            /*Move instead of copy*/

            checkboxPrefs = context.getSharedPreferences("btncheckbox", Context.MODE_PRIVATE);
            // checked7 selects moving over copying and, when set, takes precedence over checked8,
            // so moved files always go to the visible folders. It defaults to false.
            boolean checked7 = checkboxPrefs.getBoolean("checked7", false);

            /*Hidden Data*/
            hideDataPrefs = context.getSharedPreferences("btnhidedata", Context.MODE_PRIVATE);
            // checked8 picks the hidden destination folders and the silent copy helper. It only
            // matters when checked7 is false, and it also defaults to false.
            boolean checked8 = hideDataPrefs.getBoolean("checked8", false);

            //Create required dirs
            StartupScreens.createDirs();

            // Only scan-file broadcasts are handled past this point; other actions just start the
            // service and read the preferences. A null action throws here, and the outer catch
            // discards it.
            if (intent.getAction().equals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)) {

                // The data URI is replaced with its canonical path, resolving "." and ".."
                // segments and symbolic links, so the folder-name substring tests below see the
                // real location. Every later intent.getData() read returns this rewritten path.
                intent.setData(Uri.fromFile(new File(intent.getData().getPath()).getCanonicalFile()));

                // createDirs is called a second time here, after the call that runs for every
                // broadcast, just before any copy task can be started.
                StartupScreens.createDirs();

                // Categories are tested in a fixed order, and the first whose substring and switch
                // both hold wins. A category whose switch is off does not end the chain, so the
                // path is still tested against the later categories.
                if (intent.getData().getPath().contains("WhatsApp Images") && checked1) {
                    String imageFormat = intent.getData().getPath();
                    // The extension is everything after the last dot, so ".../x.tar.gz" gives
                    // "gz". With no dot, lastIndexOf returns -1, the start index becomes 0, and
                    // the whole path is used as the extension.
                    imageFormat = imageFormat.substring(imageFormat.lastIndexOf(".") + 1);
                    // The stamp is twelve digits, two each for month, day, year, hour, minute and
                    // second. Names are unique only to the second, so two files of one category
                    // handled in the same second share a name, and the later copy overwrites the
                    // earlier one.
                    String timeStamp = new SimpleDateFormat("MMddyyHHmmss").format(new Date());
                    String imageFileName = "img_" + timeStamp + "." + imageFormat;

                    if (checked7) {
                        moveFile(context, intent.getData().getPath(), imageFileName, Costants.WhatsDelete_Images.getPath());
                    } else {
                        if (checked8) {
                            saveandHideFiles(context, intent.getData().getPath(), imageFileName, Costants.WhatsDelete_Images_hidden.getPath());
                        } else {
                            saveFiles(context, intent.getData().getPath(), imageFileName, Costants.WhatsDelete_Images.getPath());
                        }
                    }
                } else if ((intent.getData().getPath().contains("WhatsApp Video") || intent.getData().getPath().contains("WhatsApp Animated Gifs")) && checked2) {
                    String videoFormat = intent.getData().getPath();
                    videoFormat = videoFormat.substring(videoFormat.lastIndexOf(".") + 1);

                    String timeStamp = new SimpleDateFormat("MMddyyHHmmss").format(new Date());
                    String videoFileName = "vid_" + timeStamp + "." + videoFormat;
                    if (checked7) {
                        moveFile(context, intent.getData().getPath(), videoFileName, Costants.WhatsDelete_Videos.getPath());
                    } else {
                        if (checked8) {
                            saveandHideFiles(context, intent.getData().getPath(), videoFileName, Costants.WhatsDelete_Videos__hidden.getPath());
                        } else {
                            saveFiles(context, intent.getData().getPath(), videoFileName, Costants.WhatsDelete_Videos.getPath());
                        }
                    }
                } else if (intent.getData().getPath().contains("WhatsApp Documents") && checked4) {

                    String documentFormat = intent.getData().getPath();
                    documentFormat = documentFormat.substring(documentFormat.lastIndexOf(".") + 1);

                    String timeStamp = new SimpleDateFormat("MMddyyHHmmss").format(new Date());
                    String documentFileName = "file_" + timeStamp + "." + documentFormat; //this is for default extension
                    // Only one of these six names is used. The prefix is chosen below, while the
                    // suffix always keeps the original extension, so "report.pdf" becomes "pdf_"
                    // plus the stamp plus ".pdf".
                    String docx = "doc_" + timeStamp + "." + documentFormat;
                    String pdf = "pdf_" + timeStamp + "." + documentFormat;
                    String zip = "zip_" + timeStamp + "." + documentFormat;
                    String rar = "rar_" + timeStamp + "." + documentFormat;
                    String apk = "apk_" + timeStamp + "." + documentFormat;

                    if (checked7) {
                        // contains() checks the whole path, not just the extension, and the order
                        // docx, pdf, zip, rar, apk settles overlaps: "zip_notes.pdf" gets the pdf
                        // prefix because pdf is tested first. A ".doc" file falls through to the
                        // "file_" prefix because its path lacks "docx".
                        if (intent.getData().getPath().contains("docx")) {
                            moveFile(context, intent.getData().getPath(), docx, Costants.WhatsDelete_Documents.getPath());
                        } else if (intent.getData().getPath().contains("pdf")) {
                            moveFile(context, intent.getData().getPath(), pdf, Costants.WhatsDelete_Documents.getPath());
                        } else if (intent.getData().getPath().contains("zip")) {
                            moveFile(context, intent.getData().getPath(), zip, Costants.WhatsDelete_Documents.getPath());
                        } else if (intent.getData().getPath().contains("rar")) {
                            moveFile(context, intent.getData().getPath(), rar, Costants.WhatsDelete_Documents.getPath());
                        } else if (intent.getData().getPath().contains("apk")) {
                            moveFile(context, intent.getData().getPath(), apk, Costants.WhatsDelete_Documents.getPath());
                        } else {
                            moveFile(context, intent.getData().getPath(), documentFileName, Costants.WhatsDelete_Documents.getPath());
                        }

                    } else {
                        // The copy branch repeats the same prefix order; checked8 only switches
                        // between the hidden folder with the silent copy and the visible folder
                        // with scan requests.
                        if (intent.getData().getPath().contains("docx")) {
                            if (checked8) {
                                saveandHideFiles(context, intent.getData().getPath(), docx, Costants.WhatsDelete_Documents_hidden.getPath());
                            } else {
                                saveFiles(context, intent.getData().getPath(), docx, Costants.WhatsDelete_Documents.getPath());
                            }
                        } else if (intent.getData().getPath().contains("pdf")) {
                            if (checked8) {
                                saveandHideFiles(context, intent.getData().getPath(), pdf, Costants.WhatsDelete_Documents_hidden.getPath());
                            } else {
                                saveFiles(context, intent.getData().getPath(), pdf, Costants.WhatsDelete_Documents.getPath());
                            }
                        } else if (intent.getData().getPath().contains("zip")) {
                            if (checked8) {
                                saveandHideFiles(context, intent.getData().getPath(), zip, Costants.WhatsDelete_Documents_hidden.getPath());
                            } else {
                                saveFiles(context, intent.getData().getPath(), zip, Costants.WhatsDelete_Documents.getPath());
                            }
                        } else if (intent.getData().getPath().contains("rar")) {
                            if (checked8) {
                                saveandHideFiles(context, intent.getData().getPath(), rar, Costants.WhatsDelete_Documents_hidden.getPath());
                            } else {
                                saveFiles(context, intent.getData().getPath(), rar, Costants.WhatsDelete_Documents.getPath());
                            }
                        } else if (intent.getData().getPath().contains("apk")) {
                            if (checked8) {
                                saveandHideFiles(context, intent.getData().getPath(), apk, Costants.WhatsDelete_Documents_hidden.getPath());
                            } else {
                                saveFiles(context, intent.getData().getPath(), apk, Costants.WhatsDelete_Documents.getPath());
                            }
                        } else {
                            if (checked8) {
                                saveandHideFiles(context, intent.getData().getPath(), documentFileName, Costants.WhatsDelete_Documents_hidden.getPath());
                            } else {
                                saveFiles(context, intent.getData().getPath(), documentFileName, Costants.WhatsDelete_Documents.getPath());
                            }
                        }
                    }

                } else if (intent.getData().getPath().contains("WhatsApp Audio") && checked3) {
                    // Audio is tested only after images, videos and documents have failed to
                    // match, so a path holding one of those earlier substrings never reaches here
                    // while that category's switch is on.
                    String audioFormat = intent.getData().getPath();
                    audioFormat = audioFormat.substring(audioFormat.lastIndexOf(".") + 1);

                    String timeStamp = new SimpleDateFormat("MMddyyHHmmss").format(new Date());
                    String audioFileName = "aud_" + timeStamp + "." + audioFormat;

                    if (checked7) {
                        moveFile(context, intent.getData().getPath(), audioFileName, Costants.WhatsDelete_Audio.getPath());
                    } else {
                        if (checked8) {
                            saveandHideFiles(context, intent.getData().getPath(), audioFileName, Costants.WhatsDelete_Audio_hidden.getPath());
                        } else {
                            saveFiles(context, intent.getData().getPath(), audioFileName, Costants.WhatsDelete_Audio.getPath());
                        }
                    }
                } else if (intent.getData().getPath().contains("WhatsApp Voice Notes") && checked5) {
                    String voiceFormat = intent.getData().getPath();
                    voiceFormat = voiceFormat.substring(voiceFormat.lastIndexOf(".") + 1);

                    String timeStamp = new SimpleDateFormat("MMddyyHHmmss").format(new Date());
                    String voiceFileName = "voice_" + timeStamp + "." + voiceFormat;

                    // As in every category, a move always targets the visible folder, even when
                    // checked8 is set.
                    if (checked7) {
                        moveFile(context, intent.getData().getPath(), voiceFileName, Costants.WhatsDelete_Voice_Notes.getPath());
                    } else {
                        if (checked8) {
                            saveandHideFiles(context, intent.getData().getPath(), voiceFileName, Costants.WhatsDelete_Voice_Notes_hidden.getPath());
                        } else {
                            saveFiles(context, intent.getData().getPath(), voiceFileName, Costants.WhatsDelete_Voice_Notes.getPath());
                        }
                    }
                } else if (intent.getData().getPath().contains(".Statuses") && checked6) {
                    String statusFormat = intent.getData().getPath();
                    statusFormat = statusFormat.substring(statusFormat.lastIndexOf(".") + 1);

                    String timeStamp = new SimpleDateFormat("MMddyyHHmmss").format(new Date());
                    String statusFileName = "status_" + timeStamp + "." + statusFormat;

                    // Statuses follow the same three-way choice: move to the visible folder,
                    // silent copy to the hidden folder, or copy with a scan request.
                    if (checked7) {
                        moveFile(context, intent.getData().getPath(), statusFileName, Costants.WhatsDelete_Status.getPath());
                    } else {
                        if (checked8) {
                            saveandHideFiles(context, intent.getData().getPath(), statusFileName, Costants.WhatsDelete_Status_hidden.getPath());
                        } else {
                            saveFiles(context, intent.getData().getPath(), statusFileName, Costants.WhatsDelete_Status.getPath());
                        }
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
