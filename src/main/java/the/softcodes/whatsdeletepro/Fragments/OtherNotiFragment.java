/*
 * Lists conversation titles from the database's getAllTitleOther query, newest first, and opens
 * AllChatActivity_Other for a tapped title. Icon file paths come from the
 * Costants.NotiTitleIcons_UN directory and are passed to the adapter. onCreateView wires the views
 * and starts refreshAdapter, and a swipe reruns it. onResume runs refreshAdapter1, which also
 * restores the row saved in onPause. Both refreshers load and sort the list on a background
 * thread, then build an adapter on the UI thread. The adapter, list and empty-state layout are
 * static, so Noitems can update the empty state without an instance.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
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

import the.softcodes.whatsdeletepro.Adapters.ListViewAdapterForOtherNotification;
import the.softcodes.whatsdeletepro.AllChatActivity_Other;
import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;
import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForAllChat;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;
import the.softcodes.whatsdeletepro.R;

public class OtherNotiFragment extends Fragment {
    DatabaseHelper database;

    /**
     * First visible row, saved in onPause and restored by refreshAdapter1 after the next reload.
     */
    int scrollPosition = 0;

    public static ListViewAdapterForOtherNotification adapter;

    /**
     * Scratch fields written by both sort comparators on the background thread, not locals.
     */
    Date parsedDate, compareDate;

    public static ListView listviewchat;
    public static RelativeLayout hide_layout;

    SwipeRefreshLayout swipeRefresh;

    List<GetterSetterForAllChat> chatList;

    /**
     * Rebuilt by getFromSdcard; iconPaths is handed to each new adapter.
     */
    File[] files;
    ArrayList<String> iconPaths = new ArrayList<>();

    /**
     * Shows hide_layout when the adapter has zero rows and hides it otherwise. Before the first
     * adapter exists it does nothing, so the layout keeps its inflated visibility.
     */
    public static void Noitems() {
        if (adapter != null) {
            hide_layout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Points iconPaths at a new list rather than clearing the old one, so an adapter built earlier
     * keeps the list it was given. If the path is not a directory, the list stays empty.
     */
    public void getFromSdcard() {

        iconPaths = new ArrayList<>();

        File file = new File(Costants.NotiTitleIcons_UN.getPath());

        if (file.isDirectory()) {

            files = file.listFiles();

            // listFiles gives no guaranteed order, so iconPaths follows whatever order the file
            // system returns.
            for (File file1 : files
                    ) {

                iconPaths.add((file1.getAbsolutePath()));

            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_other_noti, container, false);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        database = new DatabaseHelper(getContext());

        // Fills iconPaths before the first load. refreshAdapter rescans in onPreExecute as well.
        getFromSdcard();

        listviewchat = view.findViewById(R.id.listviewchat);

        hide_layout = view.findViewById(R.id.hide_layout);


        swipeRefresh = view.findViewById(R.id.swipe_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        listviewchat.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // pull-to-refresh only when the list is scrolled to the very top
                if (listviewchat.getChildAt(0) != null) {
                    // The list counts as at the top only when row 0 is first and its top edge sits
                    // at 0. A partly scrolled first row keeps the swipe gesture disabled. With an
                    // empty list there is no child, so the enabled state is left unchanged.
                    boolean enable = listviewchat.getFirstVisiblePosition() == 0 && listviewchat.getChildAt(0).getTop() == 0;
                    swipeRefresh.setEnabled(enable);
                }

            }
        });

        // Runs asynchronously, so the Noitems call below sees only an adapter from an earlier
        // load, or none.
        refreshAdapter();

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @SuppressLint("StaticFieldLeak")
            @Override
            public void onRefresh() {

                // A swipe reruns the full refresh, including the icon rescan.
                refreshAdapter();

            }


        });

        listviewchat.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.KITKAT)
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                Intent intent = new Intent(getActivity(), AllChatActivity_Other.class);
                try {
                    // The row's chat name is the only extra, under the key "title". A failed cast
                    // or startActivity is swallowed, so the tap then does nothing.
                    intent.putExtra("title", ((GetterSetterForAllChat) adapterView.getItemAtPosition(i)).getChatName());
                    startActivity(intent);
                } catch (Exception e) {
                }
            }
        });

        Noitems();

        return view;
    }

    @Override
    public void onPause() {

        // Saved before pausing so that refreshAdapter1, started from onResume, can scroll back to
        // the same row.
        scrollPosition = listviewchat.getFirstVisiblePosition();

        super.onPause();
    }

    @Override
    public void onResume() {


        // Skipped while detached, since getContext would have nothing to give the helper.
        if (getActivity() != null) {
            database = new DatabaseHelper(getContext());

            // Unlike refreshAdapter, this does not rescan icons, but it does restore
            // scrollPosition.
            refreshAdapter1();

            Noitems();

        }

        super.onResume();
    }

    @SuppressLint("StaticFieldLeak")
    public void refreshAdapter() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                // chatList is written here on the background thread. AsyncTask runs onPostExecute
                // afterwards on the UI thread, where it is read.
                chatList = database.getAllTitleOther();

                Collections.sort(chatList, new Comparator<GetterSetterForAllChat>() {
                    public int compare(GetterSetterForAllChat m1, GetterSetterForAllChat m2) {
                        // Stored chat dates must match this pattern for parse to succeed.
                        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

                        // Dateless entries go after dated ones and keep their order among
                        // themselves.
                        if (m1.getChatDate() != null && m2.getChatDate() != null) {
                            try {
                                parsedDate = dateFormat.parse(m1.getChatDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                compareDate = dateFormat.parse(m2.getChatDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            // The arguments are reversed, so the order is newest first. If m1 is
                            // earlier than m2, the result is positive and m1 sorts after m2.
                            return compareDate.compareTo(parsedDate);
                        } else {
                            return m1.getChatDate() != null ? -1 : m2.getChatDate() != null ? 1 : 0;
                        }


                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Stops the spinner whether a swipe or onPreExecute started it.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }

                try {
                    if (getActivity() != null) {
                        // A new adapter is built on every refresh. If the fragment is detached,
                        // the previous static adapter is reattached instead.
                        adapter = new ListViewAdapterForOtherNotification(getActivity(), R.layout.rowforlistviewallchat, chatList, iconPaths);
                    }
                    if (adapter != null)
                        listviewchat.setAdapter(adapter);
                } catch (Exception e) {
                }

                // Runs after setAdapter so the empty layout reflects the rows just loaded.
                Noitems();

                super.onPostExecute(aVoid);
            }

            @Override
            protected void onPreExecute() {
                // Shows the spinner for refreshes started in code. After a swipe it is already
                // refreshing.
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }

                // Rescans icons on the UI thread before the background load, so the adapter built
                // afterwards gets current paths.
                getFromSdcard();

                super.onPreExecute();
            }
        }.execute();

    }

    @SuppressLint("StaticFieldLeak")
    public void refreshAdapter1() {

        new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {

                // Same query and ordering as refreshAdapter. The differences are no icon rescan
                // and the scroll restore in onPostExecute.
                chatList = database.getAllTitleOther();

                Collections.sort(chatList, new Comparator<GetterSetterForAllChat>() {
                    public int compare(GetterSetterForAllChat m1, GetterSetterForAllChat m2) {
                        String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss.SSS";
                        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT);

                        if (m1.getChatDate() != null && m2.getChatDate() != null) {
                            try {
                                parsedDate = dateFormat.parse(m1.getChatDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            try {
                                compareDate = dateFormat.parse(m2.getChatDate());
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }

                            return compareDate.compareTo(parsedDate);
                        } else {
                            // Worked cases: m1 dated and m2 null gives -1, so m1 comes first. m1
                            // null and m2 dated gives 1. Both null gives 0.
                            return m1.getChatDate() != null ? -1 : m2.getChatDate() != null ? 1 : 0;
                        }


                    }
                });

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                // Clears the spinner set in onPreExecute.
                if (swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(false);
                }


                try {
                    if (getActivity() != null) {
                        adapter = new ListViewAdapterForOtherNotification(getActivity(), R.layout.rowforlistviewallchat, chatList, iconPaths);
                    }
                    if (adapter != null)
                        listviewchat.setAdapter(adapter);
                } catch (Exception e) {
                }
                Noitems();


                // Restoring runs after setAdapter, because a new adapter resets the list to its
                // first row.
                if (listviewchat != null) {
                    // With scrollPosition 5 and 10 rows, row 5 is placed flush at the top. With
                    // only 3 rows, index 5 does not exist, so the list returns to row 0.
                    if (listviewchat.getCount() > scrollPosition) {
                        listviewchat.setSelectionFromTop(scrollPosition, 0);
                    } else {
                        listviewchat.setSelectionFromTop(0, 0);
                    }
                }


                super.onPostExecute(aVoid);
            }

            @Override
            protected void onPreExecute() {
                if (!swipeRefresh.isRefreshing()) {
                    swipeRefresh.setRefreshing(true);
                }

                // No getFromSdcard here, so the adapter reuses whatever iconPaths last held.
                super.onPreExecute();
            }
        }.execute();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // When this tab becomes visible, the empty state is rechecked and another fragment's open
        // action mode is finished.
        if (isVisibleToUser) {


            Noitems();


            // The else-if chain ends at most one action mode per call: the first non-null one in
            // this order.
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
