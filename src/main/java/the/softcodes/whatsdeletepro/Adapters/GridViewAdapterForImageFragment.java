/*
 * Backs the image grid: each FileItem becomes a fixed-size cell with a Glide-loaded thumbnail, its
 * file name and a marker for files in the hidden images folder, and tapping a cell's ripple opens
 * a share/delete popup. Item count and lookups read the fileItems list passed to the constructor,
 * not ArrayAdapter's own storage, so that list is what the grid shows. Multi-selection is kept
 * apart as a sparse map of positions that callers read through getSelectedIds. A popup delete
 * removes the file, tells the media scanner about it, and then calls static ImageFragment methods
 * to reload the grid.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.support.v4.content.Loader;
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

import the.softcodes.whatsdeletepro.Fragments.ImageFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.ScreenHelper;

public class GridViewAdapterForImageFragment extends ArrayAdapter<FileItem> {
    PopupMenu popupMenu;
    private Context context;
    List<FileItem> fileItems;
    ArrayList<String> paths = new ArrayList<>();
    private LayoutInflater mInflater;
    int layoutResId;
    /**
     * Positions currently selected; only true entries are ever stored, because deselecting deletes
     * the key.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private Loader loader;
    public static int imagecount;
    /**
     * Position of the last item deleted through the popup; it is written before
     * ImageFragment.refresh and the grid is scrolled back to it afterwards.
     */
    public static int index;
    View currentView;

    public GridViewAdapterForImageFragment(Context context, int layoutResourceId, List<FileItem> fileItems) {
        // The superclass is given no list, so its internal storage stays empty; getCount and
        // getItem are overridden to read fileItems instead.
        super(context, layoutResourceId);
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();

        this.layoutResId = layoutResourceId;
        this.fileItems = fileItems;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * A new popup anchored to button is built on each call; position indexes fileItems only when a
     * menu item is chosen, so the list must not shift between opening the menu and clicking. view
     * only anchors the Snackbar after a delete.
     */
    public void PopMenuDisplay(RelativeLayout button, final int position, final View view) {
        popupMenu = new PopupMenu(context, button);

        popupMenu.getMenuInflater().inflate(R.menu.mymenu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_share:
                        File fil = new File(fileItems.get(position).getFilePath());
                        // The authority is the package name plus a fixed suffix; FileProvider
                        // needs it to match a provider declared in the manifest, and the file to
                        // lie under that provider's configured paths, or it throws
                        // IllegalArgumentException.
                        Uri contentUri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName()
                                        + ".my.package.name.provider",
                                fil);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        shareIntent.setType("image/*");
                        // Gives the app chosen in the chooser temporary read access to the content
                        // URI.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If the chooser cannot be started the exception is swallowed and the
                        // click still counts as handled.
                        try {
                            context.startActivity(Intent.createChooser(shareIntent, "Share Images"));
                        } catch (Exception e) {
                        }
                        return true;
                    case R.id.nav_delete:
                        File file = new File(fileItems.get(position).getFilePath());
                        // A missing file or a failed delete does nothing, and the menu still
                        // reports the click as handled.
                        if (file.exists() && file.delete()) {

                            // From API 19 the scanner is asked about the single deleted path;
                            // older releases get a media-mounted broadcast for the whole external
                            // storage root instead.
                            if (Build.VERSION.SDK_INT >= 19) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                File file1 = new File(String.valueOf(file));
                                Uri deletedUri = Uri.fromFile(file1);
                                mediaScanIntent.setData(deletedUri);
                                context.sendBroadcast(mediaScanIntent);
                            } else {
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                            // A scan of the deleted path is sent after either branch, so the media
                            // scanner is told about the now-missing file on every release.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(String.valueOf(file)))));

                            Snackbar.make(view, "Image Deleted", Snackbar.LENGTH_LONG).show();
                            // Set before refresh so setSelection below can return the grid to
                            // where the deleted cell was, e.g. deleting position 7 scrolls back to
                            // position 7.
                            index = position;
                            ImageFragment.refresh();
                            ImageFragment.Noitems();
                            ImageFragment.gridView.setSelection(index);
                        }

                        return true;
                    default:

                }
                // The empty default falls through here, so every menu item is reported as
                // consumed.
                return true;
            }
        });
        popupMenu.show();

    }

    @Override
    public int getCount() {
        return fileItems.size();
    }

    @Nullable
    @Override
    public FileItem getItem(int position) {
        return fileItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an item's id changes when anything before it is removed.
        return position;
    }


    @Override
    public void remove(FileItem object) {
        // Deletes the file on disk through Fuction.deletFile, then drops the item from fileItems;
        // notifyDataSetChanged is not called here, so the caller has to refresh the grid.
        Fuction.deletFile(object.getFilePath(), context);
        fileItems.remove(object);
    }


    public void toggleSelection(int position) {
        // SparseBooleanArray.get returns false for an absent key, so the first toggle of a
        // position selects it and the second removes it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove selection after unchecked
    public void removeSelection() {
        // A new array replaces the old one instead of clearing it, so a reference taken earlier
        // from getSelectedIds keeps its old entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    // Mark every item as selected
    public void setAllItems() {
        // Marks positions 0 to size-1; with 5 items the map holds keys 0..4 and its size equals
        // the item count.
        for (int i = 0; i < fileItems.size(); i++) {
            mSelectedItemsIds.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {

        // Deselection deletes the key rather than storing false, so every entry is a selected
        // position and size() is the selection count.
        if (value){
            mSelectedItemsIds.put(position, value);
        }
        else {
            mSelectedItemsIds.delete(position);
        }
        notifyDataSetChanged();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A cell is inflated only when no recycled view is offered; its child views are looked up
        // once and kept in a ViewHolder tag so later binds skip findViewById.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentView = inflater.inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.imageView = currentView.findViewById(R.id.imageviewforsc);
            holder.progressBar = currentView.findViewById(R.id.progress);
            holder.nameText = currentView.findViewById(R.id.textviewimagename);
            holder.rippleLayout=currentView.findViewById(R.id.popuplayout);
            holder.tickImage=currentView.findViewById(R.id.imagetick);
            holder.hiddenEyeLayout = currentView.findViewById(R.id.rl_hidden_eye);

            currentView.setTag(holder);
            // three columns, cell height a fraction of the screen height
            int width=ScreenHelper.getWidth(context)/3;
            double height = ScreenHelper.getHeight(context);
            currentView.setLayoutParams(new AbsListView.LayoutParams(width-20,(int)(height/4.2)-20));

        } else {
            // A recycled cell reuses the holder stored as its tag; everything below is rebound
            // because the cell may have shown another item.
            currentView = convertView;
            holder = (ViewHolder) currentView.getTag();
        }

        final FileItem fileItem = fileItems.get(position);

        final File imageFile = new File(fileItem.getFilePath());


        // Paths containing the hidden WhatsDelete images folder show the eye marker; any other
        // path hides it, so a recycled cell does not keep a stale marker.
        if (imageFile.getPath().contains("/WhatsDelete/.WhatsDelete Images")){
            holder.hiddenEyeLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.hiddenEyeLayout.setVisibility(View.GONE);
        }
        final ViewHolder viewholder=holder;
        // The listener is set on every bind, replacing the one from the cell's previous item, so
        // the captured position is the row now shown; the popup opens only while
        // ImageFragment.imageActionMode is null.
        holder.rippleLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (ImageFragment.imageActionMode==null) {
                    // The tapped ripple, which is on screen, anchors the message after a delete.
                    PopMenuDisplay(viewholder.rippleLayout, position, rippleView);
                }
            }
        });

        holder.nameText.setText(imageFile.getName());
        currentView.setTag(holder);

        try {

            // Loads the thumbnail from the file URI; both callbacks hide the spinner and return
            // false so Glide still handles the result or failure on the image view itself.
            Glide.with(context)
                    .load(Uri.fromFile(imageFile))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewholder.progressBar.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewholder.progressBar.setVisibility(View.GONE);
                            return false;
                        }
                    }).into(holder.imageView);

        } catch (Exception a) {
            // An exception while starting the request only shows a short toast; the cell is still
            // returned with its name already set.
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }

        return currentView;
    }

    /**
     * Holds one cell's child views, found once at inflation and reused across binds through the
     * view's tag.
     */
    public class ViewHolder {

        RippleView rippleLayout;
        ImageView imageView;
        ImageView tickImage;
        ProgressBar progressBar;
        TextView nameText;
        RelativeLayout hiddenEyeLayout;

    }
}
