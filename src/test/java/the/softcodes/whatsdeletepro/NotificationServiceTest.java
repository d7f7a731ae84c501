/*
 * Drives the notification listener service directly under Robolectric. Each test builds
 * StatusBarNotification objects by hand and feeds them to onNotificationPosted. It then reads back
 * what the service stored, through the same DatabaseHelper, and what it posted, broadcast or wrote
 * to storage. setUp runs before every test and stores the picked packages in the lockedApps
 * preferences before the service is created, so the service sees that list from its first
 * notification. The helpers post a notification, collect message texts per chat, and poll for the
 * alert notification, which is waited for rather than expected at once.
 */
package the.softcodes.whatsdeletepro;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;
import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForAllChat;
import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForAllSingleChat;
import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForDeletedText;
import the.softcodes.whatsdeletepro.Fragments.OtherNotiFragment;
import the.softcodes.whatsdeletepro.NotificationService.NotificationService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {
    /**
     * All three are reassigned in setUp before each test, so no state is carried over through
     * these fields.
     */
    private Application app;
    private NotificationService service;
    private DatabaseHelper database;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Each package is wrapped in commas; the com.tele case below expects a mere prefix of a
        // picked package not to count as picked.
        app.getSharedPreferences("lockedApps", Context.MODE_PRIVATE).edit()
                .putString("pkgName", ",com.whatsapp,,com.telegram,").commit();
        // create() runs only onCreate; the system never binds this service, so the tests call its
        // callback themselves.
        service = Robolectric.buildService(NotificationService.class).create().get();
        database = new DatabaseHelper(app);
    }

    /**
     * Builds a notification on the "chat" channel id with a title, text, optional inbox lines and
     * optional large icon, wraps it with id 1, no tag, uid 0 and the current time, and hands it to
     * the service on the calling thread.
     */
    private void post(String pkg, String title, String text, CharSequence[] lines, Bitmap icon) {
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(R.drawable.svg_logo).setContentTitle(title).setContentText(text).build();
        // Null lines leave EXTRA_TEXT_LINES absent, the shape of a single message; an array mimics
        // a summary holding several messages.
        if (lines != null) {
            notification.extras.putCharSequenceArray(Notification.EXTRA_TEXT_LINES, lines);
        }
        notification.largeIcon = icon;
        service.onNotificationPosted(new StatusBarNotification(pkg, pkg, 1, null, 0, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis()));
    }

    /**
     * Keeps only the text of each message stored under the title, so tests can check membership
     * with contains.
     */
    private List<String> messagesOf(String title) {
        List<String> texts = new ArrayList<>();
        for (GetterSetterForAllSingleChat message : database.getAllChatAgaistSingleTitle(title)) {
            texts.add(message.getMessage());
        }
        return texts;
    }

    /**
     * Polls up to 50 times at 50 ms, about 2.5 s in all, until the shadow manager holds any
     * notification, then looks up id 1032 either way; if nothing arrived, the caller's assertions
     * fail.
     */
    private Notification awaitAlert() throws InterruptedException {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (int i = 0; i < 50 && shadowOf(manager).getAllNotifications().isEmpty(); i++) {
            Thread.sleep(50);
        }
        return shadowOf(manager).getNotification(1032);
    }

    /**
     * A plain message followed by the deleted placeholder for the same title: the service must
     * match the placeholder to the earlier text, record it once, and produce every side effect
     * checked below.
     */
    @Test
    public void recordsAChatSpotsItsDeletedMessageStoresItAndAlerts() throws Exception {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The 8x8 bitmap serves as the sender picture and is expected later as Ann.png in the
        // cache folder.
        post("com.whatsapp", "Ann", "see you at six", null, picture);
        post("com.whatsapp", "Ann", "This message was deleted", null, null);

        assertEquals("Ann", database.getAllChatName().get(0).getChatName());
        assertTrue(messagesOf("Ann").contains("see you at six"));
        List<GetterSetterForDeletedText> deleted = database.getDeletedMessages();
        assertEquals(1, deleted.size());
        assertEquals("Ann", deleted.get(0).getTitle());
        assertEquals("see you at six", deleted.get(0).getText());

        Notification alert = awaitAlert();
        assertEquals("Ann has deleted a message", alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The alert's channel must exist in the manager, since a notification on a channel that
        // was never created is not shown on API 26 and later.
        assertTrue(manager.getNotificationChannel(alert.getChannelId()) != null);
        assertTrue(app.getSharedPreferences("MOVE_TO_TEXT", Context.MODE_PRIVATE).getBoolean("MOVE", false));
        // ORs over every broadcast sent so far, so the USER_ACTION intent may appear anywhere in
        // the list.
        boolean broadcast = false;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            broadcast |= "the.softcodes.viewdeletedmessages.USER_ACTION".equals(intent.getAction());
        }
        assertTrue(broadcast);
        assertTrue(new File(Environment.getExternalStorageDirectory(),
                "Android/data/the.softcodes.viewdeletedmessages/.cache/Ann.png").isFile());
    }

    /**
     * The chat is first seen as a two-line inbox summary. The second post turns the last line into
     * the placeholder, so the recovered text must be the line that held that place. The third,
     * identical post must not add a second record.
     */
    @Test
    public void aDeletedLineOfAChatFirstSeenWithSeveralLinesIsReportedOnce() throws Exception {
        post("com.whatsapp", "Ann", "2 new messages", new CharSequence[]{"hi", "how are you"}, null);
        post("com.whatsapp", "Ann", "2 new messages", new CharSequence[]{"hi", "This message was deleted"}, null);
        post("com.whatsapp", "Ann", "2 new messages", new CharSequence[]{"hi", "This message was deleted"}, null);

        List<GetterSetterForDeletedText> deleted = database.getDeletedMessages();
        assertEquals(1, deleted.size());
        assertEquals("how are you", deleted.get(0).getText());
        assertEquals("Ann has deleted a message", awaitAlert().extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    /**
     * A full seven-line list then shifts by one: m1 drops off the front and m8 arrives at the end.
     * Only then does the last line become the placeholder, and the recovered text must be m8, not
     * m7 or m1.
     */
    @Test
    public void aDeletedLineIsMatchedAfterAFullSevenLineListMovesOn() throws Exception {
        CharSequence[] lines = {"m1", "m2", "m3", "m4", "m5", "m6", "m7"};
        post("com.whatsapp", "Ann", "7 new messages", lines, null);
        lines = new CharSequence[]{"m2", "m3", "m4", "m5", "m6", "m7", "m8"};
        post("com.whatsapp", "Ann", "8 new messages", lines, null);
        lines[6] = "This message was deleted";
        post("com.whatsapp", "Ann", "8 new messages", lines, null);

        List<GetterSetterForDeletedText> deleted = database.getDeletedMessages();
        assertEquals(1, deleted.size());
        assertEquals("m8", deleted.get(0).getText());
    }

    /**
     * A "sender @ group" title names the group and puts "sender: " before the text. A "(2
     * messages)" suffix is trimmed from a title. Both posts must land in the one chat named Team.
     */
    @Test
    public void groupTitlesNameTheChatAndPutTheSenderBeforeTheText() {
        post("com.whatsapp", "Ann @ Team", "hi all", null, null);
        post("com.whatsapp", "Team (2 messages)", "lunch?", null, null);

        List<GetterSetterForAllChat> chats = database.getAllChatName();
        assertEquals(1, chats.size());
        assertEquals("Team", chats.get(0).getChatName());
        assertTrue(messagesOf("Team").contains("Ann: hi all"));
        assertTrue(messagesOf("Team").contains("lunch?"));
    }

    @Test
    public void messagesOfUnpickedMessengerAreNotRecorded() {
        // Replacing the list stored in setUp leaves com.whatsapp unpicked, so nothing from it may
        // be stored.
        app.getSharedPreferences("lockedApps", Context.MODE_PRIVATE).edit().putString("pkgName", "").commit();

        post("com.whatsapp", "Ann", "hello", null, null);

        assertTrue(database.getAllChatName().isEmpty());
        assertTrue(messagesOf("Ann").isEmpty());
    }

    /**
     * Only com.telegram is picked; com.other is absent and com.tele is just a prefix of a picked
     * name. Neither may appear in the Others tables, which are read through the _Other methods.
     */
    @Test
    public void otherAppsChatsAreRecordedWhenPicked() {
        post("com.telegram", "Bob", "yo", null, null);
        post("com.other", "Eve", "hey", null, null);
        post("com.tele", "Dan", "hey", null, null);

        List<GetterSetterForAllChat> titles = database.getAllTitleOther();
        assertEquals(1, titles.size());
        assertEquals("Bob", titles.get(0).getChatName());
        assertEquals("yo", database.getAllChatAgaistSingleTitle_Other("Bob").get(0).getMessage());
        assertTrue(database.getAllChatAgaistSingleTitle_Other("Eve").isEmpty());
        assertTrue(database.getAllChatAgaistSingleTitle_Other("Dan").isEmpty());
    }

    /** The chat titles of the Others tab, top first. */
    private static List<String> othersTab() throws InterruptedException {
        // Builds a fresh MainActivity on each call and moves its pager to the second page, which
        // holds the Others list.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.vp_pages)).setCurrentItem(1);
        List<String> titles = new ArrayList<>();
        // The pages are child fragments of a top-level fragment, so both fragment managers are
        // walked to reach OtherNotiFragment.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment page : fragment.getChildFragmentManager().getFragments()) {
                if (page instanceof OtherNotiFragment) {
                    ListView list = page.getView().findViewById(R.id.listviewchat);
                    // Waits until the adapter reports exactly two rows, since reading earlier
                    // could see an empty or partial list; the helper therefore assumes two chats.
                    assertTrue(Await.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2));
                    for (int i = 0; i < 2; i++) {
                        // Inflates each row through getView and reads its chat name, giving the
                        // order from top to bottom.
                        titles.add(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.tv_chat_name)).getText().toString());
                    }
                }
            }
        }
        return titles;
    }

    /**
     * Carol, then Bob, then Carol again must leave Carol on top. After that, Bob posts from a
     * package that feeds the main list and from an unpicked one, and neither post may move Bob up.
     */
    @Test
    public void aKnownChatOfAPickedAppMovesUpAndNoOtherNotificationMovesIt() throws Exception {
        for (String title : new String[]{"Carol", "Bob", "Carol"}) {
            post("com.telegram", title, "hi " + title, null, null);
            // The short pause keeps successive posts apart in time so their order is unambiguous.
            Thread.sleep(5);
        }
        assertEquals(Arrays.asList("Carol", "Bob"), othersTab());

        post("com.whatsapp", "Bob", "hi", null, null);
        post("com.other", "Bob", "hi", null, null);
        assertEquals(Arrays.asList("Carol", "Bob"), othersTab());
    }

    @Test
    public void otherAppsMessagesKeepTheTimeTheyWereSaved() throws Exception {
        post("com.telegram", "Bob", "first", null, null);
        String firstTime = database.getAllChatAgaistSingleTitle_Other("Bob").get(0).getTime();
        // The stored time has minutes only: wait for the next minute.
        while (new java.text.SimpleDateFormat("MM/dd/yyyy KK:mm aa").format(new java.util.Date()).equals(firstTime)) {
            // The loop ends once the formatted current minute differs from the stored text, which
            // takes up to about a minute; its format must match the stored one for the comparison
            // to hold.
            Thread.sleep(200);
        }
        post("com.telegram", "Bob", "second", null, null);

        // The chat screen takes the title as its "title" extra; the rows read below put the newest
        // first.
        AllChatActivity_Other chat = Robolectric.buildActivity(AllChatActivity_Other.class,
                new Intent(app, AllChatActivity_Other.class).putExtra("title", "Bob")).setup().get();
        // Idling the main looper runs any work posted during setup before the adapter is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = chat.findViewById(R.id.lv_text);
        assertEquals(2, list.getAdapter().getCount());
        String newest = ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.textviewtime)).getText().toString();
        String oldest = ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.textviewtime)).getText().toString();
        // The older row must still show its own save time, and the newer one differs because it
        // was saved in a later minute.
        assertEquals(firstTime, oldest);
        assertNotEquals(oldest, newest);
    }
}
