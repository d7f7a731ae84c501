/*
 * Checks that NewFileDetection copies or moves a new file from the messenger's media folders into
 * the matching Costants folder under a generated name, as the settings preferences decide. Each
 * test wipes the app folders, creates the source folders, writes any preferences, starts the
 * service, writes a source file and polls the destination with awaitOne while letting real time
 * and looper time pass. Teardown destroys the service that startService stored, so every test must
 * start it.
 */
package the.softcodes.whatsdeletepro;

import android.content.Context;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import the.softcodes.whatsdeletepro.BGService.NewFileDetection;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A new file in the messenger's media folder reaches the app's own folders through the started
 * service, its folder observer and mReceiver, as Settings say.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaCaptureTest {
    /**
     * The source root under the shadow external storage; setUp creates its per-type subfolders.
     */
    private File media;
    private ServiceController<NewFileDetection> service;

    /**
     * Deletes depth first, so folders are empty when removed; listFiles returns null for a plain
     * file or a missing path, and failed deletes are ignored.
     */
    static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }

    @Before
    public void setUp() {
        deleteTree(Costants.WhatsDelete);
        // Only the image, video, document and status folders exist before the service starts; the
        // voice-notes folder is made inside a test.
        media = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media");
        for (String folder : new String[]{"WhatsApp Images", "WhatsApp Video", "WhatsApp Documents", ".Statuses"}) {
            new File(media, folder).mkdirs();
        }
    }

    @After
    public void tearDown() {
        // Throws if startService was never called, since service is then null.
        service.destroy();
        deleteTree(Costants.WhatsDelete);
    }

    private void startService() {
        // Creates the service, then sends one start command with flags 0 and start id 1.
        service = Robolectric.buildService(NewFileDetection.class).create().startCommand(0, 1);
    }

    private static void setting(String prefs, String key, boolean value) {
        // commit() writes at once, so the service reads the value when it starts.
        RuntimeEnvironment.getApplication().getSharedPreferences(prefs, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    private static File write(File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The content names the source file, so a copy can be matched to it and is never
            // empty.
            out.write(("content of " + file.getName()).getBytes());
        }
        return file;
    }

    /** Waits for the one file that should arrive in the folder, letting time pass on the main looper. */
    private static File awaitOne(File folder) throws InterruptedException {
        // Up to 100 rounds, each a 50 ms real sleep for work on other threads plus 300 ms of
        // looper time for posted and delayed tasks.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            File[] files = folder.listFiles();
            // Exactly one non-empty file is required, so an empty file still being written, or a
            // second file, keeps the wait going.
            if (files != null && files.length == 1 && files[0].length() > 0) {
                return files[0];
            }
        }
        throw new AssertionError("nothing arrived in " + folder);
    }

    @Test
    public void newImagesAndVoiceNotesInNewFoldersAreCopied() throws Exception {
        startService();
        File image = write(new File(media, "WhatsApp Images/IMG-1.jpg"));
        File copy = awaitOne(Costants.WhatsDelete_Images);
        assertTrue(copy.getName().startsWith("img_") && copy.getName().endsWith(".jpg"));
        assertEquals("content of IMG-1.jpg", new String(java.nio.file.Files.readAllBytes(copy.toPath())));
        // The source stays: without the checked7 setting the file is copied, not moved.
        assertTrue(image.exists());

        // The voice note lands in a subfolder created after the service started, and it must still
        // be caught.
        File week = new File(media, "WhatsApp Voice Notes/202650");
        week.mkdirs();
        write(new File(week, "PTT-1.opus"));
        assertTrue(awaitOne(Costants.WhatsDelete_Voice_Notes).getName().matches("voice_\\d{12}\\.opus"));
    }

    @Test
    public void theServiceShowsItsNotificationOnAChannelThatAllowsItAndStopsWatchingWhenDestroyed() throws Exception {
        startService();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        // An importance above none means the channel does not block the notification.
        assertTrue(manager.getNotificationChannel(notification.getChannelId()).getImportance() > NotificationManager.IMPORTANCE_NONE);

        service.destroy();
        write(new File(media, "WhatsApp Images/IMG-1.jpg"));
        // Twenty rounds of 50 ms sleep and 300 ms of looper time give a destroyed service's
        // watcher the chance to act; nothing may arrive.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
        String[] images = Costants.WhatsDelete_Images.list();
        assertEquals(0, images == null ? 0 : images.length);
    }

    @Test
    public void aFileWaitingWhenTheWatchRestartsIsStillCopied() throws Exception {
        startService();
        write(new File(media, "WhatsApp Images/IMG-1.jpg"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        write(new File(media, "WhatsApp Video/VID-1.mp4"));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        // Between the two writes and waits, the service has asked to be started again, which shows
        // up as the next started-service intent.
        Intent restart = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewFileDetection.class.getName(), restart.getComponent().getClassName());
        // Delivers that intent as start id 2; both files written before the restart must still be
        // copied.
        service.withIntent(restart).startCommand(0, 2);

        awaitOne(Costants.WhatsDelete_Images);
        assertTrue(awaitOne(Costants.WhatsDelete_Videos).getName().matches("vid_\\d{12}\\.mp4"));
    }

    @Test
    public void hideFromGalleryPutsStatusesInTheHiddenFolder() throws Exception {
        setting("btnhidedata", "checked8", true);
        startService();

        write(new File(media, ".Statuses/abc.mp4"));

        assertTrue(awaitOne(Costants.WhatsDelete_Status_hidden).getName().matches("status_\\d{12}\\.mp4"));
        // The visible statuses folder stays empty, so the file went only to the hidden one.
        assertEquals(0, Costants.WhatsDelete_Status.list().length);
    }

    @Test
    public void turningOffDuplicationMovesTheDocument() throws Exception {
        setting("btncheckbox", "checked7", true);
        startService();

        File document = write(new File(media, "WhatsApp Documents/report.pdf"));

        assertTrue(awaitOne(Costants.WhatsDelete_Documents).getName().matches("pdf_\\d{12}\\.pdf"));
        // With checked7 set, the document is moved, so its source is gone.
        assertFalse(document.exists());
    }

    @Test
    public void aTypeWhoseSwitchIsOffIsLeftAlone() throws Exception {
        setting("btnvideo", "checked2", false);
        startService();

        write(new File(media, "WhatsApp Video/VID-1.mp4"));
        write(new File(media, "WhatsApp Images/IMG-2.jpg"));

        awaitOne(Costants.WhatsDelete_Images);
        // After the image arrives, half a second of real time and two seconds of looper time give
        // the video the chance to be copied; it must not be.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        String[] videos = Costants.WhatsDelete_Videos.list();
        assertEquals(0, videos == null ? 0 : videos.length);
    }
}
