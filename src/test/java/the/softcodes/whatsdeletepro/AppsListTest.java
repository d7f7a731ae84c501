/*
 * Robolectric tests of AppsList, the screen where installed apps are chosen. setUp installs two
 * user apps and one system app through the shadow PackageManager. The choice is kept in the
 * "pkgName" string of the lockedApps preferences, with each name bounded by commas. The tests
 * check that system apps are left out and that the messenger package is chosen on first display.
 * They also check that a row switch adds and removes a name without touching a name that contains
 * it, that styled labels show as plain text, that the all-apps switch works and is remembered, and
 * where next and back lead.
 */
package the.softcodes.whatsdeletepro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.text.SpannableString;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppsListTest {
    private SharedPreferences lockedApps;

    /**
     * Registers a fake installed package; nonLocalizedLabel is the label the PackageManager
     * reports, and flags decide whether the package counts as a system app.
     */
    private static void install(String packageName, CharSequence label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.name = label.toString();
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Before
    public void setUp() {
        install("com.whatsapp", "WhatsApp", 0);
        install("com.telegram", "Telegram", 0);
        // FLAG_SYSTEM makes this a system app, which the list must leave out, so only two rows
        // show.
        install("android.system.hidden", "Hidden", ApplicationInfo.FLAG_SYSTEM);
        lockedApps = RuntimeEnvironment.getApplication().getSharedPreferences("lockedApps", Context.MODE_PRIVATE);
    }

    private AppsList start() {
        AppsList activity = Robolectric.buildActivity(AppsList.class).setup().get();
        // Runs the work posted to the main thread, so the list is filled before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void listsUserAppsWithTheMessengerFirstAndPicksItTheFirstTime() {
        AppsList activity = start();
        ListView list = activity.findViewById(R.id.list_view);

        assertEquals(2, list.getAdapter().getCount());
        // Binding the first row is enough to write the first-time pick, so this getView call is
        // the action under test.
        list.getAdapter().getView(0, null, list);
        // Each name is wrapped in commas, so ",name," tells a package apart from another package
        // whose name contains it.
        assertEquals(",com.whatsapp,", lockedApps.getString("pkgName", ""));
    }

    @Test
    public void aRowSwitchAddsAndRemovesItsApp() {
        AppsList activity = start();
        ListView list = activity.findViewById(R.id.list_view);
        Switch telegram = list.getAdapter().getView(1, null, list).findViewById(R.id.switch1);

        // The first click adds com.telegram, and the second click removes it again.
        telegram.performClick();
        assertTrue(lockedApps.getString("pkgName", "").contains("com.telegram"));
        telegram.performClick();
        assertFalse(lockedApps.getString("pkgName", "").contains("com.telegram"));
    }

    /** The row of this package, as the list shows it. */
    private static View row(ListView list, String packageName) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // textView2 shows the package name, and textView1 shows the label.
            if (packageName.equals(((TextView) row.findViewById(R.id.textView2)).getText().toString())) {
                return row;
            }
        }
        // Fails the test when no row shows that package.
        throw new AssertionError(packageName);
    }

    private static String status(ListView list, String packageName) {
        return ((TextView) row(list, packageName).findViewById(R.id.finaltext)).getText().toString();
    }

    @Test
    public void aNameWithinAnotherIsPickedAndDroppedWhole() {
        install("com.telegram.web", "Telegram Web", 0);
        ListView list = start().findViewById(R.id.list_view);

        // com.telegram.web contains com.telegram, so choosing it must leave com.telegram
        // UN-SECURE.
        row(list, "com.telegram.web").findViewById(R.id.switch1).performClick();
        assertEquals("UN-SECURE", status(list, "com.telegram"));
        Switch telegram = row(list, "com.telegram").findViewById(R.id.switch1);
        telegram.performClick();
        // Choosing and then dropping com.telegram must remove only its own entry and keep
        // com.telegram.web.
        telegram.performClick();

        // A fresh screen reads the stored string again, so these statuses show what was actually
        // saved.
        list = start().findViewById(R.id.list_view);
        assertEquals("SECURED", status(list, "com.telegram.web"));
        assertEquals("UN-SECURE", status(list, "com.telegram"));
    }

    @Test
    public void anAppWithAStyledLabelIsListed() {
        // A SpannableString label checks that the label is read as text, whatever kind of
        // CharSequence it is.
        install("com.styled", new SpannableString("Styled"), 0);
        ListView list = start().findViewById(R.id.list_view);

        assertEquals("Styled", ((TextView) row(list, "com.styled").findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void theAllAppsSwitchPicksEveryAppAndIsRemembered() {
        AppsList activity = start();

        ((Switch) activity.findViewById(R.id.btnallapps)).setChecked(true);

        assertTrue(lockedApps.getString("pkgName", "").contains("com.whatsapp"));
        assertTrue(lockedApps.getString("pkgName", "").contains("com.telegram"));
        // The all-apps state is stored as checked_1 in active_All_Apps, so it survives a restart.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("active_All_Apps", Context.MODE_PRIVATE)
                .getBoolean("checked_1", false));
        ((Switch) activity.findViewById(R.id.btnallapps)).setChecked(false);
        // Turning the switch off clears the whole list, including the first-time pick.
        assertEquals("", lockedApps.getString("pkgName", ""));
    }

    @Test
    public void nextOpensTheMainScreen() throws Exception {
        AppsList activity = start();

        activity.findViewById(R.id.rl_next).performClick();
        Intent next = null;
        // Tries up to 50 times, 20 ms apart, about one second in all, because the start may come
        // from work posted later; idling the looper runs that work.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
            next = shadowOf(activity).getNextStartedActivity();
        }

        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backGoesToTheMainScreenOnlyWhenReachedFromTheIntro() {
        // checkintent is static, so each part sets it before creating its activity.
        StartupScreens.checkintent = 1;
        AppsList fromIntro = start();
        fromIntro.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(fromIntro).getNextStartedActivity().getComponent().getClassName());

        StartupScreens.checkintent = 0;
        AppsList fromMain = start();
        fromMain.onBackPressed();
        // Reached from the main screen, back only finishes and starts nothing.
        assertTrue(fromMain.isFinishing());
        assertEquals(null, shadowOf(fromMain).getNextStartedActivity());
    }
}
