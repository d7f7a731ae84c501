/*
 * Shows a grid of the files in the status folder, loaded through a LoaderManager loader, and lets
 * the user open one, or pick several in a multi-choice action mode to share or delete. Loading
 * starts in onCreateView with initLoader followed by refresh(), which forces a new load.
 * onLoadFinished refills fileItems, the list the adapter was built on, and Noitems() then shows or
 * hides the empty-state layout 100 ms later. The loader, grid, adapter, action mode and empty
 * layout sit in static fields that static refresh() and Noitems() read, so refresh() does nothing
 * until onCreateView has set the loader. onResume and setUserVisibleHint compare the number of
 * entries on disk with the items shown and reload when the two differ.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import the.softcodes.whatsdeletepro.Adapters.GridViewAdapterForStatusFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.LoaderClasses.LoaderStatusFragment;
import the.softcodes.whatsdeletepro.MainActivity;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.ViewpagerActivity;

@SuppressWarnings({"TryFinallyCanBeTryWithResources", "ConstantConditions"})
public class StatusFragment extends Fragment
{
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    // Set by initLoader in onCreateView; refresh() skips its work while this is still null.
    static Loader loader;
    // Holds the open contextual action mode from onCreateActionMode until onDestroyActionMode sets
    // it back to null; setUserVisibleHint finishes it when it is not null.
    public static ActionMode statusActionMode;
    public static GridView gridView;
    // Built over fileItems, so new load results reach the grid by changing that list and calling
    // notifyDataSetChanged, not by building a new adapter.
    public static GridViewAdapterForStatusFragment adapter;
    // Owned by this fragment and handed to the adapter; onLoadFinished clears and refills it in
    // place, so the adapter keeps pointing at the same list object.
    ArrayList<FileItem> fileItems = new ArrayList<>();
    private String mParam1;
    // Reassigned each time onCreateView runs, so Noitems() always works on the layout of the
    // newest view.
    static RelativeLayout noFileLayout;
    private String mParam2;
    // Grid scroll and check state saved just before a delete starts and restored once it ends.
    Parcelable gridState;
    // Entry count of the status folder from the last onResume or visibility check; 0 when the
    // folder cannot be listed.
    int fileCount = 0;
    // Created once per view in onCreateView and reused by every delete for its progress display.
    ProgressDialog dialogbox = null;
    SwipeRefreshLayout swipeRefresh;


    // The check runs 100 ms after the call, on the calling thread's looper, and reads
    // adapter.getCount() at that moment, so it sees changes made in between. Every call site in
    // this fragment runs on the main thread. With 0 items the empty layout is shown; with 1 or
    // more it is hidden.
    public static void Noitems()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                if (adapter.getCount() == 0)
                {
                    noFileLayout.setVisibility(View.VISIBLE);
                } else
                {
                    noFileLayout.setVisibility(View.GONE);
                }
            }
        }, 100);
    }

    // Stores both strings in the arguments bundle so they survive the fragment being recreated;
    // onCreate reads them back.
    public static StatusFragment newInstance(String param1, String param2)
    {
        StatusFragment fragment = new StatusFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    // forceLoad only starts a load, whose result arrives later in onLoadFinished. The Noitems()
    // check here can therefore still see the old count, and onLoadFinished runs Noitems() again
    // with the new data.
    public static void refresh()
    {
        if (loader != null)
        {
            loader.forceLoad();
            Noitems();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was created without newInstance; both params then
        // stay null.
        if (getArguments() != null)
        {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }


    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_status, container, false);
        // Lets vector drawables be inflated from resources on older platform versions; the setting
        // is process-wide, not per view.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        noFileLayout = view.findViewById(R.id.hide_nofile);
        dialogbox = new ProgressDialog(getContext());

        gridView = view.findViewById(R.id.grid);
        swipeRefresh = view.findViewById(R.id.swipe_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        // Pull-to-refresh is only allowed while the grid sits fully at its top, so an upward drag
        // elsewhere scrolls the grid and does not trigger a reload.
        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {

            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2)
            {

                // With no child views there is nothing to measure, and the previous enabled state
                // is kept.
                if (gridView.getChildAt(0) != null)
                {
                    boolean firstItemVisible = gridView.getFirstVisiblePosition() == 0;

                    // Example: first position 0 but scrolled 20 px so its top is -20 gives false,
                    // which disables the swipe.
                    boolean topOfFirstItemVisible = gridView.getChildAt(0).getTop() == 0;

                    swipeRefresh.setEnabled(firstItemVisible && topOfFirstItemVisible);
                }

            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {


            @Override
            public void onRefresh()
            {
                // The reload starts 1000 ms after the swipe and the spinner is stopped right after
                // it is triggered; onLoadFinished stops it as well if the load finishes first.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        refresh();
                        if (swipeRefresh.isRefreshing())
                            swipeRefresh.setRefreshing(false);
                    }
                }, 1000);

            }
        });

        // Adapter, listeners and loader are only set up while attached to an activity; otherwise
        // the bare view is returned and the static loader keeps its earlier value.
        if (getActivity() != null)
        {

            adapter = new GridViewAdapterForStatusFragment(getContext(), R.layout.rowforstatusfragment, fileItems);
            gridView.setAdapter(adapter);
            // A long press starts the contextual action mode handled by the
            // MultiChoiceModeListener set below.
            gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(final AdapterView<?> parent, View view, final int position, long id)
                {
                    // The tap animation plays first and the viewer is opened only in
                    // onAnimationEnd, so the feedback finishes before the next screen appears.
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animate);
                    view.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener()
                    {
                        @Override
                        public void onAnimationStart(Animation animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation)
                        {

                            try
                            {
                                // Passes the whole list with the tapped position; any exception is
                                // caught and ignored, so the grid stays as it was.
                                ViewpagerActivity.customImageViewer(getContext(), fileItems, position);
                            } catch (Exception e)
                            {

                            }

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation)
                        {

                        }
                    });

                }
            });
            gridView.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener()
            {
                @Override
                public boolean onActionItemClicked(final ActionMode mode, MenuItem item)
                {
                    switch (item.getItemId())
                    {
                        case R.id.delete:
                            // Only shows the confirm dialog and returns at once; removal happens
                            // later, if the user taps Delete.
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Confirm")
                                    .setMessage("Do you want to delete selected image files")
                                    .setPositiveButton(
                                            "Delete",
                                            new DialogInterface.OnClickListener()
                                            {
                                                @Override
                                                @SuppressLint("StaticFieldLeak")
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    // Saved before anything is removed, so onPostExecute
                                                    // can bring the user back to the same scroll
                                                    // position.
                                                    gridState = gridView.onSaveInstanceState();
                                                    new AsyncTask<Void, Void, Void>()
                                                    {
                                                        // Only changed inside the runnables posted to the
                                                        // main thread, so the counter is never touched by
                                                        // two threads at once.
                                                        private int deletedCount = 0;

                                                        @Override
                                                        protected void onPreExecute()
                                                        {
                                                            super.onPreExecute();
                                                            // The dialog is shown only while the activity is
                                                            // alive; onPostExecute dismisses it only if it is
                                                            // showing, so both cases are covered.
                                                            if (getActivity() != null && !getActivity().isFinishing())
                                                            {
                                                                dialogbox.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                                                                dialogbox.setMessage("Deleting...");
                                                                dialogbox.show();
                                                                dialogbox.setCancelable(false);
                                                                dialogbox.setCanceledOnTouchOutside(false);
                                                            }

                                                        }

                                                        @Override
                                                        protected Void doInBackground(Void... params)
                                                        {
                                                            // selected maps grid positions to check flags, with
                                                            // its keys in ascending order. Walking from the last
                                                            // index down removes higher positions first, so
                                                            // positions still waiting stay valid. Example: with
                                                            // 2 and 5 selected, 5 goes first and 2 still names
                                                            // the same item.
                                                            final SparseBooleanArray selected =
                                                                    adapter.getSelectedIds();
                                                            // Held as a float so deletedCount / size below
                                                            // divides as floats: 1 of 4 gives 0.25, shown as 25.
                                                            final float size = selected.size();
                                                            for (int i = (selected.size() - 1); i >= 0; i--)
                                                            {
                                                                if (selected.valueAt(i))
                                                                {
                                                                    final int position = selected.keyAt(i);

                                                                    if (getActivity() != null)
                                                                    {
                                                                        // doInBackground runs off the main thread, so the
                                                                        // removal and the dialog updates are posted to the
                                                                        // UI thread, which also draws and reloads the list.
                                                                        getActivity().runOnUiThread(new Runnable()
                                                                        {
                                                                            @Override
                                                                            public void run()
                                                                            {
                                                                                // The position is looked up when the runnable runs;
                                                                                // the runnables run in the order they were posted,
                                                                                // highest position first.
                                                                                final FileItem selectedItem = adapter
                                                                                        .getItem(position);
                                                                                adapter.remove(selectedItem);
                                                                                // The message shows the running count against the
                                                                                // number of entries in the selection map, for
                                                                                // example "Deleting... 3/4".
                                                                                dialogbox.setMessage("Deleting... " + ++deletedCount + "/" + selected.size());
                                                                                dialogbox.setProgress((int) ((deletedCount / size) * 100));
                                                                            }
                                                                        });
                                                                    }
                                                                }
                                                            }
                                                            return null;
                                                        }

                                                        @Override
                                                        protected void onPostExecute(Void aVoid)
                                                        {
                                                            super.onPostExecute(aVoid);
                                                            // Every removal was posted to the main thread before
                                                            // doInBackground returned, so all of them have run
                                                            // by the time this executes.
                                                            adapter.notifyDataSetChanged();
                                                            // Setting the adapter again rebuilds the grid's
                                                            // views, which is why the saved state is restored
                                                            // afterwards.
                                                            gridView.setAdapter(adapter);
                                                            if (dialogbox != null && dialogbox.isShowing())
                                                                dialogbox.dismiss();
                                                            // Close CAB
                                                            mode.finish();
                                                            //to restore the previous state of gridview after items are deleted
                                                            if (gridState != null)
                                                            {
                                                                gridView.onRestoreInstanceState(gridState);
                                                                if (statusActionMode != null)
                                                                {
                                                                    statusActionMode.finish();
                                                                }
                                                            }
                                                            // Shows the empty layout when the delete left no
                                                            // items.
                                                            Noitems();

                                                        }
                                                    }.execute();


                                                }
                                            }
                                    )
                                    .setNegativeButton(
                                            "Cancel",
                                            new DialogInterface.OnClickListener()
                                            {
                                                // Cancel only closes the action mode, which also
                                                // clears the adapter's selection in
                                                // onDestroyActionMode.
                                                @Override
                                                public void onClick(DialogInterface dialog, int which)
                                                {
                                                    // Close CAB
                                                    mode.finish();

                                                }
                                            }
                                    )
                                    .show();
                            // Runs as soon as the dialog is shown, before the user picks either
                            // button.
                            refresh();
                            return true;
                        case R.id.share:
                            // Collects the paths of checked positions, last position first, and
                            // passes them on in one call.
                            ArrayList<String> selectedPaths = new ArrayList<>();
                            SparseBooleanArray selected = adapter.getSelectedIds();
                            for (int i = selected.size() - 1; i >= 0; i--)
                            {
                                if (selected.valueAt(i))
                                {
                                    FileItem fileItem = adapter.getItem(selected.keyAt(i));
                                    assert fileItem != null;
                                    selectedPaths.add(fileItem.getFilePath());
                                }
                            }
                            Fuction.shareMultiple0Image(selectedPaths, getActivity());
                            return true;
                        case R.id.select_all:
                            // Checks every position in fileItems in the grid, then
                            // adapter.setAllItems() updates the adapter's own selection record.
                            for (int i = 0; i < fileItems.size(); i++)
                            {
                                gridView.setItemChecked(i, true);
                            }
                            adapter.setAllItems();
                            adapter.notifyDataSetChanged();

                            return true;
                        default:
                            break;
                    }

                    // Unknown menu items are reported as not handled.
                    return false;
                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
                {
                    // Stores the mode in the static field as well, so other code can close it
                    // later.
                    MenuInflater inflater = actionMode.getMenuInflater();

                    inflater.inflate(R.menu.menu_delete, menu);
                    statusActionMode = actionMode;
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu)
                {
                    // Returning false means the menu was not changed here.
                    return false;
                }


                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onDestroyActionMode(ActionMode mode)
                {

                    // On API 21 and up the status bar goes back to colorPrimaryDark; a null
                    // activity throws inside the try, and that is ignored.
                    if (Build.VERSION.SDK_INT >= 21)
                    {
                        try
                        {
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            if (getContext() != null)
                            {
                                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryDark));
                            }
                        } catch (Exception e)
                        {

                        }
                    }
                    // Fades the tab strip from actionbarcolor back to colorPrimary over 400 ms;
                    // each frame sets one reused ColorDrawable to the interpolated color.
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.actionbarcolor), getResources().getColor(R.color.colorPrimary));
                    colorAnimation.setDuration(400);
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        private ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));

                        @SuppressLint("NewApi")
                        @Override
                        public void onAnimationUpdate(ValueAnimator animator)
                        {
                            try
                            {
                                colorDrawable.setColor((Integer) animator.getAnimatedValue());
                                MainActivity.tbl_pages.setBackground(colorDrawable);
                            } catch (Exception e)
                            {

                            }
                        }
                    });

                    colorAnimation.start();
                    loader.reset();

                    // Clears the adapter's selection and the static mode, so setUserVisibleHint no
                    // longer sees an open mode.
                    adapter.removeSelection();
                    statusActionMode = null;

                }

                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position,
                                                      long id, boolean checked)
                {
                    // Each check change sets the status bar to the action-mode color on API 21 and
                    // up; errors are ignored as in onDestroyActionMode.
                    if (Build.VERSION.SDK_INT >= 21)
                    {
                        try
                        {
                            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                            if (getContext() != null)
                            {
                                getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), R.color.actionbarstatuscolor));
                            }
                        } catch (Exception e)
                        {

                        }
                    }
                    int tabColor = 0;
                    // tabColor stays 0 unless the tab strip background is a ColorDrawable.
                    // The tab color animation below runs only when that color equals this exact
                    // ARGB int.
                    Drawable tblDrawable = MainActivity.tbl_pages.getBackground();
                    if (tblDrawable instanceof ColorDrawable)
                    {
                        tabColor = ((ColorDrawable) tblDrawable).getColor();
                    }
                    if (tabColor == -16294316)
                    {
                        // The reverse of the fade in onDestroyActionMode: from colorPrimary to
                        // actionbarcolor over 400 ms.
                        ValueAnimator statusColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.actionbarcolor));
                        statusColorAnimation.setDuration(400);
                        statusColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {
                            private ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.actionbarcolor));

                            @SuppressLint("NewApi")
                            @Override
                            public void onAnimationUpdate(ValueAnimator animator)
                            {
                                try
                                {
                                    colorDrawable.setColor((Integer) animator.getAnimatedValue());
                                    if (Build.VERSION.SDK_INT >= 16)
                                    {
                                        MainActivity.tbl_pages.setBackground(colorDrawable);
                                    }
                                } catch (Exception e)
                                {

                                }
                            }
                        });

                        statusColorAnimation.start();

                    }
                    // getCheckedItemCount already counts this change, so the title shows the new
                    // number of checked items.
                    mode.setTitle("" + gridView.getCheckedItemCount());
                    // Keeps the adapter's selection map, which delete and share read through
                    // getSelectedIds, in step with the grid's checks.
                    adapter.toggleSelection(position);
                }


            });

            // initLoader creates loader id 0 through onCreateLoader, or reuses the one this
            // fragment already has; refresh() then forces a fresh load either way.
            loader = getLoaderManager().initLoader(0, null, loaderCallbacks);
            refresh();
        }
        return view;
    }

    // Built when the fragment is constructed, but onCreateLoader uses swipeRefresh, which is only
    // set in onCreateView before initLoader runs.
    LoaderManager.LoaderCallbacks<List<FileItem>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<FileItem>>()
    {
        @Override
        public Loader<List<FileItem>> onCreateLoader(int id, Bundle args)
        {
            // The spinner is turned on whenever a new loader is created, and onLoadFinished turns
            // it off.
            if (!swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(true);
            }

            return new LoaderStatusFragment(getContext());
        }

        @Override
        public void onLoadFinished(Loader<List<FileItem>> loader, List<FileItem> data)
        {

            try
            {
                // Cleared and refilled in place; null data leaves the list empty, and any
                // exception is ignored, leaving whatever the list held by then.
                fileItems.clear();
                if (data != null)
                {
                    fileItems.addAll(data);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception ignored)
            {

            }
            if (swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(false);
            }
            Noitems();
        }

        // Has an empty body, so a reset keeps the last loaded items on screen.
        @Override
        public void onLoaderReset(Loader<List<FileItem>> loader)
        {

        }
    };

    @Override
    public void onResume()
    {
        // Runs only once the view exists, so the static fields it relies on are set.
        if (getView() != null)
        {
            // listFiles() returns null when the path is not a readable directory; that counts as
            // no files.
            File files[] = Costants.WhatsDelete_Status.listFiles();
            try
            {
                // A null array throws here, and that is counted as 0 entries.
                fileCount = files.length;
            } catch (Exception ignored)
            {
                fileCount = 0;
            }
            // Reloads only on a count mismatch. Example: 12 entries on disk and 10 shown triggers
            // refresh(), while 10 and 10 does not. Every entry listFiles returns is counted.
            if (fileItems.size() != fileCount)
            {
                refresh();
            }
            Noitems();
        }
        // The superclass call comes after the check, not before it.
        super.onResume();
    }

    // When this page becomes visible, the first open action mode found is finished, checked in the
    // order written; then the same count check as in onResume runs.
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser)
        {
            if (getView() != null)
            {
                if (ImageFragment.imageActionMode != null)
                {
                    try
                    {
                        ImageFragment.imageActionMode.finish();
                    } catch (Exception e)
                    {

                    }
                } else if (VideoFragment.videoActionMode != null)
                {
                    try
                    {
                        VideoFragment.videoActionMode.finish();
                    } catch (Exception e)
                    {

                    }
                } else if (statusActionMode != null)
                {
                    try
                    {
                        statusActionMode.finish();
                    } catch (Exception e)
                    {

                    }
                } else if (VoiceFragment.voiceActionMode != null)
                {
                    try
                    {
                        VoiceFragment.voiceActionMode.finish();
                    } catch (Exception e)
                    {

                    }
                } else if (AudioFragment.audioActionMode != null)
                {
                    try
                    {
                        AudioFragment.audioActionMode.finish();
                    } catch (Exception e)
                    {

                    }
                } else if (DocumentFragment.documentActionMode != null)
                {
                    try
                    {
                        DocumentFragment.documentActionMode.finish();
                    } catch (Exception e)
                    {

                    }
                }
                // Same count check as onResume: a null listing counts as 0, and a mismatch with
                // the items shown forces a reload.
                File files[] = Costants.WhatsDelete_Status.listFiles();
                try
                {
                    fileCount = files.length;
                } catch (Exception ignored)
                {
                    fileCount = 0;
                }
                if (fileItems.size() != fileCount)
                {
                    refresh();
                }
                Noitems();
            }
        }
    }
}
