/*
 * Runs the settings screen with eight on/off switches, a button that wipes the chat history
 * through DatabaseHelper, and banner and interstitial ads through AdsLoader. Each switch's choice
 * is stored as one boolean in its own SharedPreferences file, from "btnimage"/"checked1" to
 * "btnhidedata"/"checked8", so renaming a file or key makes the saved choice read back as its
 * default. onCreate colours the status bar, inflates the layout and calls init. init looks up the
 * views, starts the banner and wires the clear button, then for each switch sets its position and
 * tint from the stored value before attaching its toggle listener. The six media switches save on
 * every toggle, while the duplication and hide-data switches save true only after their
 * confirmation dialog's Ok.
 */
package the.softcodes.whatsdeletepro;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.github.angads25.toggle.LabeledSwitch;
import com.github.angads25.toggle.interfaces.OnToggledListener;
import com.google.android.gms.ads.AdView;

import the.softcodes.whatsdeletepro.AdsHelper.AdsLoader;
import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;

/**
 * The activity's state is held in its fields and is filled by init; no field is read before
 * onCreate reaches init.
 */
public class SettingActivity extends AppCompatActivity {

    /**
     * One preferences handle per switch, each opened on a separate file name; the toggle listeners
     * reassign them from getSharedPreferences with the same name, which Android resolves to the
     * same object within the process.
     */
    SharedPreferences imagePrefs, videoPrefs, audioPrefs, documentPrefs, voicePrefs, statusPrefs, duplicationPrefs, hideDataPrefs;
    /**
     * Switches are matched by index: btnimage pairs with imagePrefs, imageIcon and imageLabel, and
     * so on for the others, and every listener below relies on that pairing.
     */
    public LabeledSwitch btnimage, btnvideo, btnaudio, btndocument, btnvoice, btnstatus, toggle_duplication, toggle_hide_data;
    /**
     * Labels get their text colour set to the same colour resource as their icon's tint, so a row
     * reads as on or off as a whole.
     */
    TextView imageLabel, videoLabel, voiceLabel, statusLabel, audioLabel, documentLabel,hideDataLabel, duplicationLabel ;
    RelativeLayout adContainer;
    RelativeLayout settingLayout;
    /**
     * Icons are tinted with a colour filter rather than swapped, so one drawable per row serves
     * both states.
     */
    ImageView imageIcon, videoIcon, audioIcon, statusIcon, voiceIcon, documentIcon, duplicationIcon, hideDataIcon;
    /**
     * Created in init and used only by the clear-all dialog's Yes handler.
     */
    DatabaseHelper databaseHelper;
    Button clearAllButton;
    /**
     * Created in init; onBackPressed and the layout click listener both call it, so they must not
     * run before init.
     */
    private AdsLoader adsLoader;
    /**
     * The banner view that the loader fills in init.
     */
    private AdView adView;

    /**
     * Static helper that uses the given activity's window instead of this one; the version guard
     * keeps the window flag and background calls off pre-Lollipop devices.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarGradiant(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = activity.getWindow();
            Drawable background = activity.getResources().getDrawable(R.drawable.setting_background_bettery);
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS makes the window itself paint behind the system
            // bars, so the drawable set next shows through the status bar area.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setBackgroundDrawable(background);
        }
    }

    /**
     * Lets the default back handling close the screen first, then asks the loader to show its
     * interstitial.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Depends on adsLoader having been set by init; a back press before init finishes would
        // hit a null field.
        adsLoader.showInterstitial();

    }

    /**
     * Window styling runs before setContentView, and init runs after it because init's
     * findViewById calls need the inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        betteryBarColor();
        setContentView(R.layout.activity_setting);
        init();
    }

    /**
     * Gives the status bar a solid colour on API 21 and later; older devices keep the theme's
     * status bar.
     */
    public void betteryBarColor(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Clearing FLAG_FULLSCREEN keeps the status bar visible so its colour can be seen.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Window window = this.getWindow();
            // setStatusBarColor only takes effect while this flag is set, so the flag is added
            // before the colour.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.bettery_bar_color));
        }
    }
    /**
     * Must run once, after setContentView; it finds every view, starts the banner, wires the click
     * and dialog handlers, then for each switch applies the stored state before attaching its
     * listener, so restoring a switch with setOn does not go through the save path.
     */
    public void init(){

        // The helper is built with this activity as its context and kept for the clear-all action.
        databaseHelper = new DatabaseHelper(this);

        // Each cast assumes the layout declares that id with the matching widget type; a different
        // widget there would fail with ClassCastException at startup.
        clearAllButton = (Button) findViewById(R.id.clear_all_messages);

        btnimage =  (LabeledSwitch) findViewById(R.id.btnimage);
        btnvideo =  (LabeledSwitch) findViewById(R.id.btnvideo);
        btnaudio =  (LabeledSwitch) findViewById(R.id.btnaudio);
        btndocument =  (LabeledSwitch) findViewById(R.id.btndocument);
        btnvoice =  (LabeledSwitch) findViewById(R.id.btnvoice);
        btnstatus =  (LabeledSwitch) findViewById(R.id.btnstatus);
        // Read here with the switches, though its stored state is applied further down after the
        // duplication switch.
        toggle_hide_data = (LabeledSwitch) findViewById(R.id.toggle_hidden_data);

        toggle_duplication =  (LabeledSwitch) findViewById(R.id.toggle_duplication);
        // Labels and icons are looked up by id in the order the rows are restored below.
        duplicationLabel = findViewById(R.id.tv_dup);
        imageLabel = findViewById(R.id.tv_img);
        videoLabel = findViewById(R.id.tv_vid);
        voiceLabel = findViewById(R.id.tv_vn);
        statusLabel = findViewById(R.id.tv_status);
        audioLabel = findViewById(R.id.tv_aud);
        documentLabel = findViewById(R.id.tv_doc);
        hideDataLabel = findViewById(R.id.tv_dup_hidden);

        // Each icon gets its tint from the matching stored boolean further down.
        duplicationIcon = findViewById(R.id.img_dup);
        documentIcon = findViewById(R.id.img_doc);
        imageIcon = findViewById(R.id.img_imgs);
        videoIcon = findViewById(R.id.img_vid);
        audioIcon = findViewById(R.id.img_mic);
        statusIcon = findViewById(R.id.img_status);
        voiceIcon = findViewById(R.id.img_aud);
        documentIcon = findViewById(R.id.img_doc);
        hideDataIcon = findViewById(R.id.img_dup_hidden);

        //Ads Work
        adContainer = (RelativeLayout)findViewById(R.id.addview);
        /*Start Ads*/
        adsLoader = new AdsLoader(this);
        // The banner is started before any listener is wired, so an ad request goes out as soon as
        // the screen is built.
        adView = findViewById(R.id.banner);
        adsLoader.bannerAd(adView);
        /*End Ads*/
        settingLayout = (RelativeLayout)findViewById(R.id.rl_setting);

        // Tapping the outer settings layout closes the screen and runs the back handling defined
        // above.
        settingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish marks the activity to close; onBackPressed then runs the default back
                // path plus the interstitial call in the overridden method.
                SettingActivity.this.finish();
                SettingActivity.this.onBackPressed();
                adsLoader.showInterstitial();
            }
        });

        // Asks for confirmation before clearing the history, so a single mis-tap on the button
        // deletes nothing.
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder;
                // Theme_Material_Light_Dialog_Alert exists only from Lollipop, so older devices
                // fall back to the default dialog theme.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(SettingActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(SettingActivity.this);
                }
                builder.setTitle(Html.fromHtml(""))
                        .setMessage("Are you sure you to erase all chat history?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            // Yes calls the five reset methods on databaseHelper in order, inside
                            // one try block, then shows a short toast.
                            @SuppressLint("StaticFieldLeak")
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // All five resets share one try block, so the first one that
                                    // throws ends the block and the rest are not run.
                                    databaseHelper.resetTable1();
                                    databaseHelper. resetTable2();
                                    databaseHelper. resetTable3();
                                    databaseHelper. resetTable4();
                                    databaseHelper. resetTable5();

                                }
                                catch (Exception e) {
                                }

                                Toast.makeText(SettingActivity.this, "All Chat Cleared", Toast.LENGTH_SHORT).show();
                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            // No leaves everything as it was; the button only closes the dialog.
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });
                // The dialog must be shown before its buttons are fetched, because AlertDialog
                // creates its button views during show and getButton returns null before that.
                AlertDialog alert = builder.create();
                alert.show();
                // Turning cancelling off after show still applies, so neither the back key nor a
                // tap outside can dismiss the dialog; only Yes or No closes it.
                alert.setCancelable(false);
                alert.setCanceledOnTouchOutside(false);
                // Both buttons get the same yellowish text colour so they stand out against the
                // light Material dialog.
                Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTextColor(getResources().getColor(R.color.color_yellowish));
                Button nbutton1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                nbutton1.setTextColor(getResources().getColor(R.color.color_yellowish));
            }
        });

        // Image Store True/False //
        imagePrefs = getSharedPreferences ("btnimage", MODE_PRIVATE);
        // Restores the image row on start; a missing "checked1" reads as true, so on a fresh
        // install this row starts on and tinted with color_se_setting.
        if (imagePrefs.getBoolean("checked1", true)){
            btnimage.setOn(true);
            // SRC_ATOP paints the colour only where the icon has pixels, so the icon keeps its
            // shape and takes on the colour.
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
            imageIcon.setColorFilter(greyFilter);
            imageLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
        }else {
            // Off state: the switch is set off and both icon and label take color_unsetting, the
            // same pair the listener uses when switched off.
            btnimage.setOn(false);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
            imageIcon.setColorFilter(greyFilter);
            imageLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
        }

        // Video Store True/False //
        videoPrefs = getSharedPreferences ("btnvideo", MODE_PRIVATE);
        // Same restore as the image row, with "checked2" in "btnvideo", also defaulting to on.
        if (videoPrefs.getBoolean("checked2", true)){
            btnvideo.setOn(true);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
            videoIcon.setColorFilter(greyFilter);
            videoLabel.setTextColor(getResources().getColor(R.color.color_se_setting));

        }else {
            btnvideo.setOn(false);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
            videoIcon.setColorFilter(greyFilter);
            videoLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
        }
        // Audio Store True/False //
        audioPrefs = getSharedPreferences ("btnaudio", MODE_PRIVATE);
        // Audio row, read from "checked3" in "btnaudio", defaulting to on when the key has never
        // been written.
        if (audioPrefs.getBoolean("checked3", true)){

            btnaudio.setOn(true);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
            audioIcon.setColorFilter(greyFilter);
            audioLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
        }else {
            btnaudio.setOn(false);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
            audioIcon.setColorFilter(greyFilter);
            audioLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
        }
        // document Store True/False //
        documentPrefs = getSharedPreferences ("btndocument", MODE_PRIVATE);
        // Document row, read from "checked4" in "btndocument", defaulting to on.
        if (documentPrefs.getBoolean("checked4", true)){
            btndocument.setOn(true);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
            documentIcon.setColorFilter(greyFilter);
            documentLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
        }else {
            btndocument.setOn(false);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
            documentIcon.setColorFilter(greyFilter);
            documentLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
        }
        // Voice Store True/False //
        voicePrefs = getSharedPreferences ("btnvoice", MODE_PRIVATE);
        // Voice row, read from "checked5" in "btnvoice", defaulting to on.
        if (voicePrefs.getBoolean("checked5", true)){
            btnvoice.setOn(true);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
            voiceIcon.setColorFilter(greyFilter);
            voiceLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
        }else {
            btnvoice.setOn(false);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
            voiceIcon.setColorFilter(greyFilter);
            voiceLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
        }
        // Status Store True/False //
        statusPrefs = getSharedPreferences ("btnstatus", MODE_PRIVATE);
        // Status row, read from "checked6" in "btnstatus", defaulting to on.
        if (statusPrefs.getBoolean("checked6", true)){
            btnstatus.setOn(true);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
            statusIcon.setColorFilter(greyFilter);
            statusLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
        }else {
            btnstatus.setOn(false);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
            statusIcon.setColorFilter(greyFilter);
            statusLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
        }
        // Gallery Duplication True/False //
        duplicationPrefs = getSharedPreferences ("btncheckbox", MODE_PRIVATE);
        // Unlike the six media rows, duplication defaults to false, so with no saved value this
        // row starts off and uses the unset colours.
        if (duplicationPrefs.getBoolean("checked7", false)){
            toggle_duplication.setOn(true);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
            duplicationIcon.setColorFilter(greyFilter);
            duplicationLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
        }else {
            toggle_duplication.setOn(false);
            PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
            duplicationIcon.setColorFilter(greyFilter);
            duplicationLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
        }

        //----Hide data from gallery----
        hideDataPrefs = getSharedPreferences ("btnhidedata", MODE_PRIVATE);
        // Hide-data also defaults to false; only the switch position is restored here.
        if (hideDataPrefs.getBoolean("checked8", false)){
            toggle_hide_data.setOn(true);
        }else {
            toggle_hide_data.setOn(false);
        }
        //---- end Hide data from gallery ----

        btnimage.setOnToggledListener(new OnToggledListener() {
            // Reacts to every user toggle of the image switch by saving its new state and
            // re-tinting the row.
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                // Branches on the switch's own current state; on writes "checked1" true, off
                // writes false.
                if (btnimage.isOn()){
                    imagePrefs = getSharedPreferences ("btnimage", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = imagePrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked1", true);
                    // apply updates the in-memory preferences at once and writes to disk in the
                    // background, so a later read in this process sees the new value straight
                    // away.
                    sharedPrefEditor.apply();
                    // Uses the same colour resource as the startup restore, so the row looks the
                    // same after a restart as it does right after toggling.
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
                    imageIcon.setColorFilter(greyFilter);
                    imageLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
                }else {
                    imagePrefs = getSharedPreferences ("btnimage", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = imagePrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked1",false);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
                    imageIcon.setColorFilter(greyFilter);
                    imageLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
                }
            }
        });

        // Video switch listener, same save-and-tint pattern writing "checked2" in "btnvideo".
        btnvideo.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                if (btnvideo.isOn()){
                    videoPrefs = getSharedPreferences ("btnvideo", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = videoPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked2", true);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
                    videoIcon.setColorFilter(greyFilter);
                    videoLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
                }else {
                    videoPrefs = getSharedPreferences ("btnvideo", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = videoPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked2", false);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
                    videoIcon.setColorFilter(greyFilter);
                    videoLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
                }
            }
        });

        // Audio switch listener, writing "checked3" in "btnaudio" on each toggle.
        btnaudio.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                if (btnaudio.isOn()){
                    audioPrefs = getSharedPreferences ("btnaudio", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = audioPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked3", true);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
                    audioIcon.setColorFilter(greyFilter);
                    audioLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
                }else {
                    audioPrefs = getSharedPreferences ("btnaudio", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = audioPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked3", false);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
                    audioIcon.setColorFilter(greyFilter);
                    audioLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
                }
            }
        });

        // Document switch listener, writing "checked4" in "btndocument" on each toggle.
        btndocument.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                if (btndocument.isOn()){
                    documentPrefs = getSharedPreferences ("btndocument", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = documentPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked4", true);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
                    documentIcon.setColorFilter(greyFilter);
                    documentLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
                }else {
                    documentPrefs = getSharedPreferences ("btndocument", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = documentPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked4", false);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
                    documentIcon.setColorFilter(greyFilter);
                    documentLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
                }
            }
        });

        // Voice switch listener, writing "checked5" in "btnvoice" on each toggle.
        btnvoice.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                if (btnvoice.isOn()){
                    voicePrefs = getSharedPreferences ("btnvoice", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = voicePrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked5", true);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
                    voiceIcon.setColorFilter(greyFilter);
                    voiceLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
                }else {
                    voicePrefs = getSharedPreferences ("btnvoice", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = voicePrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked5", false);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
                    voiceIcon.setColorFilter(greyFilter);
                    voiceLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
                }
            }
        });

        // Status switch listener, writing "checked6" in "btnstatus" on each toggle.
        btnstatus.setOnToggledListener(new OnToggledListener() {
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                if (btnstatus.isOn()){
                    statusPrefs = getSharedPreferences ("btnstatus", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = statusPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked6", true);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
                    statusIcon.setColorFilter(greyFilter);
                    statusLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
                }else {
                    statusPrefs = getSharedPreferences ("btnstatus", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = statusPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked6", false);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
                    statusIcon.setColorFilter(greyFilter);
                    statusLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
                }
            }
        });

        //----Check Duplication----
        toggle_duplication.setOnToggledListener(new OnToggledListener() {
            // Turning duplication on needs confirmation, while turning it off saves false straight
            // away without a dialog.
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                // For the on path nothing is saved yet: "checked7" becomes true only inside the Ok
                // handler, so dismissing with No leaves the stored value false.
                if (toggle_duplication.isOn()) {
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SettingActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(SettingActivity.this);
                    }
                    builder.setTitle(Html.fromHtml("<font color='#ffa000'>Turn Off Gallery Duplication</font>"))
                            .setMessage("Turning OFF " + "Gallery" + " duplication avoids you from storage wastage and save your downloaded media files in just 'View Deleted Messages' App.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // Ok saves true, sets the switch on again and tints the row with
                                // color_se_setting, matching the startup restore for a stored
                                // true.
                                public void onClick(DialogInterface dialog, int which) {
                                    duplicationPrefs = getSharedPreferences ("btncheckbox", MODE_PRIVATE);
                                    SharedPreferences.Editor sharedPrefEditor = duplicationPrefs.edit ();
                                    sharedPrefEditor.putBoolean ("checked7", true);
                                    sharedPrefEditor.apply();
                                    toggle_duplication.setOn(true);
                                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
                                    duplicationIcon.setColorFilter(greyFilter);
                                    duplicationLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                // No sets the switch back off so the visible position matches the
                                // stored false; the icon and label keep the unset colours.
                                public void onClick(DialogInterface dialog, int which) {
                                    toggle_duplication.setOn(false);
                                }
                            });

                    // As in the clear-all dialog, show comes before getButton so the button views
                    // exist when they are recoloured.
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Made non-cancelable so the switch cannot stay on with nothing saved; the
                    // user has to answer Ok or No.
                    alert.setCancelable(false);
                    alert.setCanceledOnTouchOutside(false);
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(getResources().getColor(R.color.color_yellowish));
                    Button nbutton1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    nbutton1.setTextColor(getResources().getColor(R.color.color_yellowish));
                }

                else {

                    // Off path: writes "checked7" false and switches the row to the unset colours
                    // at once.
                    duplicationPrefs = getSharedPreferences ("btncheckbox", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = duplicationPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked7", false);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter (getResources ().getColor (R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
                    duplicationIcon.setColorFilter(greyFilter);
                    duplicationLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
                }
            }
        });
        //---End Check Duplication ----

        //----Hide data from gallery ----
        toggle_hide_data.setOnToggledListener(new OnToggledListener() {
            // Same confirm-before-saving flow as duplication, using "checked8" in "btnhidedata".
            @Override
            public void onSwitched(LabeledSwitch labeledSwitch, boolean isOn) {
                // On shows the dialog and saves only after Ok; off saves false straight away.
                if (toggle_hide_data.isOn()) {
                    AlertDialog.Builder builder;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        builder = new AlertDialog.Builder(SettingActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                    } else {
                        builder = new AlertDialog.Builder(SettingActivity.this);
                    }
                    builder.setTitle(Html.fromHtml("<font color='#ffa000'>Hide View Deleted Data From Gallery</font>"))
                            .setMessage("Turning on this feature will be hide all upcoming View Deleted data from Gallery.")
                            .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                                // Ok writes true, sets the switch on and tints the hide-data icon
                                // and label as set.
                                public void onClick(DialogInterface dialog, int which) {
                                    hideDataPrefs = getSharedPreferences ("btnhidedata", MODE_PRIVATE);
                                    SharedPreferences.Editor sharedPrefEditor = hideDataPrefs.edit ();
                                    sharedPrefEditor.putBoolean ("checked8", true);
                                    sharedPrefEditor.apply();
                                    toggle_hide_data.setOn(true);
                                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter(getResources().getColor(R.color.color_se_setting), PorterDuff.Mode.SRC_ATOP);
                                    hideDataIcon.setColorFilter(greyFilter);
                                    hideDataLabel.setTextColor(getResources().getColor(R.color.color_se_setting));
                                }
                            })
                            .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                                // No turns the switch back off; "checked8" is left as it was, so
                                // it stays false.
                                public void onClick(DialogInterface dialog, int which) {
                                    toggle_hide_data.setOn(false);
                                }
                            });
                    // Shown before the buttons are fetched for recolouring, for the same reason as
                    // the other two dialogs.
                    AlertDialog alert = builder.create();
                    alert.show();
                    // Not cancelable for the same reason: only Ok or No closes it.
                    alert.setCancelable(false);
                    alert.setCanceledOnTouchOutside(false);
                    Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                    nbutton.setTextColor(getResources().getColor(R.color.color_yellowish));
                    Button nbutton1 = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                    nbutton1.setTextColor(getResources().getColor(R.color.color_yellowish));
                }
                else {
                    // Off path: writes "checked8" false and switches the hide-data row to the
                    // unset colours.
                    hideDataPrefs = getSharedPreferences ("btnhidedata", MODE_PRIVATE);
                    SharedPreferences.Editor sharedPrefEditor = hideDataPrefs.edit ();
                    sharedPrefEditor.putBoolean ("checked8", false);
                    sharedPrefEditor.apply();
                    PorterDuffColorFilter greyFilter = new PorterDuffColorFilter (getResources ().getColor (R.color.color_unsetting), PorterDuff.Mode.SRC_ATOP);
                    hideDataIcon.setColorFilter(greyFilter);
                    hideDataLabel.setTextColor(getResources().getColor(R.color.color_unsetting));
                }
            }
        });
        //---- end Hide data from gallery ----
    }
}
