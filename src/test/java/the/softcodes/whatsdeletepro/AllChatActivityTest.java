/*
 * Robolectric tests of the two chat screens, AllChatActivity and AllChatActivity_Other, run
 * against a real DatabaseHelper on the test application. Each test stores a chat title and its
 * messages, opens the screen with that title as the "title" extra, and waits with Await.until
 * before it asserts anything. Together they check that only the chosen title's messages show,
 * newest first, that a long press copies a message, that pull-to-refresh reloads, and that
 * confirming the erase dialog removes the title and its messages and closes the screen.
 */
package the.softcodes.whatsdeletepro;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AllChatActivityTest {
    private DatabaseHelper database;

    @Before
    public void setUp() {
        // The helper is built on the same Robolectric application the activities use, so they read
        // what the tests write.
        database = new DatabaseHelper(RuntimeEnvironment.getApplication());
    }

    private static String rowText(ListView list, int position) {
        // Inflates the row at the given position with no recycled view and reads its message text.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.textview_message)).getText().toString();
    }

    private static void pullToRefresh(SwipeRefreshLayout layout) throws Exception {
        // SwipeRefreshLayout has no public way to fire its listener, so reflection reads the
        // private mListener field and calls onRefresh as a pull would; this fails if the library
        // renames that field.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void showsTheChatNewestFirstCopiesOnLongPressAndRefreshes() throws Exception {
        database.saveAllChatTitle("Ann", "2026-12-16 10:00:00.000");
        database.saveAllChatMessages("Ann", "one");
        database.saveAllChatMessages("Ann", "two");
        // The other title's message checks that the screen keeps only Ann's messages.
        database.saveAllChatMessages("Bob", "not hers");
        AllChatActivity activity = Robolectric.buildActivity(AllChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllChatActivity.class).putExtra("title", "Ann")).setup().get();
        final ListView list = activity.findViewById(R.id.lv_text);
        assertTrue(Await.until(() -> list.getAdapter() != null));

        assertEquals("Ann", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Two rows, not three, because Bob's message is filtered out, and the message saved later
        // comes first.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("two", rowText(list, 0));
        assertEquals("one", rowText(list, 1));

        // Position 1 is the older message; the row view is passed as null, and the listener works
        // without it.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("one", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // This message is saved after the screen has loaded, so it can show only if the refresh
        // reads the database again.
        database.saveAllChatMessages("Ann", "three");
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout));
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 3));
        assertEquals("three", rowText(list, 0));
    }

    @Test
    public void eraseRemovesTheChatAndItsMessages() throws Exception {
        database.saveAllChatTitle("Ann", "2026-12-16 10:00:00.000");
        database.saveAllChatMessages("Ann", "one");
        final AllChatActivity activity = Robolectric.buildActivity(AllChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AllChatActivity.class).putExtra("title", "Ann")).setup().get();

        activity.findViewById(R.id.rl_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the dialog erases the chat, and the activity then finishes, which Await waits
        // for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        assertTrue(Await.until(activity::isFinishing));
        // Both the messages and the title entry must be gone.
        assertTrue(database.getAllChatAgaistSingleTitle("Ann").isEmpty());
        assertFalse(database.ifTitleExists("Ann"));
    }

    @Test
    public void anOtherAppsChatRefreshesAndErasesAlike() throws Exception {
        // The _Other methods keep a separate set of titles and messages, used by
        // AllChatActivity_Other with the same screen flow.
        database.saveAllChatTitle_Other("Bob", "2026-12-16 10:00:00.000");
        database.saveAllChatMessages_Other("Bob", "yo");
        final AllChatActivity_Other activity = Robolectric.buildActivity(AllChatActivity_Other.class,
                new Intent(RuntimeEnvironment.getApplication(), AllChatActivity_Other.class).putExtra("title", "Bob")).setup().get();
        final ListView list = activity.findViewById(R.id.lv_text);
        assertTrue(Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1));

        database.saveAllChatMessages_Other("Bob", "still there?");
        pullToRefresh((SwipeRefreshLayout) activity.findViewById(R.id.swipe_layout));
        assertTrue(Await.until(() -> list.getAdapter().getCount() == 2));
        assertEquals("still there?", rowText(list, 0));

        activity.findViewById(R.id.rl_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Await.until(activity::isFinishing));
        assertTrue(database.getAllChatAgaistSingleTitle_Other("Bob").isEmpty());
        assertFalse(database.ifTitleExistsOther("Bob"));
    }
}
