/*
 * Keeps one android.os.FileObserver per folder, held in observers under its absolute path, and
 * routes every event to onFolderEvent. There, a new or moved-in folder widens the watch, and a
 * finished file is sent at once. A file still being written gets a report posted on the
 * main-thread handler, and each new event for that file pushes the report back; pending holds the
 * files whose report has not yet run. The methods that change observers or pending are
 * synchronized on the instance, so observer callbacks and handler runnables take turns.
 * startWatching comes first, and stopWatching sends whatever is pending and then drops every
 * observer.
 */
package the.softcodes.whatsdeletepro.FileObserver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import the.softcodes.whatsdeletepro.BroadcastRecievers.mReceiver;

/**
 * Watches a folder and every folder below it, new ones included. When a file is finished writing
 * or moved in, it sends MEDIA_SCANNER_SCAN_FILE for the file to mReceiver by its class, since
 * manifest receivers get no implicit broadcast from API 26 on. A file that is only reported as
 * created or changed (some hosts report no close), or found in a folder picked up after watching
 * began, counts as finished after a quiet second; a report still waiting is sent when the watch
 * stops.
 */
public class RecursiveFileObserver {
    /**
     * A closed write or a move-in means the file is complete, so it is sent with no delay.
     */
    private static final int FILE_EVENTS = android.os.FileObserver.CLOSE_WRITE | android.os.FileObserver.MOVED_TO;
    private static final int WRITE_EVENTS = android.os.FileObserver.CREATE | android.os.FileObserver.MODIFY;
    private static final int MASK = FILE_EVENTS | WRITE_EVENTS;
    /**
     * Each later CREATE or MODIFY restarts the wait: events at 0 ms and 600 ms give one report, at
     * 1600 ms.
     */
    private static final long QUIET_MILLIS = 1000;

    private final File root;
    private final Context context;
    /**
     * Holding the observers here keeps them reachable, because a FileObserver that is garbage
     * collected stops reporting.
     */
    private final Map<String, android.os.FileObserver> observers = new HashMap<>();
    private final Set<File> pending = new HashSet<>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public RecursiveFileObserver(String path, Context context) {
        this.root = new File(path);
        this.context = context;
    }

    public synchronized void startWatching() {
        // Passing false means files already present at start are never reported; only their
        // folders are watched.
        watchTree(root, false);
    }

    public synchronized void stopWatching() {
        // The delayed reports are removed first, so a file sent in the loop below is not sent a
        // second time by its runnable.
        handler.removeCallbacksAndMessages(null);
        for (File file : pending) {
            sendToReceiver(file);
        }
        pending.clear();
        for (android.os.FileObserver observer : observers.values()) {
            observer.stopWatching();
        }
        observers.clear();
    }

    private synchronized void watchTree(File dir, boolean reportFiles) {
        if (!dir.isDirectory() || observers.containsKey(dir.getAbsolutePath())) {
            return;
        }
        android.os.FileObserver observer = new FolderObserver(dir);
        observers.put(dir.getAbsolutePath(), observer);
        // Watching starts before the listing, so a file written while the folder is being listed
        // still raises an event.
        observer.startWatching();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    watchTree(child, reportFiles);
                } else if (reportFiles) {
                    reportWhenQuiet(child);
                }
            }
        }
    }

    void onFolderEvent(File folder, int event, String name) {
        if (name == null) {
            return;
        }
        final File file = new File(folder, name);
        if (file.isDirectory()) {
            if ((event & (android.os.FileObserver.CREATE | android.os.FileObserver.MOVED_TO)) != 0) {
                watchTree(file, true);
            }
        } else if ((event & FILE_EVENTS) != 0) {
            reportNow(file);
        } else if ((event & WRITE_EVENTS) != 0) {
            reportWhenQuiet(file);
        }
    }

    /** The path is the token of the file's pending report; interned so that it is one object. */
    private static String token(File file) {
        return file.getAbsolutePath().intern();
    }

    private synchronized void reportNow(File file) {
        handler.removeCallbacksAndMessages(token(file));
        pending.remove(file);
        sendToReceiver(file);
    }

    private synchronized void reportWhenQuiet(final File file) {
        handler.removeCallbacksAndMessages(token(file));
        pending.add(file);
        // The file's path token lets a later event, or reportNow, cancel just this runnable.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                reportNow(file);
            }
        }, token(file), SystemClock.uptimeMillis() + QUIET_MILLIS);
    }

    private void sendToReceiver(File file) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
        intent.setClass(context, mReceiver.class);
        context.sendBroadcast(intent);
    }

    private class FolderObserver extends android.os.FileObserver {
        private final File folder;

        FolderObserver(File folder) {
            super(folder.getAbsolutePath(), MASK);
            this.folder = folder;
        }

        @Override
        public void onEvent(int event, String name) {
            // The mask strips the flag bits above the event kinds, so the tests in onFolderEvent
            // compare only kinds.
            onFolderEvent(folder, event & android.os.FileObserver.ALL_EVENTS, name);
        }
    }
}
