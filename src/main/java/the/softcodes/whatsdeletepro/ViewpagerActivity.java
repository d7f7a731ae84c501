/*
 * A full-screen viewer that pages through a list of files handed over in static fields by
 * customImageViewer, with delete and share buttons, a banner ad, and an interstitial shown on
 * every 14th page change when one is loaded. The static files and position are shared with the
 * static playFile method, and position follows the selected page, so delete, share and play act on
 * the file on screen. Deleting removes the item from the shared list and sets a flag. Leaving with
 * that flag set refreshes the image, video and status fragments.
 */
package the.softcodes.whatsdeletepro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.util.List;

import the.softcodes.whatsdeletepro.Adapters.CustomPagerAdapter;
import the.softcodes.whatsdeletepro.Fragments.ImageFragment;
import the.softcodes.whatsdeletepro.Fragments.StatusFragment;
import the.softcodes.whatsdeletepro.Fragments.VideoFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;

public class ViewpagerActivity extends AppCompatActivity {

    private ViewPager viewPager;
    CustomPagerAdapter adapter;
    /**
     * Set by customImageViewer before the activity starts; this is the caller's list object, and
     * delete removes items from it.
     */
    public static List<FileItem> files;
    /**
     * Index of the page on screen, kept current by onPageSelected.
     */
    public static int position;
    TextView positionText;
    public static RelativeLayout img_delete, img_farword, img_back, hidethis, text_layout;
    private AdView adView;
    private InterstitialAd interstitialAd;
    AdRequest adRequest;
    /**
     * Becomes 1 once the delete dialog is confirmed, which triggers the fragment refresh on
     * leaving.
     */
    int deleted = 0;
    /**
     * Page selections since the last interstitial attempt.
     */
    int pageChangeCount = 0;

    /**
     * Stores the list and start index in static fields and then opens the viewer; any failure to
     * start the activity is swallowed.
     */
    public static void customImageViewer(Context context, List<FileItem> files, int pos) {
        ViewpagerActivity.files = files;
        position = pos;

        if (context != null) {
            try {
                context.startActivity(new Intent(context, ViewpagerActivity.class));
            } catch (Exception e) {

            }
        }
    }

    /**
     * Tries the app's own player first. On any exception, it falls back to an ACTION_VIEW intent
     * with a FileProvider URI, whose authority must match a provider the app declares.
     */
    public static void playFile(Context context) {
        try {
            PlayerActivity.cust_play_Video(context, ViewpagerActivity.files, position);
        } catch (Exception e) {
            File fileToPlay = new File(ViewpagerActivity.files.get(position).getFilePath());
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri videoURI = FileProvider.getUriForFile(context, context.getApplicationContext()
                    .getPackageName() + ".my.package.name.provider", fileToPlay);
            // Lets the receiving app read the content URI without storage permission of its own.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(videoURI, "video/*");
            try {
                context.startActivity(intent);
            } catch (Exception e1) {
                // Reached when no installed app can handle the view intent.
                Toast.makeText(context, "Something went wrong.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The fragments are refreshed only if something was deleted.
        if (deleted == 1) {
            ImageFragment.refresh();
            VideoFragment.refresh();
            StatusFragment.refresh();
        }
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_viewpager);

        //Banner Adds
        adView = (AdView) findViewById(R.id.banner);
        adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // On a failed load, the same request is loaded again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                adView.loadAd(adRequest);
            }
        });

        //Inters adds
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstial_adds_keys));
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                interstitialAd.loadAd(adRequest);
            }
        });

        viewPager = (ViewPager) findViewById(R.id.pager);
        positionText = (TextView) findViewById(R.id.textviewposition);
        img_delete = (RelativeLayout) findViewById(R.id.img_delete);
        img_farword = (RelativeLayout) findViewById(R.id.img_farword);
        img_back = (RelativeLayout) findViewById(R.id.img_back);
        hidethis = findViewById(R.id.hidethis);
        text_layout = findViewById(R.id.text_layout);

        // Hides the overlay 1.5 seconds after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hidethis.setVisibility(View.INVISIBLE);
            }
        }, 1500);

        text_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
                if (deleted == 1) {
                    ImageFragment.refresh();
                    VideoFragment.refresh();
                    StatusFragment.refresh();
                }
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        // After the process is restored the static list is gone, and there is nothing to show.
        if (files == null) {
            finish();
            return;
        }
        // Shown 1-based: with position 0 of 5 files, the text reads "1/5".
        positionText.setText((position + 1) + "/" + files.size());

        if (files != null) {
            adapter = new CustomPagerAdapter(this, files);
            viewPager.setAdapter(adapter);
        }

        // Opens on the index chosen by the caller.
        viewPager.setCurrentItem(position);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                pageChangeCount++;

                // The count starts at 0 and is incremented first, so the 14th selection triggers
                // an attempt. A new ad is then created and loaded for the next round, whether or
                // not one was shown.
                if (pageChangeCount > 13) {
                    if (interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    pageChangeCount = 0;
                    interstitialAd = new InterstitialAd(ViewpagerActivity.this);
                    interstitialAd.setAdUnitId(getString(R.string.interstial_adds_keys));
                    interstitialAd.loadAd(adRequest);
                }

                try {
                    positionText.setText((i + 1) + "/" + files.size());
                } catch (Exception e) {

                }
                try {
                    // Keeping the static position current is what makes the delete, share and
                    // playFile handlers act on the page on screen.
                    position = i;
                } catch (Exception ignored) {

                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    builder = new AlertDialog.Builder(ViewpagerActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    builder = new AlertDialog.Builder(ViewpagerActivity.this);
                }
                builder.setMessage("Delete?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    // Set before the deletion is tried, so even a failed delete
                                    // still triggers the refresh when leaving.
                                    deleted = 1;

                                } catch (Exception e) {

                                }
                                // Captured before the list shrinks; after removal, this index
                                // holds the following file.
                                int pos = position;
                                File file = new File(files.get(position).getFilePath());
                                // If the file is already gone or cannot be deleted, nothing is
                                // removed from the list and the pager is left unchanged.
                                if (file.exists() && file.delete()) {
                                    files.remove(position);

                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                        // Asks the media scanner to update its entry for the
                                        // deleted file.
                                        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                        Uri uri = Uri.fromFile(new File(file + ""));
                                        intent.setData(uri);
                                        ViewpagerActivity.this.sendBroadcast(intent);
                                    } else {
                                        // Before KitKat, a media-mounted broadcast for all of
                                        // external storage is used to trigger a rescan.
                                        ViewpagerActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                                    }

                                    // Sent on every version, in addition to the version-specific
                                    // broadcast above.
                                    ViewpagerActivity.this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(file + ""))));

                                    // Equal means the deleted item was the last one. For example,
                                    // with 5 files and index 4 deleted, the size is now 4, so the
                                    // viewer closes, after the pager is told of the removal.
                                    if (pos == files.size()) {
                                        adapter.notifyDataSetChanged();
                                        onBackPressed();
                                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                                    } else {
                                        // The adapter is rebuilt and the pager reopened at the
                                        // same index. For example, deleting index 1 of 5 leaves 4
                                        // files, so index 1 now shows the former third file and
                                        // the text reads "2/4".
                                        adapter = new CustomPagerAdapter(ViewpagerActivity.this, files);
                                        viewPager.setAdapter(adapter);
                                        viewPager.setCurrentItem(pos);
                                        positionText.setText((pos + 1) + "/" + files.size());
                                    }
                                }
                            }
                        })
                        .setNegativeButton("No", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
            }
        });

        img_farword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Builds and launches the share intent on a background thread, reading position
                // when it runs.
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        File fileWithinMyDir = new File(files.get(position).getFilePath());
                        Uri fileUri = FileProvider.getUriForFile(ViewpagerActivity.this, ViewpagerActivity.this.getApplicationContext()
                                .getPackageName() + ".my.package.name.provider", fileWithinMyDir);
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType(fileWithinMyDir.getName().endsWith("mp4") ? "video/*" : "image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                        // Grant permission to read the file.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // Failures to launch the chooser are ignored.
                            startActivity(Intent.createChooser(shareIntent, "Share File"));
                        } catch (Exception ignored) {

                        }
                    }
                });
            }
        });
    }
}
