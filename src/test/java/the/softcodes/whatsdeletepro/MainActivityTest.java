/*
 * Drives MainActivity under Robolectric: the eight-tab pager, the start of the NewFileDetection
 * service, the Deleted page filled from DatabaseHelper and reloaded by a broadcast, chat-tab
 * ordering, top-bar navigation and the page chosen on resume from the MOVE_TO_TEXT preference.
 * Data is written before the activity is built, or before the broadcast that reloads it, and the
 * main looper is idled after each step so posted work runs. Several checks read static fields such
 * as MainActivity.tbl_pages and StartupScreens.checkintent right after setup.
 */
package the.softcodes.whatsdeletepro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import the.softcodes.whatsdeletepro.BGService.NewFileDetection;
import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;
import the.softcodes.whatsdeletepro.Fragments.DeletedMessagesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Runs every task queued on the paused main looper up to the current clock time, without
     * advancing the clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithEightTabsStartsMediaWatchingAndShowsStoredDeletedMessages() {
        // Saved before the activity is built, so the Deleted page's first load already holds the
        // row.
        new DatabaseHelper(RuntimeEnvironment.getApplication()).saveDeletedMessages("Ann", "see you at six");
        // Set to 1 so the later check proves that setup reset it to 0.
        StartupScreens.checkintent = 1;

        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        assertEquals(8, MainActivity.tbl_pages.getTabCount());
        assertEquals("Deleted", MainActivity.tbl_pages.getTabAt(1).getText().toString());
        assertEquals(0, StartupScreens.checkintent);
        // getNextStartedService hands back and removes the oldest started-service intent, so this
        // must be the first service that setup started.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewFileDetection.class.getName(), service.getComponent().getClassName());

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
        // Idling after the move to page 1 lets the pager create that page's fragment view before
        // it is looked up.
        idle();
        View deletedPage = null;
        // Takes the view of the DeletedMessagesFragment among the activity's fragments; if none is
        // found, deletedPage stays null and the next lookup throws.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeletedMessagesFragment) {
                deletedPage = fragment.getView();
            }
        }
        ListView list = deletedPage.findViewById(R.id.listviewchat);
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter inflate and bind a fresh row, so its texts are
        // checked apart from the list's own layout.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Ann", ((TextView) row.findViewById(R.id.textview_name)).getText().toString());
        assertEquals("see you at six", ((TextView) row.findViewById(R.id.textview)).getText().toString());
        // No time is passed to saveDeletedMessages, so only a non-empty time text is required.
        assertFalse(((TextView) row.findViewById(R.id.textviewtime)).getText().toString().isEmpty());
        assertEquals(View.GONE, deletedPage.findViewById(R.id.hide_layout).getVisibility());
        // On screen: the name at the row's left, the time at its right, the message below them.
        row = list.getChildAt(0);
        View name = row.findViewById(R.id.textview_name);
        View time = row.findViewById(R.id.textviewtime);
        assertEquals(row.getPaddingLeft(), name.getLeft());
        // The time view must end exactly at the row's inner right edge: the row width minus its
        // right padding.
        assertEquals(row.getWidth() - row.getPaddingRight(), time.getRight());
        assertTrue(name.getRight() <= time.getLeft());
        assertTrue(row.findViewById(R.id.textview).getTop() >= name.getBottom());
    }

    @Test
    public void deletedPageShowsItsEmptyStateAndReloadsOnTheListenersBroadcast() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        View deletedPage = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DeletedMessagesFragment) {
                deletedPage = fragment.getView();
            }
        }
        // With nothing saved, the empty-state panel is visible.
        assertEquals(View.VISIBLE, deletedPage.findViewById(R.id.hide_layout).getVisibility());

        new DatabaseHelper(activity).saveDeletedMessages("Bob", "gone");
        // The row is saved first so the reload this action triggers finds it; the broadcast is
        // delivered on the next idle.
        activity.sendBroadcast(new Intent("the.softcodes.viewdeletedmessages.USER_ACTION"));
        idle();

        assertEquals(1, ((ListView) deletedPage.findViewById(R.id.listviewchat)).getAdapter().getCount());
        assertEquals(View.GONE, deletedPage.findViewById(R.id.hide_layout).getVisibility());
    }

    /**
     * Counts registered receivers whose filter has the USER_ACTION action; a receiver registered
     * twice counts twice, which the test below detects.
     */
    private static int listenersForTheListener() {
        int count = 0;
        for (ShadowApplication.Wrapper receiver : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            count += receiver.intentFilter.hasAction("the.softcodes.viewdeletedmessages.USER_ACTION") ? 1 : 0;
        }
        return count;
    }

    @Test
    public void theChatsPageListensOnceAfterItsViewIsMadeAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The baseline is taken after setup, so receivers registered by other pages do not matter.
        int listening = listenersForTheListener();
        ViewPager pager = activity.findViewById(R.id.pager);

        // Going to page 3 and back to 0 lets the pager release page 0's view and create it again.
        for (int page : new int[]{3, 0}) {
            pager.setCurrentItem(page);
            // Frames are drawn until the pager's scroll has settled and the far pages are let go.
            for (int i = 0; i < 10; i++) {
                // Each pass moves the clock 100 ms, so ten passes give the scroll one second per
                // page.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                View window = pager.getRootView();
                window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }

        // Equal counts mean the remade view left no extra registration behind.
        assertEquals(listening, listenersForTheListener());
    }

    @Test
    public void bothChatTabsShowTheNewestChatFirstAndUndatedChatsLast() throws Exception {
        DatabaseHelper database = new DatabaseHelper(RuntimeEnvironment.getApplication());
        // Each chat pairs a title with a timestamp or null: New's timestamp is later than Old's,
        // and Undated has none.
        String[][] chats = {{"Old", "2026-01-01 10:00:00.000"}, {"Undated", null}, {"New", "2026-02-01 10:00:00.000"}};
        for (String[] chat : chats) {
            // Each title goes into both tables, so each of the two chat tabs gets the same three
            // rows.
            database.saveAllChatTitle(chat[0], chat[1]);
            database.saveAllChatTitle_Other(chat[0], chat[1]);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        int tabs = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // The chat tabs are child fragments nested inside top-level pages; the final count of
            // two confirms that both were found.
            for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                ListView list = page.getView().findViewById(R.id.listviewchat);
                // The adapter may be set after setup, so Await polls until it exists and holds all
                // three rows.
                assertTrue(Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3));
                List<String> titles = new ArrayList<>();
                for (int i = 0; i < 3; i++) {
                    titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chat_name)).getText().toString());
                }
                // Newest timestamp first, then the older one, and the null timestamp last.
                assertEquals(Arrays.asList("New", "Old", "Undated"), titles);
                tabs++;
            }
        }
        assertEquals(2, tabs);
    }

    @Test
    public void topBarControlsOpenSettingsAndTheAppList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // getNextStartedActivity removes each intent as it returns it, so the second check sees
        // only the apps-list launch.
        activity.findViewById(R.id.tv_setting).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.tv_apps_list).performClick();
        assertEquals(AppsList.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAlertOpensTheChatsPageAndClearsMove() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        // The pager starts away from page 0, so a jump back to 0 can be seen.
        pager.setCurrentItem(3);
        SharedPreferences move = RuntimeEnvironment.getApplication().getSharedPreferences("MOVE_TO_TEXT", Context.MODE_PRIVATE);
        // apply() updates the in-memory preferences at once, so the resume below reads true.
        move.edit().putBoolean("MOVE", true).apply();

        controller.pause().resume();

        assertEquals(0, pager.getCurrentItem());
        // With a default of true, a removed key would also fail here; MOVE must be stored as
        // false.
        assertFalse(move.getBoolean("MOVE", true));
    }

    @Test
    public void withoutMoveThePageStays() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = controller.get().findViewById(R.id.pager);
        pager.setCurrentItem(3);

        controller.pause().resume();

        // With no MOVE stored, resuming keeps page 3, and the tab bar must still mark tab 3 as
        // selected.
        assertEquals(3, pager.getCurrentItem());
        assertTrue(MainActivity.tbl_pages.getTabAt(3).isSelected());
    }
}
