/*
 * Lists installed apps by label, package name and icon through a CustomAdapterForAppsList. An "all
 * apps" switch is kept in the "active_All_Apps" preferences under "checked_1" and forwarded to the
 * adapter whenever it changes. init builds everything once, from onCreate, after the layout is
 * set. The next button opens MainActivity, and back also goes to MainActivity instead of the
 * previous screen when StartupScreens.checkintent is nonzero.
 */
package the.softcodes.whatsdeletepro;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Switch;

import java.util.ArrayList;
import java.util.List;

import the.softcodes.whatsdeletepro.Adapters.CustomAdapterForAppsList;

public class AppsList extends AppCompatActivity {

    Switch allAppsSwitch;
    /**
     * Opened on the "active_All_Apps" file in init and reopened in the switch listener before each
     * write.
     */
    SharedPreferences prefs;

    private ProgressDialog dialog;
    /**
     * Built at the end of init. The switch listener calls it, so the listener must not fire before
     * then.
     */
    CustomAdapterForAppsList adapter;

    private void init() {
        dialog = new ProgressDialog(AppsList.this);
        ListView lv = (ListView) findViewById(R.id.list_view);

        RelativeLayout nextLayout = (RelativeLayout) findViewById(R.id.rl_next);

        allAppsSwitch = (Switch) findViewById(R.id.btnallapps);
        prefs = getSharedPreferences("active_All_Apps", MODE_PRIVATE);
        // The saved state is restored before the listener is attached. Otherwise setChecked(true)
        // would fire the listener and call activateAllApps on an adapter that does not exist yet.
        if (prefs.getBoolean("checked_1", false)) allAppsSwitch.setChecked(true);
        else allAppsSwitch.setChecked(false);

        allAppsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (allAppsSwitch.isChecked()) {
                    prefs = getSharedPreferences("active_All_Apps", MODE_PRIVATE);
                    SharedPreferences.Editor editor_active_app = prefs.edit();
                    editor_active_app.putBoolean("checked_1", true);
                    editor_active_app.apply();

                    // Persists first, then passes the new state on; what "all apps" changes in the
                    // list is decided inside the adapter.
                    adapter.activateAllApps(true);

                } else {
                    prefs = getSharedPreferences("active_All_Apps", MODE_PRIVATE);
                    SharedPreferences.Editor editor_active_app = prefs.edit();
                    editor_active_app.putBoolean("checked_1", false);
                    editor_active_app.apply();
                    adapter.activateAllApps(false);
                }

            }
        });

        nextLayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onClick(View v) {


                // The progress dialog appears in onPreExecute, MainActivity is started from
                // doInBackground, and the dialog is dismissed in onPostExecute.
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... params) {

                        Intent i = new Intent(AppsList.this, MainActivity.class);
                        startActivity(i);


                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {


                        super.onPostExecute(aVoid);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }


                    }

                    @Override
                    protected void onPreExecute() {
                        dialog.setMessage("Please wait.");
                        dialog.show();

                        super.onPreExecute();
                    }
                }.execute();

            }
        });

        // Three parallel lists: an app's label, package and icon share one index. Every add must
        // therefore go into all three together, or the adapter rows fall out of step.
        ArrayList<String> appName = new ArrayList<>();
        ArrayList<String> appPackageName = new ArrayList<>();

        ArrayList<Drawable> appIcons = new ArrayList<>();
        PackageManager manager = getPackageManager();
        // Flag 0 asks for no extra metadata beyond the basic ApplicationInfo.
        List<ApplicationInfo> apps = manager.getInstalledApplications(0);
        for (ApplicationInfo app : apps) {
            // System apps that have been updated skip both checks and are always listed. System
            // apps that have not been updated are listed only when their label is in the set
            // below. User-installed apps are listed unless they are this app itself. Example: an
            // un-updated "Camera" is listed, an un-updated "Calculator" is dropped, and any
            // downloaded app appears.
            if ((app.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0) {
                if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                    // system apps are only listed when they are one of these well-known apps
                    if (manager.getApplicationLabel(app).toString().equals("Settings") ||
                            manager.getApplicationLabel(app).toString().equals("Contacts") ||
                            manager.getApplicationLabel(app).toString().equals("Messaging") ||
                            manager.getApplicationLabel(app).toString().equals("Messages") ||
                            manager.getApplicationLabel(app).toString().equals("Camera") ||
                            manager.getApplicationLabel(app).toString().equals("Gallery") ||
                            manager.getApplicationLabel(app).toString().equals("YouTube") ||
                            manager.getApplicationLabel(app).toString().equals("Google") ||
                            manager.getApplicationLabel(app).toString().equals("Chrome") ||
                            manager.getApplicationLabel(app).toString().equals("Gmail") ||
                            manager.getApplicationLabel(app).toString().equals("Maps") ||
                            manager.getApplicationLabel(app).toString().equals("Drive") ||
                            manager.getApplicationLabel(app).toString().equals("Play Music") ||
                            manager.getApplicationLabel(app).toString().equals("Play Movies & TV") ||
                            manager.getApplicationLabel(app).toString().equals("Hangouts") ||
                            manager.getApplicationLabel(app).toString().equals("Photos") ||
                            manager.getApplicationLabel(app).toString().equals("Docs") ||
                            manager.getApplicationLabel(app).toString().equals("Sheets") ||
                            manager.getApplicationLabel(app).toString().equals("Slides") ||
                            manager.getApplicationLabel(app).toString().equals("Voice Search") ||
                            manager.getApplicationLabel(app).toString().equals("Android Pay") ||
                            manager.getApplicationLabel(app).toString().equals("File Manager")) {

                        appName.add(manager.getApplicationLabel(app).toString());
                        appPackageName.add(app.packageName);
                        appIcons.add(manager.getApplicationIcon(app));

                    }
                    // Skips the shared add below so that a matching system app is not added a
                    // second time.
                    continue;
                }
                if (app.packageName.equals(getPackageName())) {
                    continue;
                }
            }
            appName.add(manager.getApplicationLabel(app).toString());
            appPackageName.add(app.packageName);
            appIcons.add(manager.getApplicationIcon(app));

            // Only apps added through this shared path are logged; the named system apps above are
            // not.
            Log.e("Package Name: ", app.packageName);
        }


        adapter = new CustomAdapterForAppsList(AppsList.this, appName, appPackageName, appIcons);

        lv.setAdapter(adapter);
    }

    @Override
    public void onBackPressed() {
        // A nonzero StartupScreens.checkintent makes back close this screen and open MainActivity.
        // Zero gives normal back behaviour.
        if (StartupScreens.checkintent != 0) {
            Intent i_main = new Intent(AppsList.this, MainActivity.class);
            finish();
            startActivity(i_main);
            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
// clear FLAG_FULLSCREEN flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimary));
        }
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        setContentView(R.layout.activity_apps_list);
        // Runs after setContentView because init looks up views from the layout.
        init();

    }
}
