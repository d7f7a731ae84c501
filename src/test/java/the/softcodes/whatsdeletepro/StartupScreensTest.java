/*
 * Exercises the intro screen's agree and close buttons under each combination of storage
 * permission and notification-listener access, and also its folder creation. Permissions are
 * granted through the application's shadow, and listener access by writing the
 * enabled_notification_listeners secure setting. Both happen before the activity is built, so the
 * screen sees them when it starts. start builds the activity and idles the main looper so anything
 * posted during startup has run.
 */
package the.softcodes.whatsdeletepro;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import the.softcodes.whatsdeletepro.LoaderClasses.Costants;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartupScreensTest {

    private StartupScreens start() {
        StartupScreens activity = Robolectric.buildActivity(StartupScreens.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void grantStorage() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void enableNotificationAccess() {
        // The value is a flattened component name, package then slash then class; it must name
        // NotificationService exactly to count as enabled.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "enabled_notification_listeners",
                "the.softcodes.whatsdeletepro/the.softcodes.whatsdeletepro.NotificationService.NotificationService");
    }

    @Test
    public void agreeWithBothPermissionsOpensTheAppListAndClosesTheIntro() {
        grantStorage();
        enableNotificationAccess();
        StartupScreens activity = start();
        // checkintent is static, so its value comes from this start only as long as no earlier
        // test in the same run has left it set.
        assertEquals(1, StartupScreens.checkintent);

        activity.findViewById(R.id.btn_agree).performClick();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppsList.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * With no grants, the click must request both storage permissions. Robolectric records the
     * request and also shows it as a started REQUEST_PERMISSIONS activity, while the intro stays
     * open.
     */
    @Test
    public void agreeWithoutStorageAsksForIt() {
        StartupScreens activity = start();

        activity.findViewById(R.id.btn_agree).performClick();

        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                request.requestedPermissions);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next.getAction());
        assertFalse(activity.isFinishing());
    }

    /**
     * With storage granted but no listener access, a dialog explains the need, and its positive
     * button opens the system's listener settings.
     */
    @Test
    public void agreeWithStorageButNoNotificationAccessExplainsAndOpensTheListenerSettings() {
        grantStorage();
        StartupScreens activity = start();

        activity.findViewById(R.id.btn_agree).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS", settings.getAction());
    }

    @Test
    public void closeQuits() {
        StartupScreens activity = start();

        activity.findViewById(R.id.btn_close_app).performClick();

        assertTrue(activity.isFinishing());
    }

    @Test
    public void createDirsMakesEveryVisibleAndHiddenFolder() {
        // The static createDirs is called with no activity; four Costants folders, both visible
        // and hidden, are then checked.
        StartupScreens.createDirs();

        for (File dir : new File[]{Costants.WhatsDelete_Images, Costants.WhatsDelete_Status_hidden,
                Costants.WhatsDelete_Voice_Notes, Costants.WhatsDelete_Documents_hidden}) {
            // The path is the assertion message, so a failure names the missing folder.
            assertTrue(dir.getPath(), dir.isDirectory());
        }
    }
}
