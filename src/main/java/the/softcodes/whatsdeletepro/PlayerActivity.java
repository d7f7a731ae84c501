/*
 * Plays local video files full screen. It takes the file list and starting index from static
 * fields that cust_play_Video sets before launching the activity. play_Next and play_Previous walk
 * that shared list from the current position to the nearest entry whose path ends in "mp4" and
 * switch the static player bvp to it. They therefore depend on an instance having already created
 * bvp. A rotation button toggles between portrait and landscape, and playback pauses with the
 * activity.
 */
package the.softcodes.whatsdeletepro;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.List;

import the.softcodes.whatsdeletepro.AdsHelper.AdsLoader;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.VideoPlayer.BetterVideoPlayer;

public class PlayerActivity extends AppCompatActivity {
    /**
     * Static so that play_Next and play_Previous can reach the player without an instance. It is
     * assigned in onCreate.
     */
    public static BetterVideoPlayer bvp;
    ImageView rotationButton;
    public static RelativeLayout player_addview;
    private AdView adView;
    private AdsLoader adsLoader;
    /**
     * Index into files of the video now playing. The navigation methods update it after each
     * switch.
     */
    public static int position = 0;
    public static List<FileItem> files;
    File currentFile;



    /**
     * Stores the list and index before starting the activity, because onCreate reads them from
     * these static fields. With a null context, the fields are still set but nothing is launched.
     */
    public static void cust_play_Video(Context cntxt, List<FileItem> files, int position) {
        PlayerActivity.files = files;
        PlayerActivity.position = position;
        try {
            if (cntxt!=null) {

                Intent i = new Intent(cntxt, PlayerActivity.class);
                cntxt.startActivity(i);
            }
        }catch (Exception ex){
        }

    }


    public static void play_Next() {
        // Example: 5 entries, position 1, entry 2 not an mp4, entry 3 an mp4. The search starts at
        // 2, skips it, plays 3 and sets position to 3. At the last entry (position 4), nothing
        // happens.
        if (files.size() != position + 1) {
            int next = position + 1;
            if (next >= files.size() || next <= 0) {
                return;
            }
            for (int i1 = next; i1 < files.size(); i1++) {
                if (files.get(i1).getFilePath().endsWith("mp4")) {
                    File front = new File(files.get(i1).getFilePath());
                    if (front.getName().endsWith("mp4")) {
                        bvp.reset();
                        bvp.setSource(Uri.fromFile(front));
                        bvp.txtvideo_name.setText(front.getName());
                        PlayerActivity.position = i1;
                    }
                    // Stops at the first path ending in "mp4" whether or not the name check above
                    // switched the video.
                    break;
                }

            }

        }

    }

    public static void play_Previous() {
        // Mirrors play_Next. At index 0 nothing happens; otherwise the search runs downward from
        // position - 1 to 0 and plays the first mp4 it finds.
        if (position != 0) {
            int previous = position - 1;
            if (previous >= files.size() || previous < 0) {
                return;
            }
            for (int i = previous; i >= 0; i--) {
                if (files.get(i).getFilePath().endsWith("mp4")) {

                    File front = new File(files.get(i).getFilePath());
                    if (front.getName().endsWith("mp4")) {
                        bvp.reset();
                        bvp.setSource(Uri.fromFile(front));
                        bvp.txtvideo_name.setText(front.getName());
                        PlayerActivity.position = i;
                    }
                    break;
                }

            }

        }


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();


    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Has to run before setContentView, which is why it comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_player);

        adsLoader = new AdsLoader(this);

        adView = (AdView) findViewById(R.id.banner);
        adsLoader.bannerAd(adView);

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        bvp = (BetterVideoPlayer) findViewById(R.id.bvp);

        rotationButton = (ImageView) findViewById(R.id.imageview_rotation);
        player_addview = (RelativeLayout) findViewById(R.id.player_addview);

        // Relies on cust_play_Video having set files and position first; after the process is
        // restored the static list is gone, and there is nothing to play.
        if (files == null) {
            finish();
            return;
        }
        // position must be a valid index into files, as left by cust_play_Video or the navigation
        // methods.
        currentFile = new File(files.get(position).getFilePath());


        bvp.setAutoPlay(true);
        bvp.setSource(Uri.fromFile(currentFile));
        bvp.txtvideo_name.setText(currentFile.getName());


        rotationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Asks for the opposite of the current orientation. The requested orientation then
                // stays fixed until the button is pressed again.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }

            }
        });
        bvp.setHideControlsOnPlay(true);
        bvp.enableSwipeGestures(getWindow());

    }

    @Override
    public void onPause() {
        // Pauses playback before the activity's own pause handling.
        bvp.pause();
        super.onPause();
    }
}
