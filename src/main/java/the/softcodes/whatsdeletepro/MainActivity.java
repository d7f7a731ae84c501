/*
 * Builds the main screen. It starts the NewFileDetection service, ties a tab strip to a pager of
 * eight fragments, loads a banner ad into R.id.banner, and links two top-bar views to
 * SettingActivity and AppsList. The static fields expose views of the latest instance to other
 * classes. TITLES sets both the page count and the tab labels, so its order must match the switch
 * in getItem. On each resume, the MOVE flag in the MOVE_TO_TEXT preferences sends the pager back
 * to the first page, and the flag is then cleared.
 */
package the.softcodes.whatsdeletepro;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;

import the.softcodes.whatsdeletepro.AdsHelper.AdsLoader;
import the.softcodes.whatsdeletepro.BGService.NewFileDetection;
import the.softcodes.whatsdeletepro.Fragments.AudioFragment;
import the.softcodes.whatsdeletepro.Fragments.DeletedMessagesFragment;
import the.softcodes.whatsdeletepro.Fragments.DocumentFragment;
import the.softcodes.whatsdeletepro.Fragments.ImageFragment;
import the.softcodes.whatsdeletepro.Fragments.StatusFragment;
import the.softcodes.whatsdeletepro.Fragments.TextFragment;
import the.softcodes.whatsdeletepro.Fragments.VideoFragment;
import the.softcodes.whatsdeletepro.Fragments.VoiceFragment;

/**
 * The main screen: a tab per page (chats, deleted messages and the media folders), a banner, and
 * two controls in the top bar for Settings and the app list. It starts the media watching service.
 */
public class MainActivity extends AppCompatActivity {

    public static boolean adLoadCheck;
    /**
     * These are static handles, so they always point at the views of the most recently created
     * MainActivity.
     */
    public static RelativeLayout addview;
    public static TabLayout tbl_pages;

    /**
     * Entry i is the title of page i in PagesAdapter.getItem, and the length of the array is the
     * number of pages.
     */
    static final String[] TITLES = {"Chats", "Deleted", "Images", "Videos", "Audio", "Voice", "Documents", "Status"};

    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Zero tells AppsList it was not reached from the intro, so its back press only finishes
        // instead of opening this screen again.
        StartupScreens.checkintent = 0;

        // From Android O a background app may not start a plain service, so the foreground variant
        // is used there; that service then has to call startForeground soon, or the system stops
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(new Intent(this, NewFileDetection.class));
        } else {
            startService(new Intent(this, NewFileDetection.class));
        }

        addview = (RelativeLayout) findViewById(R.id.addview);
        tbl_pages = (TabLayout) findViewById(R.id.tabs);
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(new PagesAdapter(getSupportFragmentManager()));
        // The tabs take their count and their labels from the adapter's getCount and getPageTitle.
        tbl_pages.setupWithViewPager(viewPager);

        new AdsLoader(this).bannerAd((AdView) findViewById(R.id.banner));

        findViewById(R.id.tv_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        findViewById(R.id.tv_apps_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity.this, AppsList.class));
            }
        });
    }

    /**
     * An alert about a deleted message sets MOVE; the screen then opens on the chats page.
     */
    @Override
    protected void onResume() {
        super.onResume();
        SharedPreferences moveToTextPrefs = getSharedPreferences("MOVE_TO_TEXT", MODE_PRIVATE);
        if (moveToTextPrefs.getBoolean("MOVE", false)) {
            viewPager.setCurrentItem(0);
            // Clearing the flag once it is used means the jump happens once per alert, not on
            // every resume.
            moveToTextPrefs.edit().putBoolean("MOVE", false).apply();
        }
    }

    /**
     * FragmentPagerAdapter keeps the fragments it creates in the FragmentManager, so getItem runs
     * only the first time a page is needed, and each call must return a new fragment.
     */
    class PagesAdapter extends FragmentPagerAdapter {
        PagesAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public Fragment getItem(int i) {
            switch (i) {
                case 0:
                    return new TextFragment();
                case 1:
                    return new DeletedMessagesFragment();
                case 2:
                    return new ImageFragment();
                case 3:
                    return new VideoFragment();
                case 4:
                    return new AudioFragment();
                case 5:
                    return new VoiceFragment();
                case 6:
                    return new DocumentFragment();
                // Index 7, and any index beyond it, falls through to the status page.
                default:
                    return new StatusFragment();
            }
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int i) {
            return TITLES[i];
        }
    }
}
