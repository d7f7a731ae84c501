/*
 * A started service that watches the WhatsApp media folder on external storage with a
 * RecursiveFileObserver. On Android O and later, onCreate registers a minimum-importance channel
 * and goes foreground with an ongoing notification that opens MainActivity. Each start command
 * stops any current observer and begins a new one, and onDestroy stops it. START_STICKY and an
 * alarm set when the task is removed bring the service back.
 */
package the.softcodes.whatsdeletepro.BGService;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import the.softcodes.whatsdeletepro.FileObserver.RecursiveFileObserver;
import the.softcodes.whatsdeletepro.MainActivity;
import the.softcodes.whatsdeletepro.R;

public class NewFileDetection extends Service {



    /**
     * One id is used to look up, create and post to the channel, so the channel is only created
     * the first time.
     */
    private static final String FOREGROUND_CHANNEL_ID = "foreground_channel_id";

    RecursiveFileObserver fileObserver;
    /**
     * Assigned only in onCreate on O and later. prepareNotification reads it only inside its O
     * branch, so on older versions it stays null and is never read.
     */
    private NotificationManager mNotificationManager;
    private Notification prepareNotification() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the channel if it doesn't exist yet
            String tempChannelId = FOREGROUND_CHANNEL_ID;
            NotificationChannel notificationChannel = mNotificationManager.getNotificationChannel(FOREGROUND_CHANNEL_ID);

            if (notificationChannel == null) {
                String channelName = getString(R.string.text_value_radio_notification);
                // IMPORTANCE_MIN keeps the channel's notifications silent and folded in the shade; a
                // foreground service's notification is rejected on a channel of IMPORTANCE_NONE.
                int mImportance = NotificationManager.IMPORTANCE_MIN;
                notificationChannel = new NotificationChannel(tempChannelId, channelName, mImportance);
                notificationChannel.enableVibration(false);
                notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
                mNotificationManager.createNotificationChannel(notificationChannel);
            }
        }

        NotificationCompat.Builder notification;

        Intent intent_main = new Intent(this, MainActivity.class);
        // CLEAR_TASK with NEW_TASK opens MainActivity as the only activity in a fresh task.
        intent_main.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_UPDATE_CURRENT with request code 0 reuses any matching PendingIntent, replacing its
        // extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent_main, PendingIntent.FLAG_UPDATE_CURRENT);


        // On O and later a notification needs a channel id. Older versions use the deprecated
        // channel-less builder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = new NotificationCompat.Builder(this, FOREGROUND_CHANNEL_ID);
        } else {
            //noinspection deprecation
            notification = new NotificationCompat.Builder(this);
        }


        // setOngoing keeps the notification from being swiped away while the service runs, and
        // setAutoCancel clears it when it is tapped.
        notification.setContentTitle("View Deleted Messages")
                .setContentText("View Deleted Messages service is running")
                .setSmallIcon(R.drawable.svg_logo)
                .setCategory(NotificationCompat.CATEGORY_SERVICE)
                .setOnlyAlertOnce(true)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            notification.setVisibility(Notification.VISIBILITY_PUBLIC);
        }

        return notification.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Binding is refused, so the service only runs when started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // A service started in the foreground on O and later must call startForeground soon
            // after it starts. The id must be non-zero.
            startForeground(8488303, prepareNotification());
        }
    }

    @Override
    public void onDestroy() {
        // onStartCommand may never have run, so the observer can still be null here.
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        super.onStartCommand(intent, flags, startId);
        // Stopping the old observer first keeps repeated start commands from leaving earlier
        // watchers running.
        if (fileObserver != null) {
            fileObserver.stopWatching();
        }
        fileObserver = new RecursiveFileObserver(Environment.getExternalStorageDirectory() + "/WhatsApp/Media/", this);
        fileObserver.startWatching();
        // After the system kills the process, START_STICKY recreates the service and calls this
        // with a null intent. The intent is not read here, so a null intent causes no problem.
        return START_STICKY;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Schedule a restart of this service five seconds after the task is removed
        Intent restartServiceIntent = new Intent(getApplicationContext(), NewFileDetection.class);
        // FLAG_ONE_SHOT lets the PendingIntent fire only once, and request code 1 keeps it apart
        // from the notification's PendingIntent.
        PendingIntent restartServicePendingIntent = PendingIntent.getService(this, 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getSystemService(ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake a sleeping device, so the restart can come later than
        // five seconds, at the next wake.
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 5000,restartServicePendingIntent);
        super.onTaskRemoved(rootIntent);
    }

}
