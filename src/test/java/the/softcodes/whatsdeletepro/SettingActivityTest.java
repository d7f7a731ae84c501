/*
 * Checks the settings screen under Robolectric by clicking its switches and buttons, then reading
 * back the preferences files. Each switch has its own file holding a single checkedN boolean key.
 * prefs opens one of those files in the running application. answer clicks a button on the most
 * recently shown alert dialog, then idles the main looper so the click's handler has run before
 * the next assertion.
 */
package the.softcodes.whatsdeletepro;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.github.angads25.toggle.LabeledSwitch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SharedPreferences prefs(String name) {
        return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mediaSwitchesShowTheirStoredStateAndStoreTheirChange() {
        // Only voice is preset to off; image has no stored value, so its switch showing on means
        // its default is on.
        prefs("btnvoice").edit().putBoolean("checked5", false).commit();
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LabeledSwitch image = activity.findViewById(R.id.btnimage);
        LabeledSwitch voice = activity.findViewById(R.id.btnvoice);
        LabeledSwitch status = activity.findViewById(R.id.btnstatus);
        assertTrue(image.isOn());
        assertFalse(voice.isOn());

        // One click each turns image off, voice on and status off, each writing to its own file;
        // status starts on like image.
        image.performClick();
        voice.performClick();
        status.performClick();

        // Reading with the opposite default proves a value was actually written rather than
        // missing.
        assertFalse(prefs("btnimage").getBoolean("checked1", true));
        assertTrue(prefs("btnvoice").getBoolean("checked5", false));
        assertFalse(prefs("btnstatus").getBoolean("checked6", true));
        // Label colours follow the switch: an off switch gets color_unsetting and an on one gets
        // color_se_setting.
        assertEquals(activity.getResources().getColor(R.color.color_unsetting),
                ((TextView) activity.findViewById(R.id.tv_img)).getCurrentTextColor());
        assertEquals(activity.getResources().getColor(R.color.color_se_setting),
                ((TextView) activity.findViewById(R.id.tv_vn)).getCurrentTextColor());
    }

    /**
     * Duplication and hiding change nothing until their dialog is confirmed: a negative answer
     * leaves both the switch and the stored flag off, and a positive one sets both.
     */
    @Test
    public void duplicationAndHidingAskFirstAndStoreOnlyWhenConfirmed() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LabeledSwitch duplication = activity.findViewById(R.id.toggle_duplication);
        LabeledSwitch hide = activity.findViewById(R.id.toggle_hidden_data);

        duplication.performClick();
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(duplication.isOn());
        assertFalse(prefs("btncheckbox").getBoolean("checked7", false));

        duplication.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(duplication.isOn());
        assertTrue(prefs("btncheckbox").getBoolean("checked7", false));

        hide.performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs("btnhidedata").getBoolean("checked8", false));
        // Turning hiding off takes effect on a single click with no dialog, as the missing answer
        // call shows.
        hide.performClick();
        assertFalse(prefs("btnhidedata").getBoolean("checked8", true));
    }

    /**
     * Back must not dismiss the hide dialog; it stays open until a button is pressed, and a
     * negative answer still leaves hiding off.
     */
    @Test
    public void backLeavesTheHideDialogOpenUntilItIsAnswered() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        LabeledSwitch hide = activity.findViewById(R.id.toggle_hidden_data);

        hide.performClick();
        ShadowAlertDialog.getLatestAlertDialog().onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        answer(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(hide.isOn());
        assertFalse(prefs("btnhidedata").getBoolean("checked8", false));
    }

    @Test
    public void clearAllErasesEveryChatAfterConfirmation() {
        // Seeds the main tables (title, message, deleted) and the Others tables before the
        // activity starts, so one confirmation must empty all five reads below.
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        database.saveAllChatTitle("Ann", "2026-12-16 10:00:00.000");
        database.saveAllChatMessages("Ann", "hi");
        database.saveDeletedMessages("Ann", "gone");
        database.saveAllChatTitle_Other("Bob", "2026-12-16 10:00:00.000");
        database.saveAllChatMessages_Other("Bob", "yo");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.clear_all_messages).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);

        assertTrue(database.getAllChatName().isEmpty());
        assertTrue(database.getAllChatAgaistSingleTitle("Ann").isEmpty());
        assertTrue(database.getDeletedMessages().isEmpty());
        assertTrue(database.getAllTitleOther().isEmpty());
        assertTrue(database.getAllChatAgaistSingleTitle_Other("Bob").isEmpty());
    }

    @Test
    public void theCloseAreaLeaves() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();

        activity.findViewById(R.id.rl_setting).performClick();

        assertTrue(activity.isFinishing());
    }
}
