/*
 * Backs a grid of video files. Each cell shows the file name and a thumbnail loaded with Glide,
 * plus an eye badge for files under the hidden WhatsDelete videos folder. Tapping a cell's ripple
 * view opens a delete/share popup, except while VideoFragment has an action mode running. In that
 * mode, toggleSelection, selectView, setAllItems and removeSelection track selected rows in a
 * SparseBooleanArray keyed by position, and each of them redraws the grid. The list passed to the
 * constructor is held directly, so changes the caller or remove makes to it show on the next
 * redraw.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import the.softcodes.whatsdeletepro.Fragments.VideoFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.ScreenHelper;

public class GridViewAdapterForVideoFragment extends ArrayAdapter<FileItem> {
    /**
     * Position of the last row deleted through the popup menu; being static, one value is shared
     * by every instance of this adapter.
     */
    public static int index;
    private LayoutInflater mInflater;
    PopupMenu popupMenu;
    /**
     * Row bound by the most recent getView call; it is overwritten on each call, so it only means
     * something within a single getView.
     */
    View rowView;
    List<FileItem> items;
    int layoutResId;
    ArrayList<String> paths = new ArrayList<>();
    /**
     * Selected positions; only true entries are stored, because selectView deletes keys instead of
     * storing false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private Context context;

    public GridViewAdapterForVideoFragment(Context c, int layoutResId, List<FileItem> mPath) {
        // The superclass is given no list, which is why getCount and getItem are overridden to
        // read items instead.
        super(c, layoutResId);
        context = c;
        mSelectedItemsIds = new SparseBooleanArray();
        this.items = mPath;
        mInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public FileItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means there is no recycled row, so this branch inflates one, caches its
        // child views in a ViewHolder tag and fixes the cell size; otherwise the holder is taken
        // back from the tag.
        if (view == null) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(this.layoutResId, null);
            holder = new ViewHolder();

            holder.thumbnail = (ImageView) rowView.findViewById(R.id.imageviewforsc);
            holder.progressBar = (ProgressBar) rowView.findViewById(R.id.progress);
            holder.nameText = (TextView) rowView.findViewById(R.id.textviewimagename);
            holder.rippleView = (RippleView) rowView.findViewById(R.id.popuplayout);
            holder.playButton = (ImageView) rowView.findViewById(R.id.btnplay);
            holder.hiddenEyeLayout = (RelativeLayout) rowView.findViewById(R.id.rl_hidden_eye);
            rowView.setTag(holder);

            // Cells are a third of the screen wide and a 4.2th of its height, each minus 20 px; on
            // 1080x1920 that gives 340 by 437 (1920 / 4.2 = 457 after truncation, minus 20).
            int width = ScreenHelper.getWidth(context) / 3;
            int height = ScreenHelper.getHeight(context);
            rowView.setLayoutParams(new AbsListView.LayoutParams(width - 20, (int) (height / 4.2) - 20));

        } else {
            rowView = view;
            holder = (ViewHolder) rowView.getTag();
        }

        FileItem fileItem = getItem(position);
        File file = new File(fileItem.getFilePath());

        // The badge visibility is set in both branches because a recycled row may still carry the
        // previous file's state.
        if (file.getPath().contains("/WhatsDelete/.WhatsDelete Videos")) {
            holder.hiddenEyeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenEyeLayout.setVisibility(View.GONE);
        }
        final ViewHolder holderRef = holder;
        // The listener is replaced on every bind so it carries this row's position, not the
        // position from the view's earlier use; no popup opens while a selection action mode
        // exists.
        holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (VideoFragment.videoActionMode == null) {
                    PopMenuDisplay(holderRef.rippleView, position, rippleView);
                }

            }
        });
        holder.nameText.setText(file.getName());
        rowView.setTag(holder);


        try {

            // Progress bar and play button visibility change only on a successful load, so a
            // failed load leaves the spinner showing, and a recycled row keeps whatever state its
            // earlier binding left.
            Glide.with(context).load(Uri.fromFile(file))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            // Returning false leaves the failure to Glide's default handling.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // Returning false lets Glide still place the drawable into the
                            // thumbnail.
                            holderRef.progressBar.setVisibility(View.GONE);
                            holderRef.playButton.setVisibility(View.VISIBLE);
                            return false;
                        }
                    })
                    .into(holder.thumbnail);

        } catch (Exception e) {
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }

        return rowView;
    }

    /**
     * Deletes the file through Fuction.deletFile, then drops it from the shared list;
     * notifyDataSetChanged is not called here, so the caller has to trigger a redraw.
     */
    public void remove(FileItem object) {
        Fuction.deletFile(object.getFilePath(), context);
        items.remove(object);
    }

    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for a missing key, so a position not seen before
        // becomes selected.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // Replaces the array instead of clearing it, so a reference obtained earlier from
        // getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setAllItems() {
        // Marks positions 0 to size-1; with an empty list nothing is stored, but the grid is still
        // redrawn.
        for (int i = 0; i < items.size(); i++) {
            mSelectedItemsIds.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    class ViewHolder {
        ImageView thumbnail, playButton;
        TextView nameText;
        RippleView rippleView;
        ProgressBar progressBar;
        RelativeLayout hiddenEyeLayout;
    }

    /**
     * Popup anchored to the ripple view. The position is captured at bind time and looked up in
     * items only when a menu entry is clicked.
     */
    public void PopMenuDisplay(RelativeLayout rlpopup, final int position, final View view) {
        popupMenu = new PopupMenu(context, rlpopup);
        popupMenu.getMenuInflater().inflate(R.menu.mymenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_delete:
                        File file = new File(items.get(position).getFilePath());
                        // If the file is already gone or cannot be deleted, nothing happens: no
                        // broadcast, no snackbar, no refresh.
                        if (file.exists() && file.delete()) {
                            // On KitKat and later, a scan request for just the deleted file is
                            // broadcast; older versions get a media-mounted broadcast for the
                            // external storage root. A scan-file broadcast for the same file
                            // follows in both cases.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                Intent mediaScanIntent = new Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(new File(String.valueOf(file)));
                                mediaScanIntent.setData(contentUri);
                                context.sendBroadcast(mediaScanIntent);

                            } else {

                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED,
                                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                    Uri.fromFile(new File(String.valueOf(file)))));
                            // The deleted position is stored in the static index before
                            // VideoFragment.refresh and Noitems run, in that order.
                            index = position;
                            Snackbar.make(view, "Video Deleted", Snackbar.LENGTH_LONG).show();
                            VideoFragment.refresh();
                            VideoFragment.Noitems();
                        }

                        break;
                    case R.id.nav_share:
                        File file2 = new File(items.get(position).getFilePath());
                        // getUriForFile requires this authority to match a FileProvider declared
                        // for the app, and throws IllegalArgumentException otherwise; the
                        // read-grant flag lets the receiving app open the content URI.
                        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", file2);
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If the chooser cannot be started, the exception is swallowed and the
                        // user gets no feedback.
                        try {
                            context.startActivity(Intent.createChooser(shareIntent, "Share Video"));
                        } catch (Exception e) {

                        }

                        break;

                }


                // Returning true marks every menu click as consumed, whether or not a case
                // matched.
                return true;

            }
        });


        popupMenu.show();


    }
}
