/*
 * Shows the chats returned by DatabaseHelper.getAllChatName, newest first by their date text, with
 * icon file paths gathered from a directory, and opens AllChatActivity for a tapped row. Two
 * loaders share the work: refreshAdapter (view creation, swipe and broadcast) and refreshAdapter1
 * (resume, which also restores the scroll row). Each is an AsyncTask that reads and sorts off the
 * main thread, then builds a new adapter on the main thread. The static adapter, listviewchat and
 * hide_layout let the static Noitems toggle the empty-state layout. The receiver registered in
 * onCreateView is released in onDestroyView.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import the.softcodes.whatsdeletepro.Adapters.ListViewAdapterForWhatsAppNotification;
import the.softcodes.whatsdeletepro.AllChatActivity;
import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;
import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForAllChat;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;
import the.softcodes.whatsdeletepro.R;

//whatsapp fargment, where you can view all whatsApp Chats
public class WhatsAppFragment extends Fragment {

    /**
     * Rebuilt by getFromSdcard before each refreshAdapter load; refreshAdapter1 passes whatever
     * list the last scan left here.
     */
    ArrayList<String> iconPaths = new ArrayList<String>();
    /**
     * Written in doInBackground on a worker thread and read in onPostExecute on the main thread to
     * build the adapter.
     */
    List<GetterSetterForAllChat> chatList;
    /**
     * Static so Noitems, which is static, can reach the empty-state layout; it is assigned in
     * onCreateView.
     */
    public static RelativeLayout hide_layout;
    public static ListViewAdapterForWhatsAppNotification adapter;
    public static ListView listviewchat;


    File[] sdcardFiles;
    /**
     * First visible row saved in onPause and restored by refreshAdapter1; the pixel offset inside
     * that row is not kept.
     */
    int scrollPosition = 0;
    SharedPreferences prefs;
    /**
     * Scratch fields written by the sort comparators; if a parse fails, the field keeps the value
     * from an earlier comparison, or null.
     */
    Date firstChatDate, secondChatDate;
    DatabaseHelper databaseHelper;

    SwipeRefreshLayout refreshLayout;
    BroadcastReceiver chatReceiver;

    /**
     * Does nothing while adapter is null; otherwise shows hide_layout for zero rows and hides it
     * for any rows.
     */
    public static void Noitems() {


        if (adapter != null) {
            if (adapter.getCount() == 0) {
                hide_layout.setVisibility(View.VISIBLE);
            } else {
                hide_layout.setVisibility(View.GONE);
            }

        }
    }

    //this methode check internet conectivty of you device
    public static boolean isConnectingToInternet(Context context) {
        // Returns false when the connectivity service is unavailable or no network is active, and
        // true for a connected or still-connecting network.
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = null;
        if (connectivity != null) {
            networkInfo = connectivity.getActiveNetworkInfo();
        }
        return networkInfo != null && networkInfo.isConnectedOrConnecting();
    }

    //this methode collects the paths of the saved chat icons
    public void getFromSdcard() {
        // A fresh list on each call keeps repeated refreshes from adding the same paths twice.
        iconPaths = new ArrayList<>();
        File imgFile = new File(Costants.NotiTitleIcons_UN.getPath());
        // When the folder is missing or not a directory, iconPaths stays empty.
        if (imgFile.isDirectory()) {
            sdcardFiles = imgFile.listFiles();
            for (File f : sdcardFiles) {
                iconPaths.add(f.getAbsolutePath());
            }
        }

    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_whatsapp, container, false);
        // Lets vector drawables be loaded from resources in this fragment's views.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        databaseHelper = new DatabaseHelper(getContext());
        getFromSdcard();
        listviewchat = rootView.findViewById(R.id.listviewchat);
        hide_layout = rootView.findViewById(R.id.hide_layout);

        //swipe to refresh
        refreshLayout = rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeResources(R.color.colorPrimary);
        prefs = getActivity().getSharedPreferences("chat_history", Context.MODE_PRIVATE);


        listviewchat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // With no rows there is no child 0, so the swipe's enabled state is left
                // unchanged.
                if (listviewchat.getChildAt(0) != null) {
                    // Swipe-to-refresh is enabled only when the first row sits exactly at the top;
                    // elsewhere a downward drag scrolls the list instead.
                    refreshLayout.setEnabled(listviewchat.getFirstVisiblePosition() == 0 && listviewchat.getChildAt(0).getTop() == 0);
                }
            }
        });
        // Both this call and the one below start separate load tasks; whichever finishes last
        // supplies the adapter.
        refreshAdapter();


        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onRefresh() {
                refreshAdapter();

            }
        });


        listviewchat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int position,
                                    long arg3) {
                Intent c = new Intent(getActivity(), AllChatActivity.class);

                try {
                    // The clicked row's chat name is both the title extra and the key used to look
                    // up its icon.
                    c.putExtra("title", ((GetterSetterForAllChat) arg0.getItemAtPosition(position)).getChatName());
                    // getIcon may return a file path String or an int resource; the branch below
                    // picks the matching putExtra overload.
                    Object object = adapter.getIcon(((GetterSetterForAllChat) arg0.getItemAtPosition(position)).getChatName());
                    if (object instanceof String) {
                        c.putExtra("user_icon", (String) object);
                    } else {
                        // If the lookup returns null, this cast throws, the catch swallows it and
                        // no activity starts.
                        c.putExtra("user_icon", (int) object);
                    }
                    startActivity(c);


                } catch (Exception e) {

                }
            }
        });
        if (getActivity() != null) {
            // Any broadcast with this action reloads the chat list while this view exists.
            getActivity().registerReceiver(chatReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {

                    // onReceive runs on the main thread, so starting an AsyncTask here is allowed.
                    refreshAdapter();

                }
            }, new IntentFilter("the.softcodes.viewdeletedmessages.USER_ACTION"));

        }

        refreshAdapter();
        //if adapter is empty i.e. no chat is found in your device
        Noitems();


        return rootView;
    }


    @Override
    public void onDestroyView() {
        // The null check and reset ensure the receiver is unregistered at most once per
        // registration.
        if (chatReceiver != null) {
            getActivity().unregisterReceiver(chatReceiver);
            chatReceiver = null;
        }
        super.onDestroyView();
    }

    //when fragment pause scroll bar position is saved
    @Override
    public void onPause() {
        scrollPosition = listviewchat.getFirstVisiblePosition();
        super.onPause();
    }

    //when fragment is resume then adapter is getting refresh
    @Override
    public void onResume() {
        if (getActivity() != null) {
            // A new DatabaseHelper is made on each resume before the reload reads from it.
            databaseHelper = new DatabaseHelper(getContext());
            // Unlike refreshAdapter, this loader does not rescan the icon folder.
            refreshAdapter1();
            //if listview have no items then this method will show a message
            Noitems();
        }
        super.onResume();
    }

    //these methods reload the chats and refresh your adapter
    @SuppressLint("StaticFieldLeak")
    public void refreshAdapter() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the main thread before the worker starts, so the spinner
                // and icon scan are done before the database read.
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                getFromSdcard();
                super.onPreExecute();
            }


            protected Void doInBackground(Void... arg0) {

                // The database read and sort run on the worker thread to keep the list responsive.
                chatList = databaseHelper.getAllChatName();
                Collections.sort(chatList, new Comparator<GetterSetterForAllChat>() {
                    @Override
                    public int compare(GetterSetterForAllChat lhs, GetterSetterForAllChat rhs) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        // Undated chats go after dated ones and keep their relative order from
                        // the database.
                        if (lhs.getChatDate() != null && rhs.getChatDate() != null) {
                            try {
                                firstChatDate = format.parse(lhs.getChatDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                secondChatDate = format.parse(rhs.getChatDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            // Comparing second against first gives descending order: if lhs is
                            // later than rhs the result is negative, so lhs is placed first and
                            // the newest chat tops the list.
                            return secondChatDate.compareTo(firstChatDate);
                        } else {
                            // Worked cases: lhs dated and rhs undated gives -1, so lhs goes first;
                            // lhs undated and rhs dated gives 1; both undated gives 0.
                            return lhs.getChatDate() != null ? -1 : rhs.getChatDate() != null ? 1 : 0;
                        }
                    }

                });
                return null;


            }

            @Override
            protected void onPostExecute(Void unused) {
                // The spinner stops whether or not the adapter is rebuilt below.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }

                try {
                    // getActivity is null once the fragment is detached; then the earlier static
                    // adapter is set on the list again.
                    if (getActivity() != null) {
                        adapter = new ListViewAdapterForWhatsAppNotification(getActivity(), R.layout.rowforlistviewallchat, chatList, iconPaths);
                    }

                    if (adapter != null) {
                        // Setting a new adapter resets the list to its top, which is why
                        // refreshAdapter1 restores the row afterwards.
                        listviewchat.setAdapter(adapter);

                    }
                } catch (Exception e) {
                }
                // Runs outside the try, so the empty-state layout is updated even when building
                // the adapter fails.
                Noitems();
                super.onPostExecute(unused);
            }

        }.execute();
    }

    @SuppressLint("StaticFieldLeak")
    public void refreshAdapter1() {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                if (!refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(true);
                }
                super.onPreExecute();
            }


            protected Void doInBackground(Void... arg0) {
                chatList = databaseHelper.getAllChatName();
                Collections.sort(chatList, new Comparator<GetterSetterForAllChat>() {
                    @Override
                    public int compare(GetterSetterForAllChat lhs, GetterSetterForAllChat rhs) {
                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                        if (lhs.getChatDate() != null && rhs.getChatDate() != null) {
                            try {
                                firstChatDate = format.parse(lhs.getChatDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                secondChatDate = format.parse(rhs.getChatDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            return secondChatDate.compareTo(firstChatDate);
                        } else {
                            return lhs.getChatDate() != null ? -1 : rhs.getChatDate() != null ? 1 : 0;
                        }
                    }

                });
                return null;
            }

            @Override
            protected void onPostExecute(Void unused) {
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.setRefreshing(false);
                }
                try {
                    if (getActivity() != null) {
                        adapter = new ListViewAdapterForWhatsAppNotification(getActivity(), R.layout.rowforlistviewallchat, chatList, iconPaths);
                    }

                    if (adapter != null) {
                        listviewchat.setAdapter(adapter);

                    }
                } catch (Exception e) {
                }
                Noitems();
                if (listviewchat != null) {
                    // If the saved row no longer exists, the list jumps to the top; for example, a
                    // scrollPosition of 5 with only 3 chats selects row 0.
                    if (listviewchat.getCount() > scrollPosition) {
                        listviewchat.setSelectionFromTop(scrollPosition, 0);
                    } else {
                        listviewchat.setSelectionFromTop(0, 0);
                    }
                }
                super.onPostExecute(unused);
            }

        }.execute();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this page becomes visible, any selection mode left open in another fragment is
        // closed.
        if (isVisibleToUser) {
            Noitems();

            // Only the first non-null action mode in this order is finished; later ones stay open
            // until another visit, and errors while finishing are ignored.
            if (ImageFragment.imageActionMode != null) {
                try {
                    ImageFragment.imageActionMode.finish();
                } catch (Exception e) {
                }
            } else if (VideoFragment.videoActionMode != null) {
                try {
                    VideoFragment.videoActionMode.finish();
                } catch (Exception e) {
                }
            } else if (StatusFragment.statusActionMode != null) {
                try {
                    StatusFragment.statusActionMode.finish();
                } catch (Exception e) {
                }
            } else if (VoiceFragment.voiceActionMode != null) {
                try {
                    VoiceFragment.voiceActionMode.finish();
                } catch (Exception e) {
                }
            } else if (AudioFragment.audioActionMode != null) {
                try {
                    AudioFragment.audioActionMode.finish();
                } catch (Exception e) {
                }
            } else if (DocumentFragment.documentActionMode != null) {
                try {
                    DocumentFragment.documentActionMode.finish();
                } catch (Exception e) {
                }
            }
        }
    }
}
