/*
 * Shows the stored messages for one chat title, which arrives in the launching intent's "title"
 * extra. The messages are loaded from DatabaseHelper on a background AsyncTask, both at start and
 * on pull-to-refresh, and the list adapter is rebuilt on the UI thread. The shared fields
 * chatTitle and chatList tie the steps together: onCreate sets the title, the load tasks fill the
 * list, and the long-press copy and the delete dialog read both back. Deleting runs two database
 * calls off the main thread behind a non-cancelable progress dialog and then closes the screen.
 * Back presses are counted in shared preferences so that an interstitial ad appears once the
 * stored count passes seven.
 */
package the.softcodes.whatsdeletepro;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;

import java.util.List;

import the.softcodes.whatsdeletepro.Adapters.ListViewAdapterForSingleAllChat;
import the.softcodes.whatsdeletepro.AdsHelper.AdsLoader;
import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;
import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForAllSingleChat;

public class AllChatActivity_Other extends AppCompatActivity {

    RelativeLayout addViewLayout;
    private AdView adView;
    private AdsLoader adsLoader;

    DatabaseHelper databaseHelper;
    ListView chatListView;
    SwipeRefreshLayout swipeLayout;
    RelativeLayout backLayout;
    RelativeLayout titleLayout;
    RelativeLayout deleteLayout;
    TextView titleText;
    /**
     * Filled by the background load tasks and read by the long-press handler. It stays unset when
     * chatTitle is empty, because both loads skip the query then.
     */
    List<GetterSetterForAllSingleChat> chatList;
    ListViewAdapterForSingleAllChat chatAdapter;
    ImageView moveTopImage;
    /**
     * Stays empty when no extras are supplied. Every query, the delete and the dialog text use
     * this value.
     */
    String chatTitle = "";
    /**
     * In-memory copy of the persisted back-press counter. It is re-read from preferences on each
     * back press rather than trusted between calls.
     */
    int backPressCount = 0;
    /**
     * Created once in onCreate and reused by the delete task for its "Please wait..." message.
     */
    private ProgressDialog dialogbox = null;


    /**
     * On Lollipop and later, this leaves fullscreen mode and paints the status bar with
     * colorPrimaryDark. Older versions are left unchanged. onCreate wraps the call in a try/catch.
     */
    public void betteryBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = this.getWindow();
// clear FLAG_FULLSCREEN flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
// finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
    }

    @Override
    public void onBackPressed() {
        // Worked count: stored values 0 through 7 are each incremented by one. When the stored
        // value reaches 8, which is greater than 7, the interstitial is shown and the value resets
        // to 0. Starting from 0, the ad therefore appears on the ninth back press.
        SharedPreferences countPreferences = getSharedPreferences("Back_Press_Count_All_Chat", Context.MODE_PRIVATE);
        try {
            // If the key holds a non-int value, getInt throws. The catch then leaves
            // backPressCount at whatever the field last held.
            backPressCount = countPreferences.getInt("Ad_Count_Chat", 0);
        } catch (Exception e) {
        }

        if (backPressCount > 7) {
            adsLoader.showInterstitial();
            SharedPreferences.Editor editor = countPreferences.edit();
            editor.putInt("Ad_Count_Chat", 0);
            editor.apply();


        } else {

            SharedPreferences.Editor editor = countPreferences.edit();
            try {

                editor.putInt("Ad_Count_Chat", (backPressCount + 1));
                editor.apply();


            } catch (Exception e) {
            }
        }
        // Runs in both branches, so the screen closes whether or not an ad was requested.
        super.onBackPressed();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    @SuppressLint("StaticFieldLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets AppCompat inflate vector drawables from resources on older platform versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        try {
            betteryBarColor();
        } catch (Exception ex) {

        }
        setContentView(R.layout.activity_all_chat__other);


        addViewLayout = (RelativeLayout) findViewById(R.id.addview);

        // The banner loads into R.id.banner. The same adsLoader later serves the interstitial in
        // onBackPressed.
        adsLoader = new AdsLoader(this);
        adView = (AdView) findViewById(R.id.banner);
        adsLoader.bannerAd(adView);

        chatListView = (ListView) findViewById(R.id.lv_text);

        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);

        backLayout = (RelativeLayout) findViewById(R.id.rl_back);
        titleLayout = (RelativeLayout) findViewById(R.id.rl_title);
        deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete);
        titleText = (TextView) findViewById(R.id.tv_title);

        dialogbox = new ProgressDialog(AllChatActivity_Other.this);

        moveTopImage = (ImageView) findViewById(R.id.img_move_top);
        moveTopImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Jumps the list back to its first item.
                chatListView.setSelectionAfterHeaderView();
            }
        });


        databaseHelper = new DatabaseHelper(AllChatActivity_Other.this);

        Bundle bd = getIntent().getExtras();
        if (bd != null) {
            try {
                chatTitle = bd.getString("title");
            } catch (Exception ex) {
            }
        }

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls onBackPressed after finish, so the back-press counting and the possible ad
                // run for this button too.
                finish();
                onBackPressed();
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        });

        chatListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Keeps the previous first visible index so that onScroll can tell which way the list
            // moved.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getChildAt(0) is null while the list has no rows. Pull-to-refresh is enabled
                // only when the first row is fully at the top; otherwise a downward swipe scrolls
                // the list instead of refreshing it.
                if (chatListView.getChildAt(0) != null) {
                    swipeLayout.setEnabled(chatListView.getFirstVisiblePosition() == 0 && chatListView.getChildAt(0).getTop() == 0);
                }
                // Scrolling down, where the first visible index grows, reveals the move-to-top
                // button.
                if (mLastFirstVisibleItem < firstVisibleItem) {
                    moveTopImage.setVisibility(View.VISIBLE);
                }
                // scrolling back toward the top hides the move-to-top button
                if (mLastFirstVisibleItem > firstVisibleItem) {
                    moveTopImage.setVisibility(View.INVISIBLE);
                }

                mLastFirstVisibleItem = firstVisibleItem;
            }
        });
        swipeLayout.setColorSchemeResources(R.color.colorPrimary);
        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onRefresh() {
                // Repeats the initial load further down. A new AsyncTask is built for each refresh
                // because an AsyncTask instance can execute only once.
                new AsyncTask<Void, Void, Void>() {


                    @Override
                    protected Void doInBackground(Void... params) {
                        if (!chatTitle.equals("")) {
                            chatList = databaseHelper.getAllChatAgaistSingleTitle_Other(chatTitle);
                        }
                        return null;
                    }

                    @Override
                    protected void onPreExecute() {

                        // The swipe gesture has usually turned the spinner on already, so the
                        // check avoids setting it a second time.
                        if (!swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(true);

                        }


                        super.onPreExecute();
                    }

                    @Override
                    protected void onPostExecute(Void aVoid) {
                        if (swipeLayout.isRefreshing()) {
                            swipeLayout.setRefreshing(false);
                        }
                        // Each load builds a new adapter from chatList instead of updating the old
                        // one.
                        chatAdapter = new ListViewAdapterForSingleAllChat(AllChatActivity_Other.this, R.layout.rowforallchatactivity, chatList);
                        chatListView.setAdapter(chatAdapter);
                        super.onPostExecute(aVoid);
                    }
                }.execute();

            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder alertDialogBuilder;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    // Lollipop and later use the Material light alert theme; older versions fall
                    // back to the default dialog theme.
                    alertDialogBuilder = new AlertDialog.Builder(AllChatActivity_Other.this, android.R.style.Theme_Material_Light_Dialog_Alert);
                } else {
                    alertDialogBuilder = new AlertDialog.Builder(AllChatActivity_Other.this);
                }
                alertDialogBuilder.setTitle(Html.fromHtml(""))
                        .setMessage("Are you sure you to erase chat from " + chatTitle + " ?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @SuppressLint("StaticFieldLeak")
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new AsyncTask<Void, Void, Void>() {
                                    // Set on the worker thread and read in onPostExecute, where it
                                    // chooses the toast text.
                                    boolean failed;

                                    @Override
                                    protected Void doInBackground(Void... voids) {
                                        try {
                                            // Removes the title entry and then its messages. On an
                                            // exception the dialog still closes and the screen
                                            // still finishes, and the message says so.
                                            databaseHelper.deleteTitle_Other(chatTitle);
                                            databaseHelper.delelteTitleChat_Other(chatTitle);
                                        } catch (Exception e) {
                                            failed = true;
                                        }

                                        return null;
                                    }

                                    @Override
                                    protected void onPostExecute(Void aVoid) {

                                        super.onPostExecute(aVoid);
                                        // Guarded so that a dialog that never showed, or is
                                        // already gone, is not dismissed.
                                        if (dialogbox != null && dialogbox.isShowing()) {
                                            dialogbox.dismiss();
                                        }
                                        // finish followed by onBackPressed, so the back-press
                                        // counter and ad logic also run after a delete.
                                        finish();
                                        onBackPressed();
                                        Toast.makeText(AllChatActivity_Other.this, failed ? "Chat not erased" : "Chat Erased", Toast.LENGTH_SHORT).show();


                                    }

                                    @Override
                                    protected void onPreExecute() {

                                        super.onPreExecute();
                                        // The dialog is shown before deletion starts and is made
                                        // non-cancelable, so the user cannot dismiss it while the
                                        // database is being changed.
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

                // Back dismisses the confirmation, but touching outside it does not.
                final AlertDialog alert = alertDialogBuilder.create();
                alert.show();
                alert.setCancelable(true);
                alert.setCanceledOnTouchOutside(false);

                // getButton returns the dialog's buttons only after show() has built them, which
                // is why the coloring comes after alert.show().
                Button nbutton = alert.getButton(DialogInterface.BUTTON_NEGATIVE);
                nbutton.setTextColor(getResources().getColor(R.color.color_yellowish));
                Button pbutton = alert.getButton(DialogInterface.BUTTON_POSITIVE);
                pbutton.setTextColor(getResources().getColor(R.color.color_yellowish));

            }
        });

        titleText.setText("" + chatTitle);
        // Initial load for the title, using the same steps as the refresh task: spinner on,
        // background query, spinner off, new adapter.
        new AsyncTask<Void, Void, Void>() {


            @Override
            protected Void doInBackground(Void... params) {
                if (!chatTitle.equals("")) {
                    chatList = databaseHelper.getAllChatAgaistSingleTitle_Other(chatTitle);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {

                if (!swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(true);

                }


                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                if (swipeLayout.isRefreshing()) {
                    swipeLayout.setRefreshing(false);
                }
                chatAdapter = new ListViewAdapterForSingleAllChat(AllChatActivity_Other.this, R.layout.rowforallchatactivity, chatList);
                chatListView.setAdapter(chatAdapter);
                super.onPostExecute(aVoid);
            }
        }.execute();

        chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Row positions are mapped from the end of chatList. With 5 messages, row 0 copies
                // index 4 and row 4 copies index 0.
                ClipData clipData = ClipData.newPlainText("label", chatList.get((chatList.size() - 1) - position).getMessage());
                if (clipboard != null) {
                    clipboard.setPrimaryClip(clipData);
                }
                Toast.makeText(AllChatActivity_Other.this, "Copied to clipboard", Toast.LENGTH_SHORT).show();
                // Returning false leaves the long press unconsumed, so any further long-click
                // handling on the list can still run.
                return false;
            }
        });


    }
}
