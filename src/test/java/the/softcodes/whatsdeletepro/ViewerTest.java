/*
 * Builds a throwaway media folder, then drives the viewer and player activities, which take their
 * file list through static fields set before launch. setUp points external storage at the parent
 * of Costants.WhatsDelete, clears that tree and recreates the folders. It then writes three
 * one-byte files into the videos folder and registers each with ShadowMediaPlayer as a 10-second
 * clip, so the player can prepare them without real media.
 */
package the.softcodes.whatsdeletepro;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import the.softcodes.whatsdeletepro.LoaderClasses.Costants;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The full-screen pager and the in-app video player.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    /**
     * JUnit makes a new instance for each test, so this list starts empty every time; tests trim
     * it before handing it over.
     */
    private final List<FileItem> files = new ArrayList<>();

    @Before
    public void setUp() throws IOException {
        // Pointing external storage at the folder that holds WhatsDelete keeps paths derived from
        // Environment in the same tree as the Costants files.
        ShadowEnvironment.setExternalStorageDirectory(Costants.WhatsDelete.getParentFile().toPath());
        // Clearing first means each test starts with only the three files written below.
        MediaCaptureTest.deleteTree(Costants.WhatsDelete);
        StartupScreens.createDirs();
        for (String name : new String[]{"a.jpg", "v1.mp4", "v2.mp4"}) {
            File file = new File(Costants.WhatsDelete_Videos, name);
            // One byte is enough, because the file only has to exist and be shareable;
            // ShadowMediaPlayer supplies the playback details.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(1);
            }
            files.add(new FileItem(file.getPath()));
            // Registration is keyed by the file Uri; without it the shadow player would have no
            // media info for that source.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(file)),
                    new ShadowMediaPlayer.MediaInfo(10000, 0));
        }
    }

    /** The player's control with this description, shown or not. */
    private static View control(View view, String description) {
        // A depth-first search that checks the view itself and then each child in order, returning
        // the first match, or null when there is none.
        if (description.equals(view.getContentDescription())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = control(((ViewGroup) view).getChildAt(i), description);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thePagerSwipesPlaysSharesAndDeletes() throws Exception {
        // The list and start index go in through the static call before the activity is built; the
        // first argument is null because Robolectric does the launch.
        ViewpagerActivity.customImageViewer(null, files, 0);
        final ViewpagerActivity activity = Robolectric.buildActivity(ViewpagerActivity.class).setup().get();
        TextView position = activity.findViewById(R.id.textviewposition);
        // The counter is one-based: index 0 of three files shows 1/3.
        assertEquals("1/3", position.getText().toString());

        ViewPager pager = activity.findViewById(R.id.pager);
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2/3", position.getText().toString());
        // Child order need not match page order, so the loop picks a child whose play button is
        // visible rather than trusting index 1.
        View page = pager.getChildAt(1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).findViewById(R.id.btn_play).getVisibility() == View.VISIBLE) {
                page = pager.getChildAt(i);
            }
        }
        page.findViewById(R.id.btn_play).performClick();
        assertEquals(PlayerActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The static position passed to the player is the pager's current index, 1.
        assertEquals(1, PlayerActivity.position);

        activity.findViewById(R.id.img_farword).performClick();
        // A one-element array lets the lambda keep the intent it found; the share is awaited
        // rather than read at once.
        final Intent[] chooser = new Intent[1];
        assertTrue(Await.until(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null));
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT; its type and stream come
        // from the current file, v1.mp4.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("video/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("v1.mp4"));

        activity.findViewById(R.id.img_delete).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(new File(Costants.WhatsDelete_Videos, "v1.mp4").exists());
        // Deleting removes the entry from the static list as well as the file; the counter then
        // reads 2/2, meaning index 1 of the two left.
        assertEquals(2, ViewpagerActivity.files.size());
        assertEquals("2/2", position.getText().toString());
    }

    @Test
    public void deletingOnTheLastPageClosesTheViewer() {
        files.remove(2);
        // With two files and the viewer on the last one, deleting it leaves one file and must
        // close the viewer.
        ViewpagerActivity.customImageViewer(null, files, 1);
        ViewpagerActivity activity = Robolectric.buildActivity(ViewpagerActivity.class).setup().get();

        activity.findViewById(R.id.img_delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(new File(Costants.WhatsDelete_Videos, "v1.mp4").exists());
        assertEquals(1, ViewpagerActivity.files.size());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void restoredWithoutTheirListTheViewerAndThePlayerClose() {
        // Null static lists stand for an activity restored without its list; both activities must
        // finish instead of showing.
        ViewpagerActivity.files = null;
        PlayerActivity.files = null;

        assertTrue(Robolectric.buildActivity(ViewpagerActivity.class).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(PlayerActivity.class).setup().get().isFinishing());
    }

    @Test
    public void thePlayerPlaysStepsBetweenVideosRotatesAndPausesWhenLeft() {
        // Dropping a.jpg leaves the two videos, and the player starts at index 0.
        files.remove(0);
        PlayerActivity.cust_play_Video(null, files, 0);
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class).setup();
        PlayerActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        View player = activity.findViewById(R.id.bvp);

        // The current file's name is read from the label reached through the static bvp field.
        assertEquals("v1.mp4", PlayerActivity.bvp.txtvideo_name.getText().toString());
        View pause = control(player, "Pause");
        assertTrue(pause != null);
        // A Pause control means playback started on its own, and its container stays hidden while
        // the controls are not shown.
        assertEquals(View.GONE, ((View) pause.getParent()).getVisibility());

        // Next and Previous are clicked although their container is hidden, because performClick
        // does not check visibility.
        control(player, "Next").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v2.mp4", PlayerActivity.bvp.txtvideo_name.getText().toString());
        assertTrue(control(player, "Pause") != null);
        control(player, "Previous").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("v1.mp4", PlayerActivity.bvp.txtvideo_name.getText().toString());

        activity.findViewById(R.id.imageview_rotation).performClick();
        // One tap of the rotation control requests landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());

        // Pausing the activity must pause playback, so the control turns into Play and the
        // controls become visible.
        controller.pause();
        View play = control(player, "Play");
        assertTrue(play != null);
        assertEquals(View.VISIBLE, ((View) play.getParent()).getVisibility());
    }
}
