/*
 * Shows the saved chat messages of one contact, named by the "title" intent extra, in a list
 * filled from DatabaseHelper. onCreate wires the views, loads a banner ad and starts a background
 * query whose result becomes a new adapter; pull-to-refresh repeats the same query. A delete
 * button asks for confirmation, removes the contact's title and chat rows off the main thread,
 * shows a toast and closes the screen. Long-pressing a row copies its message to the clipboard.
 * Back presses are counted in shared preferences so that an interstitial appears every ninth
 * press.
 */
package the.softcodes.whatsdeletepro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import the.softcodes.whatsdeletepro.Adapters.ListViewAdapterForSingleAllChat;
import the.softcodes.whatsdeletepro.AdsHelper.AdsLoader;
import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;
import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForAllSingleChat;

public class AllChatActivity extends AppCompatActivity {

    DatabaseHelper dbHelper;

    RelativeLayout backLayout, titleLayout, deleteLayout;
    TextView titleView;
    /**
     * Empty means no contact was passed; both loaders skip the query in that case, so chatList
     * stays as it was (null on first load).
     */
    String contactTitle = "";

    CircleImageView profileImage;

    /**
     * Written by the background loaders and read by the adapter and the long-click handler, so it
     * must hold the rows the current adapter is showing.
     */
    List<GetterSetterForAllSingleChat> chatList;
    ListViewAdapterForSingleAllChat chatAdapter;
    ListView listView;
    SwipeRefreshLayout swipeLayout;
    ImageView moveTopButton;

    private AdsLoader adsLoader;
    private AdView adView;
    private ProgressDialog dialogbox = null;

    RelativeLayout adContainer;
    /**
     * Copy of the back-press count read from preferences at each back press; it is not kept
     * between presses on its own.
     */
    int adCount = 0;



    /**
     * Only acts on Lollipop and above. The window must draw system bar backgrounds for
     * setStatusBarColor to take effect; older versions keep their default bar.
     */
    public void betteryBarColor() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // clear FLAG_FULLSCREEN flag:
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            getWindow().setStatusBarColor(getResources().getColor(R.color.bettery_bar_color));
        }
    }


    @Override
    public void onBackPressed() {

        // The count lives in its own preference file, so it survives restarts and is separate from
        // other screens.
        SharedPreferences countPreferences = getSharedPreferences("Back_Press_Count_All_Chat", MODE_PRIVATE);
        try {
            adCount = countPreferences.getInt("Ad_Count_Chat", 0);

        } catch (Exception e) {
        }

        // show an interstitial after every few back presses
        if (adCount > 7) {

            // Trace from a stored 0: presses one to eight store 1 to 8, and the ninth press reads
            // 8, shows the ad and stores 0 again.
            adsLoader.showInterstitial();

            SharedPreferences.Editor editor = countPreferences.edit();
            editor.putInt("Ad_Count_Chat", 0);

            editor.apply();
        } else {
            SharedPreferences.Editor editor = countPreferences.edit();
            try {
                editor.putInt("Ad_Count_Chat", adCount + 1);
                editor.apply();

            } catch (Exception ex) {

            }
        }


        // The ad bookkeeping runs first, then the default back handling closes the activity and
        // the fade transition replaces the default animation.
        super.onBackPressed();

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @SuppressLint({"SetTextI18n", "StaticFieldLeak", "ClickableViewAccessibility"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        // Wrapped so that a failure while styling the status bar cannot stop the screen from being
        // built.
        try {
            betteryBarColor();
        } catch (Exception Ex) {

        }
        setContentView(R.layout.activity_all_chat);

        adContainer = (RelativeLayout) findViewById(R.id.addview);
        adsLoader = new AdsLoader(this);
        adView = (AdView) findViewById(R.id.banner);

        // The banner is requested as soon as its view is found, before the list is set up.
        adsLoader.bannerAd(adView);

        listView = (ListView) findViewById(R.id.lv_text);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);

        deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
        titleView = (TextView) findViewById(R.id.tv_title);
        profileImage = (CircleImageView) findViewById(R.id.iv_Dp);

        // One dialog is created here and reused by every delete task for its "Please wait"
        // message.
        dialogbox = new ProgressDialog(this);

        moveTopButton = (ImageView) findViewById(R.id.img_move_top);

        moveTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Jumps back to the first row; the button is shown and hidden by the scroll
                // listener below.
                listView.setSelectionAfterHeaderView();
            }
        });

        dbHelper = new DatabaseHelper(this);


        // The title picks which contact's rows are queried, deleted and shown in the header.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            try {
                contactTitle = bundle.getString("title");

            } catch (Exception Ex) {

            }
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes and then runs onBackPressed, so this button also advances the
                // back-press ad count.
                finish();

                onBackPressed();

                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

            }
        });





        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Previous first visible position, kept between scroll events to tell the scroll
            // direction.
            private int mLastFirstVisibleItem;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // only allow pull-to-refresh when the list is scrolled to the very top
                if (listView.getChildAt(0) != null) {
                    swipeLayout.setEnabled(listView.getFirstVisiblePosition() == 0 && listView.getChildAt(0).getTop() == 0);
                }

                // A growing first index means scrolling down, for example 3 to 5, which shows the
                // move-top button; a shrinking index hides it; equal values leave it as is.
                if (this.mLastFirstVisibleItem < firstVisibleItem) {

                    moveTopButton.setVisibility(View.VISIBLE);

                }
                if (this.mLastFirstVisibleItem > firstVisibleItem) {

                    moveTopButton.setVisibility(View.INVISIBLE);

                }
                this.mLastFirstVisibleItem = firstVisibleItem;


            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }
        });


        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
        // A refresh reruns the same query as the first load and replaces the adapter with the new
        // result.
        swipeLayout.setOnRefreshListener(new android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onRefresh() {


                new AsyncTask<Void, Void, Void>() {
                    @Override
                    protected Void doInBackground(Void... voids) {

                        // With no title the query is skipped and the old chatList is shown again.
                        if (!contactTitle.equals("")) {

                            chatList = dbHelper.getAllChatAgaistSingleTitle(contactTitle);
                        }

                        return null;
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {

                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        // A fresh adapter is built each time instead of changing the old one, so
                        // the list always matches the current chatList.
                        chatAdapter = new ListViewAdapterForSingleAllChat(AllChatActivity.this, R.layout.rowforallchatactivity, chatList);

                        listView.setAdapter(chatAdapter);

                        super.onPostExecute(aVoid);
                    }

                    @Override
                    protected void onPreExecute() {

                        // The swipe gesture already shows the spinner; this only turns it on when
                        // the refresh started some other way.
                        if (!swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(true);
                        }


                        super.onPreExecute();
                    }
                }.execute();


            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                AlertDialog.Builder builder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                    builder = new AlertDialog.Builder(AllChatActivity.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                else
                    builder = new AlertDialog.Builder(AllChatActivity.this);

                builder.setTitle(Html.fromHtml(""))
                        .setMessage("Are you sure you to erase chat from " + contactTitle + " ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @SuppressLint("StaticFieldLeak")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                // continue with delete
                                new AsyncTask<Void, Void, Void>() {
                                    // Set on the background thread if either delete throws, and
                                    // read in onPostExecute to pick the toast text.
                                    boolean failed;

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {

                                            // The title row is removed first; if that throws, the
                                            // chat rows are not deleted and failed is set.
                                            dbHelper.deleteTitle(contactTitle);

                                            dbHelper.delelteTitleChat(contactTitle);

                                        } catch (Exception Ex) {
                                            failed = true;
                                        }
                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {
                                        super.onPostExecute(aVoid);

                                        // The dialog is hidden before the screen closes.
                                        if (dialogbox != null && dialogbox.isShowing()) {
                                            dialogbox.dismiss();
                                        }

                                        // The screen closes through both calls, which also
                                        // advances the back-press count, and only then is the
                                        // outcome shown.
                                        finish();
                                        onBackPressed();

                                        Toast.makeText(AllChatActivity.this, failed ? "Chat not erased" : "Chat Erased", Toast.LENGTH_SHORT).show();


                                    }

                                    @Override
                                    protected void onPreExecute() {
                                        super.onPreExecute();

                                        // The dialog cannot be cancelled, so the user cannot leave
                                        // or act while the rows are being removed.
                                        dialogbox.setMessage("Please wait...");
                                        dialogbox.show();

                                        dialogbox.setCancelable(false);
                                        dialogbox.setCanceledOnTouchOutside(false);
                                    }
                                }.execute();

                            }
                        })
                        .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        });

                AlertDialog alertDialog = builder.create();
                alertDialog.show();

                // The dialog's buttons exist only after show(), so their colors are set here and
                // not on the builder.
                alertDialog.setCancelable(true);
                alertDialog.setCanceledOnTouchOutside(false);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.color_yellowish));
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.color_yellowish));


            }
        });

        // Puts the contact title in the header at once, before the messages arrive.
        titleView.setText("" + contactTitle);


        // The first load runs the same steps as a refresh: spinner on, query off the main thread,
        // then a new adapter and spinner off.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                if (!contactTitle.equals("")) {

                    chatList = dbHelper.getAllChatAgaistSingleTitle(contactTitle);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {

                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                chatAdapter = new ListViewAdapterForSingleAllChat(AllChatActivity.this, R.layout.rowforallchatactivity, chatList);

                listView.setAdapter(chatAdapter);

                super.onPostExecute(aVoid);
            }

            @Override
            protected void onPreExecute() {

                if (!swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(true);
                }


                super.onPreExecute();
            }
        }.execute();


        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {


                // Row i maps to index size-1-i, so with 5 messages the top row (0) copies entry 4.
                // Returning false marks the long press as not consumed.
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // the list is shown in reverse order
                ClipData clip = ClipData.newPlainText("label", chatList.get((chatList.size() - 1) - i).getMessage());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clip);
                }
                Toast.makeText(AllChatActivity.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();

                return false;
            }
        });

        try {
            Intent anyIntent = getIntent();
            if (anyIntent != null) {
                // The same extra may be a string path or an int resource id; getIntExtra gives the
                // -1 default when the value is not an int, and then the string is loaded.
                String iconPath = anyIntent.getStringExtra("user_icon");

                int iconPath1 = anyIntent.getIntExtra("user_icon", -1);

                // The whole block is in a try, so any failure here leaves the default profile
                // image.
                if (iconPath1 == -1) {
                    Log.e("ICON_PATH", iconPath);
                    Glide.with(this).load(iconPath).into(profileImage);
                } else {
                    Glide.with(this).load(iconPath1).into(profileImage);
                }
            }
        } catch (Exception ex) {
        }


    }

}
