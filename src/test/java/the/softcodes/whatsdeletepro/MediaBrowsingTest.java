/*
 * Exercises the media tabs of MainActivity against real files written under the Costants folders:
 * listing visible and hidden files, the empty state, opening a file, the per-cell popup's share
 * and delete, and multi-select actions. Each test writes files, builds a fresh activity on a given
 * page, waits with Await for the tab's adapter to fill, and then reads the fragments' static
 * gridView, adapter and action-mode fields. Setup and teardown wipe the app folders, recreate them
 * through StartupScreens.createDirs and point external storage at their parent. Page numbers
 * follow the tab order: 2 images, 3 videos, 4 audio, 5 voice notes, 6 documents, 7 statuses.
 */
package the.softcodes.whatsdeletepro;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.Supplier;

import the.softcodes.whatsdeletepro.Fragments.AudioFragment;
import the.softcodes.whatsdeletepro.Fragments.DocumentFragment;
import the.softcodes.whatsdeletepro.Fragments.ImageFragment;
import the.softcodes.whatsdeletepro.Fragments.StatusFragment;
import the.softcodes.whatsdeletepro.Fragments.VideoFragment;
import the.softcodes.whatsdeletepro.Fragments.VoiceFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The media tabs of the main screen: listing, opening, the popup and multi-select.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaBrowsingTest {
    /**
     * Holds the activity built by the latest openPage call; started activities and the snackbar
     * are read from it.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        // Costants keeps the storage root of the first test in this JVM; the FileProvider reads the current one.
        ShadowEnvironment.setExternalStorageDirectory(Costants.WhatsDelete.getParentFile().toPath());
        // Wiping before each test as well as after it keeps files left by another test class out
        // of the listings.
        MediaCaptureTest.deleteTree(Costants.WhatsDelete);
        // createDirs recreates the app folders that the wipe removed, so the tests can write into
        // them.
        StartupScreens.createDirs();
    }

    @After
    public void tearDown() {
        MediaCaptureTest.deleteTree(Costants.WhatsDelete);
    }

    /**
     * Each file holds one byte, so it is never empty; tests tell files apart by folder and name.
     */
    private static File write(File folder, String name) throws IOException {
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(1);
        }
        return file;
    }

    /**
     * Builds a new activity on each call and stores it in activity; idling lets the chosen page
     * create its fragment view.
     */
    private void openPage(int page) {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * performItemClick passes the position as the id too; the one-second idle lets whatever the
     * click posts, such as a started activity, run.
     */
    private static void tap(GridView grid, int position) {
        View row = grid.getAdapter().getView(position, null, grid);
        grid.performItemClick(row, position, position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The colour resource that the tab bar shows once its colour animation has run. */
    private int tabBarColor() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The cast assumes the background is a ColorDrawable; any other drawable makes it throw.
        int color = ((ColorDrawable) MainActivity.tbl_pages.getBackground()).getColor();
        // Known colours map back to their resource ids so assertEquals compares ids; any other
        // colour is returned as the raw int.
        return color == activity.getResources().getColor(R.color.actionbarcolor) ? R.color.actionbarcolor
                : color == activity.getResources().getColor(R.color.colorPrimary) ? R.color.colorPrimary : color;
    }

    private static void actionItem(GridView grid, android.view.ActionMode mode, int id) throws Exception {
        // Reads AbsListView's private mMultiChoiceModeCallback by reflection and calls
        // onActionItemClicked on it directly, as tapping the item in the action bar would, with
        // the item found by id in the mode's menu.
        Field callback = AbsListView.class.getDeclaredField("mMultiChoiceModeCallback");
        callback.setAccessible(true);
        ((AbsListView.MultiChoiceModeListener) callback.get(grid)).onActionItemClicked(mode, mode.getMenu().findItem(id));
    }

    @Test
    public void imagesListVisibleAndHiddenFilesAndATapOpensTheViewer() throws Exception {
        write(Costants.WhatsDelete_Images, "a.jpg");
        // One file goes in the visible folder and one in the hidden folder, and both must be
        // listed.
        write(Costants.WhatsDelete_Images_hidden, "b.jpg");
        openPage(2);
        assertTrue(Await.until(() -> ImageFragment.adapter.getCount() == 2));
        GridView grid = ImageFragment.gridView;

        // Position 0 is the hidden b.jpg, marked by the eye, and position 1 is the visible a.jpg,
        // as the viewer check below confirms.
        View hiddenRow = grid.getAdapter().getView(0, null, grid);
        assertEquals(View.VISIBLE, hiddenRow.findViewById(R.id.rl_hidden_eye).getVisibility());
        assertEquals(View.GONE, grid.getAdapter().getView(1, null, grid).findViewById(R.id.rl_hidden_eye).getVisibility());

        tap(grid, 1);
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViewpagerActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the tapped position and the full file list through
        // ViewpagerActivity's static fields.
        assertEquals(1, ViewpagerActivity.position);
        assertEquals("a.jpg", new File(ViewpagerActivity.files.get(1).getFilePath()).getName());
    }

    @Test
    public void anEmptyFolderShowsTheEmptyStateAndEachTabReadsItsOwnFolder() throws Exception {
        write(Costants.WhatsDelete_Voice_Notes, "PTT.opus");
        // A voice note exists, but the video tab opens and its own folder is empty.
        openPage(3);
        assertTrue(Await.until(() -> VideoFragment.adapter != null));
        // Extra looper time lets the listing deliver, so the zero count below means an empty
        // result and not one still to arrive.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, VideoFragment.adapter.getCount());
        for (android.support.v4.app.Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof VideoFragment) {
                assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.hide_nofile).getVisibility());
            }
        }

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(5);
        shadowOf(Looper.getMainLooper()).idle();
        // The voice tab must see exactly the one note, which shows that each tab reads only its
        // own folder.
        assertTrue(Await.until(() -> VoiceFragment.adapter != null && VoiceFragment.adapter.getCount() == 1));
    }

    /**
     * Lays the grid out once more, as a thumbnail loading does, then taps the menu ripple of the
     * first cell on screen and lets the ripple complete.
     */
    private static PopupMenu openCellMenu(GridView grid) {
        grid.requestLayout();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View ripple = grid.getChildAt(0).findViewById(R.id.popuplayout);
        // The popup shown before the tap is kept, so the loop below can tell when a new one
        // appears.
        PopupMenu before = ShadowPopupMenu.getLatestPopupMenu();
        long now = SystemClock.uptimeMillis();
        // A down and an up at (5, 5) inside the ripple, 50 ms apart, make one tap.
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ripple.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Up to 100 passes of 20 ms, two seconds of looper time, each drawing the window so the
        // ripple animation advances; the loop stops once a different popup is the latest.
        for (int i = 0; i < 100 && ShadowPopupMenu.getLatestPopupMenu() == before; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            View window = grid.getRootView();
            window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        }
        // If no new popup appeared, this returns the earlier one, which may be null.
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void choose(PopupMenu popup, int id) {
        // Runs the item's action as if it were tapped, then idles so posted results land.
        popup.getMenu().performIdentifierAction(id, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void theCellMenuSharesAndDeletesOnEveryTab() throws Exception {
        // Folders, file names and grid suppliers line up by index, from tab 0 for images to tab 5
        // for statuses.
        File[] folders = {Costants.WhatsDelete_Images, Costants.WhatsDelete_Videos, Costants.WhatsDelete_Audio,
                Costants.WhatsDelete_Voice_Notes, Costants.WhatsDelete_Documents, Costants.WhatsDelete_Status};
        String[] names = {"a.jpg", "a.mp4", "a.mp3", "a.opus", "a.pdf", "a.jpg"};
        // The suppliers read the static gridView fields each time they are called, so every check
        // sees the grid of the current activity.
        Supplier<GridView>[] grids = new Supplier[]{() -> ImageFragment.gridView, () -> VideoFragment.gridView,
                () -> AudioFragment.gridView, () -> VoiceFragment.gridView, () -> DocumentFragment.gridView, () -> StatusFragment.gridView};
        for (int tab = 0; tab < 6; tab++) {
            for (int i = 0; i < 3; i++) {
                // Three files per tab, named 0a.jpg, 1a.jpg and 2a.jpg on the image tab, and
                // likewise on the others.
                write(folders[tab], i + names[tab]);
            }
            // The tab index plus 2 gives the pager page, so images open page 2 and statuses page
            // 7.
            openPage(tab + 2);
            Supplier<GridView> grid = grids[tab];
            assertTrue(Await.until(() -> grid.get() != null && grid.get().getAdapter() != null && grid.get().getAdapter().getCount() == 3));
            // An extra second of looper time lets posted work finish before the cell's menu is
            // used.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            // The file at adapter position 0 is the one that the first on-screen cell's menu is
            // expected to delete.
            File shown = new File(((FileItem) grid.get().getAdapter().getItem(0)).getFilePath());

            // Sharing is checked on the image tab only; the started intent wraps the ACTION_SEND
            // intent in EXTRA_INTENT.
            if (tab == 0) {
                choose(openCellMenu(grid.get()), R.id.nav_share);
                Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
                assertEquals(Intent.ACTION_SEND, share.getAction());
                Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
                // The stream URI must come from the app's FileProvider authority.
                assertEquals("the.softcodes.whatsdeletepro.my.package.name.provider", stream.getAuthority());
            }
            choose(openCellMenu(grid.get()), R.id.nav_delete);

            assertFalse(shown.exists());
            TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
            assertTrue(message.getText().toString().endsWith("Deleted"));
            // The listing must drop to the two remaining files.
            assertTrue(Await.until(() -> grid.get().getAdapter().getCount() == 2));
            activity.finish();
        }
    }

    @Test
    public void multiSelectSelectsAllSharesAndDeletes() throws Exception {
        File first = write(Costants.WhatsDelete_Images, "a.jpg");
        File second = write(Costants.WhatsDelete_Images_hidden, "b.jpg");
        openPage(2);
        assertTrue(Await.until(() -> ImageFragment.adapter.getCount() == 2));
        GridView grid = ImageFragment.gridView;

        // Checking one cell starts the multi-choice action mode, and the tab bar takes the
        // action-bar colour.
        grid.setItemChecked(0, true);
        assertEquals(R.color.actionbarcolor, tabBarColor());
        android.view.ActionMode mode = ImageFragment.imageActionMode;
        Menu menu = mode.getMenu();
        assertTrue(menu.findItem(R.id.delete) != null && menu.findItem(R.id.share) != null);
        // Select-all checks both cells in the grid and records both in the adapter's selection.
        actionItem(grid, mode, R.id.select_all);
        assertEquals(2, grid.getCheckedItemCount());
        assertEquals(2, ImageFragment.adapter.getSelectedIds().size());

        actionItem(grid, mode, R.id.share);
        // The intent that the share starts carries, as EXTRA_INTENT, a send-multiple intent with
        // one stream URI per file.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());

        actionItem(grid, mode, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the dialog must delete both files and end the action mode, which clears
        // imageActionMode; Await allows for this finishing later.
        assertTrue(Await.until(() -> !first.exists() && !second.exists() && ImageFragment.imageActionMode == null));
        // Once the mode ends, the tab bar returns to colorPrimary.
        assertEquals(R.color.colorPrimary, tabBarColor());
    }

    @Test
    public void documentsMultiSelectRecoloursTheTabBarDeletesAndRestoresIt() throws Exception {
        File report = write(Costants.WhatsDelete_Documents, "report.pdf");
        openPage(6);
        assertTrue(Await.until(() -> DocumentFragment.adapter != null && DocumentFragment.adapter.getCount() == 1));

        // The documents tab follows the same path with one file: after the deletion the list is
        // empty and the tab bar colour is restored.
        DocumentFragment.gridView.setItemChecked(0, true);
        assertEquals(R.color.actionbarcolor, tabBarColor());
        actionItem(DocumentFragment.gridView, DocumentFragment.documentActionMode, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(Await.until(() -> !report.exists() && DocumentFragment.documentActionMode == null));
        assertEquals(0, DocumentFragment.adapter.getCount());
        assertEquals(R.color.colorPrimary, tabBarColor());
    }

    @Test
    public void selectAllOnTheVideoAndVoiceTabsPicksEveryFile() throws Exception {
        for (String name : new String[]{"a", "b"}) {
            write(Costants.WhatsDelete_Videos, name + ".mp4");
            write(Costants.WhatsDelete_Voice_Notes, name + ".opus");
        }
        openPage(3);
        assertTrue(Await.until(() -> VideoFragment.adapter != null && VideoFragment.adapter.getCount() == 2));
        // Checking position 1 rather than 0 shows that select-all adds the unchecked cell too: 2
        // selected ids from 1 checked.
        VideoFragment.gridView.setItemChecked(1, true);
        actionItem(VideoFragment.gridView, VideoFragment.videoActionMode, R.id.select_all);
        assertEquals(2, VideoFragment.adapter.getSelectedIds().size());
        // The video mode is finished before the same activity switches to the voice tab.
        VideoFragment.videoActionMode.finish();

        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(5);
        assertTrue(Await.until(() -> VoiceFragment.adapter != null && VoiceFragment.adapter.getCount() == 2));
        VoiceFragment.gridView.setItemChecked(1, true);
        actionItem(VoiceFragment.gridView, VoiceFragment.voiceActionMode, R.id.select_all);
        assertEquals(2, VoiceFragment.adapter.getSelectedIds().size());
    }

    @Test
    public void aVideoStatusIsSharedAsAVideo() throws Exception {
        // A .mp4 in the statuses folder: the share type must follow the file and say video, not
        // image.
        write(Costants.WhatsDelete_Status, "a.mp4");
        openPage(7);
        assertTrue(Await.until(() -> StatusFragment.adapter != null && StatusFragment.adapter.getCount() == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        choose(openCellMenu(StatusFragment.gridView), R.id.nav_share);
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", share.getType());
    }

    @Test
    public void anUnreadableAudioFileIsListedByItsName() throws Exception {
        File song = write(Costants.WhatsDelete_Audio, "broken.mp3");
        // Both the path form and the content-URI form of the data source throw, so whichever one
        // the adapter uses fails to read the file.
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(song.getPath()), new IllegalArgumentException());
        ShadowMediaMetadataRetriever.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(song)),
                new IllegalArgumentException());
        openPage(4);
        assertTrue(Await.until(() -> AudioFragment.adapter != null && AudioFragment.adapter.getCount() == 1));
        // The idle lets the grid lay out, since getChildAt needs a cell on screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        View cell = AudioFragment.gridView.getChildAt(0);
        // With no readable metadata, the cell falls back to the file name, shown in upper case.
        assertEquals("BROKEN.MP3", ((TextView) cell.findViewById(R.id.txt_file_name)).getText().toString());
    }

    @Test
    public void audioFilesOpenInAnotherAppThroughTheFileProvider() throws Exception {
        write(Costants.WhatsDelete_Audio, "song.mp3");
        openPage(4);
        assertTrue(Await.until(() -> AudioFragment.adapter != null && AudioFragment.adapter.getCount() == 1));

        tap(AudioFragment.gridView, 0);

        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("audio/*", open.getType());
        assertEquals("the.softcodes.whatsdeletepro.my.package.name.provider", open.getData().getAuthority());
        // The read-grant flag lets the receiving app open the content URI.
        assertTrue((open.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }
}
