/*
 * Shows the intro pager and marks the app list as reached from the intro. createDirs builds the
 * folder tree named in Costants. The two check methods report the storage grant and whether this
 * package is an enabled notification listener. The two request methods raise the system storage
 * prompt or a dialog that leads to the listener settings.
 */
package the.softcodes.whatsdeletepro;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import java.io.File;

import the.softcodes.whatsdeletepro.Adapters.CustomAdapterForStartUp;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;

/**
 * The launcher: one intro page whose Agree button asks for storage permission, then for
 * notification access, and with both opens the app list. The permission helpers work from the
 * Context they are given, since the adapter calls them on an instance made with new.
 */
public class StartupScreens extends AppCompatActivity {

    /**
     * Non-zero while the app list was reached from this intro, so its back goes to MainActivity.
     */
    public static int checkintent = 0;

    /**
     * This request code comes back with the permission result for the storage prompt.
     */
    private static final int STORAGE_REQUEST = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_startup_screens);
        // It is set before the pager is shown, so that AppsList opened from here returns to
        // MainActivity on back; MainActivity sets it back to zero.
        checkintent = 1;
        ViewPager viewPager = (ViewPager) findViewById(R.id.vp_intro);
        viewPager.setAdapter(new CustomAdapterForStartUp(this));
    }

    /**
     * Makes every visible and hidden folder of Costants that is missing.
     */
    public static void createDirs() {
        File[] dirs = {Costants.WhatsDelete, Costants.WhatsDelete_Images, Costants.WhatsDelete_Videos,
                Costants.WhatsDelete_Documents, Costants.WhatsDelete_Audio, Costants.WhatsDelete_Voice_Notes,
                Costants.WhatsDelete_Status, Costants.WhatsDelete_Images_hidden, Costants.WhatsDelete_Videos__hidden,
                Costants.WhatsDelete_Documents_hidden, Costants.WhatsDelete_Audio_hidden,
                Costants.WhatsDelete_Voice_Notes_hidden, Costants.WhatsDelete_Status_hidden};
        for (File dir : dirs) {
            // mkdirs also makes any missing parent folders, so the hidden and visible folders need
            // no particular order in the array.
            if (!dir.exists()) {
                dir.mkdirs();
            }
        }
    }

    /**
     * Of the two permissions that storagePermission asks for, only the write permission is
     * checked.
     */
    public boolean checkStoragePermissions(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED;
    }

    public boolean checkNotiPermissions(Context context) {
        // Notification access counts as enabled when this package name is in the set of enabled
        // listener packages, and the user can grant it only in system settings.
        return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
    }

    public void storagePermission(Context context) {
        // Because of the cast, the context must be an Activity or a ClassCastException is thrown;
        // the answer reaches that activity's onRequestPermissionsResult with STORAGE_REQUEST.
        ActivityCompat.requestPermissions((Activity) context, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_REQUEST);
    }

    public void notiDialogue(final Context context) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(context)
                .setTitle("Notification access")
                .setMessage("To record messages and spot deleted ones, allow this app to read your notifications.")
                .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the system list of notification listeners by its action string;
                        // the user must enable the app there, and checkNotiPermissions then reads
                        // the outcome.
                        context.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
