/*
 * Loads FileItem lists through a LoaderManager loader with id 0 and copies each result into
 * fileItems, the list the adapter shows, then shows or hides the empty layout 100 ms later.
 * Pull-to-refresh, onResume and becoming the visible page all reach the static refresh, which
 * forces a new load. A long press starts a modal action mode: delete removes the selected rows
 * from the adapter on the UI thread behind a progress dialog, and share passes their paths on.
 * Ending the mode restores the tab and status bar colours and clears the selection.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDelegate;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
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
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import the.softcodes.whatsdeletepro.Adapters.GridViewAdapterForAudioFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.LoaderClasses.LoaderAudioFragment;
import the.softcodes.whatsdeletepro.MainActivity;
import the.softcodes.whatsdeletepro.R;

/**
 * Shows the files of Costants.WhatsDelete_Audio and its hidden twin in a grid, loaded by
 * LoaderAudioFragment, with pull-to-refresh and a multi-select action mode for delete, share and
 * select all. Built in the form of StatusFragment: the grid, adapter, loader, action mode and
 * empty layout are static.
 */
public class AudioFragment extends Fragment
{
    /**
     * Set in onCreateView; refresh does nothing while it is null.
     */
    static Loader loader;
    /**
     * Non-null only while this fragment's action mode is open; every media fragment reads it to
     * finish the mode when another page is shown.
     */
    public static ActionMode audioActionMode;
    /**
     * Static so that refresh and Noitems can reach them; each newly created view replaces them.
     */
    public static GridView gridView;
    public static GridViewAdapterForAudioFragment adapter;
    static RelativeLayout noFileLayout;
    ArrayList<FileItem> fileItems = new ArrayList<>();
    /**
     * The grid's scroll state, saved before a delete and restored once the delete is done.
     */
    Parcelable gridState;
    /**
     * Number of entries in the folder at the last reloadIfChanged.
     */
    int fileCount = 0;
    ProgressDialog dialogbox = null;
    SwipeRefreshLayout swipeRefresh;

    /**
     * The check runs 100 ms after the call, on a Handler of the calling thread, which must have a
     * Looper. It reads the static adapter, so it follows the view that was created last.
     */
    public static void Noitems()
    {
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                noFileLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
            }
        }, 100);
    }

    public static void refresh()
    {
        // forceLoad hands its result to onLoadFinished later, so the Noitems call here sees the
        // old count, and onLoadFinished checks again.
        if (loader != null)
        {
            loader.forceLoad();
            Noitems();
        }
    }

    /**
     * A tap opens the tapped file in another app, through the FileProvider with a read grant, as
     * DocumentFragment opens documents. Called when the tap animation ends.
     */
    void openFile(int position)
    {
        File inputFile = new File(fileItems.get(position).getFilePath());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus a fixed suffix and must equal the authority of a
        // FileProvider the app declares, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName() + ".my.package.name.provider", inputFile);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "audio/*");
        try
        {
            getActivity().startActivity(intent);
        } catch (Exception e)
        {
            Toast.makeText(getActivity(), "Something went Wrong..!", Toast.LENGTH_SHORT).show();
        }
    }
    @SuppressLint("StaticFieldLeak")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        noFileLayout = view.findViewById(R.id.hide_nofile);
        // One dialog per view, reused by every delete.
        dialogbox = new ProgressDialog(getContext());
        gridView = view.findViewById(R.id.grid);
        swipeRefresh = view.findViewById(R.id.swipe_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i)
            {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2)
            {
                // getChildAt(0) is null while the grid has no rows; the swipe state then stays as
                // it was.
                if (gridView.getChildAt(0) != null)
                {
                    // Refresh is allowed only when the first row sits at the very top, so a
                    // downward drag inside a scrolled grid scrolls it instead of starting a
                    // reload.
                    swipeRefresh.setEnabled(gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() == 0);
                }
            }
        });
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener()
        {
            @Override
            public void onRefresh()
            {
                // The reload starts one second after the pull; the spinner is stopped here and
                // again in onLoadFinished, whichever comes first.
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

        // Without an activity the view is returned with no adapter, listeners or loader set up.
        if (getActivity() != null)
        {
            // The adapter wraps fileItems itself, so onLoadFinished changes the grid by editing
            // that list and notifying.
            adapter = new GridViewAdapterForAudioFragment(getContext(), R.layout.rowforaudiofragment, fileItems);
            gridView.setAdapter(adapter);
            // In this mode a long press opens the action mode below, and each check change goes to
            // onItemCheckedStateChanged.
            gridView.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
                {
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animate);
                    view.startAnimation(animation);
                    // The file opens only when the animation ends; any failure there is swallowed.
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
                                openFile(position);
                            } catch (Exception ignored)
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
                            new AlertDialog.Builder(getActivity())
                                    .setTitle("Confirm")
                                    .setMessage("Do you want to delete selected files")
                                    .setPositiveButton("Delete", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        @SuppressLint("StaticFieldLeak")
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            // Saved before any row is removed, so the grid can
                                            // return to the same scroll position afterwards.
                                            gridState = gridView.onSaveInstanceState();
                                            new AsyncTask<Void, Void, Void>()
                                            {
                                                private int deletedCount = 0;

                                                @Override
                                                protected void onPreExecute()
                                                {
                                                    super.onPreExecute();
                                                    // The dialog is shown only while the activity is
                                                    // alive and not finishing.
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
                                                    // The selection is read on the worker thread; the
                                                    // removals themselves are posted to the UI thread
                                                    // below.
                                                    final SparseBooleanArray selected = adapter.getSelectedIds();
                                                    // size counts every key of the array, true or false,
                                                    // and is the denominator of the progress.
                                                    final float size = selected.size();
                                                    // Keys of a SparseBooleanArray are sorted ascending,
                                                    // so walking from the last index removes the highest
                                                    // position first and lower positions keep their
                                                    // index. With 2 and 5 selected, 5 goes first;
                                                    // removing 2 first would move the old item 5 to
                                                    // position 4.
                                                    for (int i = (selected.size() - 1); i >= 0; i--)
                                                    {
                                                        if (selected.valueAt(i))
                                                        {
                                                            final int position = selected.keyAt(i);
                                                            // If the fragment is detached mid-loop, the
                                                            // remaining removals are not posted.
                                                            if (getActivity() != null)
                                                            {
                                                                getActivity().runOnUiThread(new Runnable()
                                                                {
                                                                    @Override
                                                                    public void run()
                                                                    {
                                                                        // The list is changed on the UI thread, which draws and reloads it.
                                                                        adapter.remove(adapter.getItem(position));
                                                                        // deletedCount rises only inside these runnables, so
                                                                        // the text follows the rows actually removed.
                                                                        dialogbox.setMessage("Deleting... " + ++deletedCount + "/" + selected.size());
                                                                        // Float division: the second of three removals gives
                                                                        // (2 / 3.0) * 100, shown as 66.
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
                                                    adapter.notifyDataSetChanged();
                                                    // Setting the adapter again rebuilds the grid's rows
                                                    // and loses its scroll position, which gridState
                                                    // puts back below.
                                                    gridView.setAdapter(adapter);
                                                    if (dialogbox != null && dialogbox.isShowing())
                                                        dialogbox.dismiss();
                                                    // Finishing the mode runs onDestroyActionMode, which
                                                    // clears the adapter's selection and resets the
                                                    // colours.
                                                    mode.finish();
                                                    if (gridState != null)
                                                    {
                                                        gridView.onRestoreInstanceState(gridState);
                                                        if (audioActionMode != null)
                                                        {
                                                            audioActionMode.finish();
                                                        }
                                                    }
                                                    Noitems();
                                                }
                                            }.execute();
                                        }
                                    })
                                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                                    {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which)
                                        {
                                            mode.finish();
                                        }
                                    })
                                    .show();
                            // AlertDialog.show returns at once, so this reload starts while the
                            // confirmation is still open.
                            refresh();
                            return true;
                        case R.id.share:
                            // Paths are gathered highest position first, one for each selected
                            // position.
                            ArrayList<String> paths = new ArrayList<>();
                            SparseBooleanArray selected = adapter.getSelectedIds();
                            for (int i = selected.size() - 1; i >= 0; i--)
                            {
                                if (selected.valueAt(i))
                                {
                                    paths.add(adapter.getItem(selected.keyAt(i)).getFilePath());
                                }
                            }
                            Fuction.shareMultiple0Image(paths, getActivity());
                            return true;
                        case R.id.select_all:
                            // Checks each row in the grid's own state, so that getCheckedItemCount
                            // counts them, then marks all of them in the adapter's selection.
                            for (int i = 0; i < fileItems.size(); i++)
                            {
                                gridView.setItemChecked(i, true);
                            }
                            adapter.setAllItems();
                            adapter.notifyDataSetChanged();
                            return true;
                        default:
                            return false;
                    }
                }

                @Override
                public boolean onCreateActionMode(ActionMode actionMode, Menu menu)
                {
                    actionMode.getMenuInflater().inflate(R.menu.menu_delete, menu);
                    // Stored so that this fragment or another media fragment can finish the mode
                    // when the visible page changes.
                    audioActionMode = actionMode;
                    return true;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu)
                {
                    // false: the menu is left as inflated.
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode)
                {
                    // Moves the status bar back, then fades the tab background from the action-bar
                    // colour to the primary colour over 400 ms.
                    setStatusBarColor(R.color.colorPrimaryDark);
                    ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.actionbarcolor), getResources().getColor(R.color.colorPrimary));
                    colorAnimation.setDuration(400);
                    colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                    {
                        // One drawable serves every frame; only its colour changes.
                        private ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.colorPrimary));

                        @Override
                        public void onAnimationUpdate(ValueAnimator animator)
                        {
                            try
                            {
                                colorDrawable.setColor((Integer) animator.getAnimatedValue());
                                MainActivity.tbl_pages.setBackground(colorDrawable);
                            } catch (Exception ignored)
                            {
                            }
                        }
                    });
                    colorAnimation.start();
                    loader.reset();
                    adapter.removeSelection();
                    // Cleared so that setUserVisibleHint in the media fragments no longer treats
                    // this mode as open.
                    audioActionMode = null;
                }

                @Override
                public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked)
                {
                    // Every check change switches the status bar to the action-mode colour.
                    setStatusBarColor(R.color.actionbarstatuscolor);
                    int tabColor = 0;
                    Drawable tabDrawable = MainActivity.tbl_pages.getBackground();
                    if (tabDrawable instanceof ColorDrawable)
                    {
                        tabColor = ((ColorDrawable) tabDrawable).getColor();
                    }
                    // The tab fade runs only when the tab's current colour equals this fixed
                    // value, so once the tab has faded away from it, later checks leave it alone.
                    if (tabColor == -16294316)
                    {
                        ValueAnimator tabColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), getResources().getColor(R.color.colorPrimary), getResources().getColor(R.color.actionbarcolor));
                        tabColorAnimation.setDuration(400);
                        tabColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
                        {
                            private ColorDrawable colorDrawable = new ColorDrawable(getResources().getColor(R.color.actionbarcolor));

                            @Override
                            public void onAnimationUpdate(ValueAnimator animator)
                            {
                                try
                                {
                                    colorDrawable.setColor((Integer) animator.getAnimatedValue());
                                    MainActivity.tbl_pages.setBackground(colorDrawable);
                                } catch (Exception ignored)
                                {
                                }
                            }
                        });
                        tabColorAnimation.start();
                    }
                    // The title is the grid's checked count, such as "3" with three rows checked.
                    mode.setTitle("" + gridView.getCheckedItemCount());
                    // The adapter's selection is toggled on every change, whatever the checked
                    // flag says.
                    adapter.toggleSelection(position);
                }
            });

            // initLoader creates a loader through onCreateLoader only when id 0 has none yet;
            // otherwise the existing loader is reused with these callbacks.
            loader = getLoaderManager().initLoader(0, null, loaderCallbacks);
            // Forces a load at once, even if the loader already holds data.
            refresh();
        }
        return view;
    }

    void setStatusBarColor(int colorId)
    {
        // setStatusBarColor exists from API 21; older devices keep their status bar as it is.
        if (Build.VERSION.SDK_INT >= 21)
        {
            try
            {
                // The window must draw the system bar backgrounds and must not be translucent for
                // the colour to show.
                getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (getContext() != null)
                {
                    getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(getContext(), colorId));
                }
            } catch (Exception ignored)
            {
            }
        }
    }

    LoaderManager.LoaderCallbacks<List<FileItem>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<FileItem>>()
    {
        @Override
        public Loader<List<FileItem>> onCreateLoader(int id, Bundle args)
        {
            // The spinner starts when the loader is first created, before any data arrives.
            if (!swipeRefresh.isRefreshing())
            {
                swipeRefresh.setRefreshing(true);
            }
            return new LoaderAudioFragment(getContext());
        }

        @Override
        public void onLoadFinished(Loader<List<FileItem>> loader, List<FileItem> data)
        {
            try
            {
                // Cleared and refilled in place because the adapter holds this same list; with
                // null data the grid ends up empty.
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

        @Override
        public void onLoaderReset(Loader<List<FileItem>> loader)
        {
        }
    };

    /**
     * Reloads when the number of shown items differs from the number of files in the folder.
     */
    void reloadIfChanged()
    {
        // Only WhatsDelete_Audio is counted; listFiles gives null when the folder is missing or
        // unreadable, and that counts as 0.
        File[] files = Costants.WhatsDelete_Audio.listFiles();
        fileCount = files != null ? files.length : 0;
        // For example, 4 rows shown and 5 files on disk starts a reload; equal counts skip it.
        if (fileItems.size() != fileCount)
        {
            refresh();
        }
        Noitems();
    }

    @Override
    public void onResume()
    {
        if (getView() != null)
        {
            reloadIfChanged();
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists, so nothing runs until it does.
        if (isVisibleToUser && getView() != null)
        {
            try
            {
                // Finishes at most one open action mode, the first found in this order, this
                // fragment's own included.
                if (ImageFragment.imageActionMode != null)
                {
                    ImageFragment.imageActionMode.finish();
                } else if (VideoFragment.videoActionMode != null)
                {
                    VideoFragment.videoActionMode.finish();
                } else if (StatusFragment.statusActionMode != null)
                {
                    StatusFragment.statusActionMode.finish();
                } else if (VoiceFragment.voiceActionMode != null)
                {
                    VoiceFragment.voiceActionMode.finish();
                } else if (AudioFragment.audioActionMode != null)
                {
                    AudioFragment.audioActionMode.finish();
                } else if (DocumentFragment.documentActionMode != null)
                {
                    DocumentFragment.documentActionMode.finish();
                }
            } catch (Exception ignored)
            {
            }
            reloadIfChanged();
        }
    }
}
