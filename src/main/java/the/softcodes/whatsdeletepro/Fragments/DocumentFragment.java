/*
 * Shows the document files found by LoaderDocumentFragment in a grid, opens a tapped file in
 * another app, and lets the user select files to delete or share. onCreateView builds the views,
 * wraps fileItems in the adapter and starts loader 0; onLoadFinished refills fileItems, and
 * Noitems shows the empty layout when the adapter has no items. The adapter, grid, loader, action
 * mode and empty layout are static, so the selection and delete classes and other fragments reach
 * the most recently created view through the class. onResume and setUserVisibleHint reload
 * whenever the documents folder holds a different number of files than the list.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDelegate;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import the.softcodes.whatsdeletepro.Adapters.GridViewAdapterForDocumentFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.Costants;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.LoaderDocumentFragment;
import the.softcodes.whatsdeletepro.R;

public class DocumentFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    /**
     * Static so DocumentFragmentMultiChoiceListener, DeleteFilesTask and Noitems can reach it;
     * each onCreateView replaces it.
     */
    public static GridViewAdapterForDocumentFragment adapter;
    ArrayList<FileItem> fileItems = new ArrayList<>();
    public static GridView gridView;
    /**
     * Number of entries last listed in the documents folder; it keeps its old value when the
     * listing fails.
     */
    int fileCount = 0;
    /**
     * Set in onCreateActionMode and cleared in onDestroyActionMode, so it is non-null only while
     * selection mode is open; setUserVisibleHint uses it to close the mode.
     */
    public static ActionMode documentActionMode;
    /**
     * Set by initLoader in onCreateView; until then refresh does nothing.
     */
    static Loader loader;
    /**
     * Grid scroll state saved by ConfirmDeleteListener before a delete and restored by
     * DeleteFilesTask afterwards.
     */
    Parcelable gridState;
    /**
     * Created in onCreateView and reused by DeleteFilesTask as its progress dialog.
     */
    ProgressDialog dialogbox = null;
    SwipeRefreshLayout swipeRefresh;
    static RelativeLayout noFileLayout;

    /**
     * Shows the empty-folder layout when the adapter holds no items and hides it otherwise,
     * checking 100 ms after the call so that changes posted just before are counted. new Handler()
     * binds to the calling thread's looper, so this must be called from a thread that has one,
     * such as the UI thread.
     */
    public static void Noitems(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                noFileLayout.setVisibility((adapter.getCount() == 0) ? View.VISIBLE : View.GONE);
            }
        },100);
    }
    /**
     * Stores the two strings in the arguments bundle; onCreate reads them back into mParam1 and
     * mParam2.
     */
    public static DocumentFragment newInstance(String param1, String param2) {
        DocumentFragment fragment = new DocumentFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Callbacks for loader 0: the loader produces the document list and onLoadFinished moves it
     * into fileItems.
     */
    LoaderManager.LoaderCallbacks<List<FileItem>> loaderCallbacks = new LoaderManager.LoaderCallbacks<List<FileItem>>() {
        @Override
        public Loader<List<FileItem>> onCreateLoader(int id, Bundle args) {
            // Shows the refresh spinner while the load runs, unless a pull gesture already shows
            // it.
            if (!swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(true);
            }
            return new LoaderDocumentFragment(getContext());
        }

        @Override
        public void onLoadFinished(Loader<List<FileItem>> loader,List<FileItem> items) {
            try {
                // Clears and refills the same list handed to the adapter in onCreateView, then
                // notifies the adapter. A null result leaves the list empty, and any exception is
                // swallowed so the spinner is still stopped below.
                fileItems.clear();
                if (items != null) {
                    fileItems.addAll(items);
                }
                adapter.notifyDataSetChanged();
            } catch (Exception e) {

            }
            if (swipeRefresh.isRefreshing()) {
                swipeRefresh.setRefreshing(false);
            }
            Noitems();
        }

        @Override
        public void onLoaderReset(Loader<List<FileItem>> loader) {
        }
    };
    /**
     * Forces the loader to load again and does nothing before initLoader has run. Its Noitems
     * check fires after 100 ms, possibly before the load ends, so onLoadFinished checks again once
     * the new list is in.
     */
    public static void refresh() {
        if (loader != null) {
            loader.forceLoad();
            Noitems();
        }
    }

    public DocumentFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_document, container, false);
        // Lets AppCompat load vector drawables referenced from resources on older Android
        // versions.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        noFileLayout = (RelativeLayout) v.findViewById(R.id.hide_nofile);
        // Created once per view and reused for every delete.
        dialogbox = new ProgressDialog(getContext());
        gridView = v.findViewById(R.id.grid);
        swipeRefresh = v.findViewById(R.id.swipe_layout);
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary);

        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            // getChildAt(0) is null while the grid shows no items; the swipe layout then keeps its
            // previous enabled state.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Pull-to-refresh only when the grid is scrolled to the very top
                if(gridView.getChildAt(0) != null){
                    boolean enable = gridView.getFirstVisiblePosition() == 0 && gridView.getChildAt(0).getTop() == 0;
                    swipeRefresh.setEnabled(enable);
                }
            }
        });

        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits 2000 ms before forcing a reload and stops the spinner right after; the new
                // list arrives later in onLoadFinished.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refresh();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                    }
                },2000);
            }
        });

        // Everything below needs an attached activity; when there is none, the view is returned
        // with no adapter, listeners or loader set up.
        if (getActivity() != null) {
            // Built over fileItems, the list that onLoadFinished refills.
            adapter = new GridViewAdapterForDocumentFragment(getContext(), R.layout.rowfordocumentfragment, fileItems);
            gridView.setAdapter(adapter);

            // A long press starts selection mode, which the listener set below drives.
            gridView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, final View v, final int position, long id) {
                    // The file is opened only when the tap animation ends, in onAnimationEnd.
                    Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.animate);
                    v.startAnimation(animation);
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            FileItem fileItem = fileItems.get(position);
                            File inputFile = new File(fileItem.getFilePath());
                            String fileName = inputFile.getName();
                            // The extension is the text after the last dot; a name with no dot
                            // gives lastIndexOf -1, so the whole name is used.
                            String ext = fileName.substring(fileName.lastIndexOf(".") + 1);
                            Intent docintent;
                            Uri docPath;
                            // Branches are tested in order with contains, not equals, so any
                            // extension that contains one of these words takes the first matching
                            // branch.
                            if(ext.contains("pdf")){
                                docintent = new Intent(Intent.ACTION_VIEW);
                                // The authority must match a FileProvider declared in the
                                // manifest, and the file must lie in one of its configured paths,
                                // or getUriForFile throws IllegalArgumentException. The read grant
                                // lets the receiving app open the content URI.
                                docPath = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName()+".my.package.name.provider", inputFile);
                                docintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                docintent.setDataAndType(docPath, "application/pdf");
                                try {
                                    // When no installed app handles the type, startActivity throws
                                    // ActivityNotFoundException and a toast is shown instead.
                                    getActivity().startActivity(docintent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Something went Wrong..!", Toast.LENGTH_SHORT).show();
                                }
                            }else if(ext.contains("doc")){
                                docintent = new Intent(Intent.ACTION_VIEW);
                                docPath = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName()+".my.package.name.provider", inputFile);
                                docintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                // Example: "report.docx" has ext "docx", which contains "doc", so
                                // it gets the OOXML word-processing type; "notes.doc" gets
                                // application/msword.
                                docintent.setDataAndType(docPath, ext.contains("docx") ? "application/vnd.openxmlformats-officedocument.wordprocessingml.document" : "application/msword");
                                try {
                                    getActivity().startActivity(docintent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Something went Wrong..!", Toast.LENGTH_SHORT).show();
                                }

                            }else if(ext.contains("rar")){
                                docintent = new Intent(Intent.ACTION_VIEW);
                                docPath = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName()+".my.package.name.provider", inputFile);
                                docintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                docintent.setDataAndType(docPath, "application/x-rar-compressed");
                                try {
                                    getActivity().startActivity(docintent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Something went Wrong..!", Toast.LENGTH_SHORT).show();
                                }
                            }else if(ext.contains("zip")){
                                docintent = new Intent(Intent.ACTION_VIEW);
                                docPath = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName()+".my.package.name.provider", inputFile);
                                docintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                docintent.setDataAndType(docPath, "application/zip");
                                try {
                                    getActivity().startActivity(docintent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Something went Wrong..!", Toast.LENGTH_SHORT).show();
                                }
                            }else if(ext.contains("apk")){
                                docintent = new Intent(Intent.ACTION_VIEW);
                                docPath = FileProvider.getUriForFile(getActivity(), getActivity().getApplicationContext().getPackageName()+".my.package.name.provider", inputFile);
                                docintent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                docintent.setDataAndType(docPath, "application/vnd.android.package-archive");
                                try {
                                    getActivity().startActivity(docintent);
                                } catch (Exception e) {
                                    Toast.makeText(getActivity(), "Something went Wrong..!", Toast.LENGTH_SHORT).show();
                                }
                            }else{
                                Toast.makeText(getActivity(), "You cannot open zip file", Toast.LENGTH_SHORT).show();
                            }

                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                }
            });
            // The listener starts, updates and ends selection mode, and it holds this fragment for
            // its delete and share actions.
            gridView.setMultiChoiceModeListener(new DocumentFragmentMultiChoiceListener(this));
            // initLoader creates loader 0 on first use or returns the existing one; refresh then
            // forces a fresh load.
            loader = getLoaderManager().initLoader(0, null, loaderCallbacks);
            refresh();
            Noitems();
        }
        return v;
    }

    @Override
    public void onResume() {
        // getView is null before onCreateView and after the view is destroyed, when there is no
        // list to compare.
        if (getView() != null) {
            // listFiles returns null when the folder is missing or unreadable; files.length then
            // throws and the catch keeps the previous fileCount. Example: 5 items shown and 6
            // files on disk triggers a reload.
            File[] files = Costants.WhatsDelete_Documents.listFiles();
            try {
                fileCount = files.length;
            } catch (Exception ignored) {
            }
            if (fileItems.size() != fileCount) {
                refresh();
            }
            Noitems();
        }
        super.onResume();
    }

    /**
     * Runs whenever the visible hint changes, in either direction. It ends an open selection mode
     * from any tab, then reloads if the folder count changed.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getView() != null) {
            try {
                // Only the first non-null action mode in this order is finished per call, and
                // exceptions from finishing are swallowed.
                if (ImageFragment.imageActionMode != null) {
                    ImageFragment.imageActionMode.finish();
                } else if (VideoFragment.videoActionMode != null) {
                    VideoFragment.videoActionMode.finish();
                } else if (StatusFragment.statusActionMode != null) {
                    StatusFragment.statusActionMode.finish();
                } else if (VoiceFragment.voiceActionMode != null) {
                    VoiceFragment.voiceActionMode.finish();
                }else if (AudioFragment.audioActionMode != null) {
                    AudioFragment.audioActionMode.finish();
                }else if (documentActionMode != null) {
                    documentActionMode.finish();
                }
            } catch (Exception ignored) {}
            // Same count check as onResume.
            File[] files = Costants.WhatsDelete_Documents.listFiles();
            try {
                fileCount = files.length;
            } catch (Exception ignored) {
            }
            if (fileItems.size() != fileCount) {
                refresh();
            }
            Noitems();
        }
    }
}
