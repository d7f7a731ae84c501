/*
 * Backs the status grid, which mixes pictures and mp4 videos: each FileItem becomes a fixed-size
 * cell with a Glide thumbnail, its name, a play icon for videos and a marker for files in the
 * hidden status folder. Counts and lookups read the fileItems list handed to the constructor,
 * while selected positions live in a separate sparse map exposed through getSelectedIds. Tapping a
 * cell's ripple opens a share/delete popup when StatusFragment.statusActionMode is null. A delete
 * removes the file, notifies the media scanner and calls static StatusFragment methods to reload
 * the grid.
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
import java.util.List;

import the.softcodes.whatsdeletepro.Fragments.StatusFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.ScreenHelper;

public class GridViewAdapterForStatusFragment extends ArrayAdapter<FileItem> {
    PopupMenu popupMenu;
    private Context context;
    private List<FileItem> fileItems;
    private LayoutInflater mInflater;
    int layoutResId;
    View currentView;
    /**
     * Name of the file most recently bound in getView; it is overwritten on each bind and used for
     * the mp4 check.
     */
    String fileName;
    /**
     * Selected positions; deselected ones are deleted rather than stored as false.
     */
    private SparseBooleanArray mSelectedItemsIds;
    public static int statuscount;
    /**
     * Position of the last popup delete, set just before the Snackbar and StatusFragment.refresh.
     */
    public static int index;


    public GridViewAdapterForStatusFragment(Context context, int layoutResourceId, List<FileItem> fileItems) {
        // No list goes to the superclass, so its own storage stays empty; the count and item
        // overrides below read fileItems instead.
        super(context, layoutResourceId);
        this.context = context;

        mSelectedItemsIds = new SparseBooleanArray();

        this.layoutResId = layoutResourceId;
        this.fileItems = fileItems;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    public void PopMenuDisplay(RelativeLayout button, final int position, View v) {
        // Copied into a final local so the anonymous listener can use it as the Snackbar anchor
        // after a delete.
        final View view=v;
        popupMenu = new PopupMenu(context, button);

        popupMenu.getMenuInflater().inflate(R.menu.mymenu, popupMenu.getMenu());

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {

                    case R.id.nav_share:
                        File fil = new File(fileItems.get(position).getFilePath());
                        // The authority is the package name plus a fixed suffix, which
                        // FileProvider requires to match a declared provider whose paths cover the
                        // file, or it throws IllegalArgumentException.
                        Uri contentUri = FileProvider.getUriForFile(context,
                                context.getApplicationContext().getPackageName()
                                        + ".my.package.name.provider",
                                fil);
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        shareIntent.setType(fil.getName().endsWith("mp4") ? "video/*" : "image/*");
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // A failure to open the chooser is swallowed and the click is still
                        // consumed.
                        try {
                            context.startActivity(Intent.createChooser(shareIntent, "Share Status"));
                        } catch (Exception e) {
                        }
                        return true;
                    case R.id.nav_delete:
                        File file = new File(fileItems.get(position).getFilePath());

                        // If the file is already gone or cannot be deleted nothing happens, and
                        // the click is still consumed.
                        if (file.exists() && file.delete()) {

                            // API 19 and later scan only the deleted path; older releases
                            // broadcast media-mounted for the whole external storage root.
                            if (Build.VERSION.SDK_INT >= 19) {
                                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                File file1 = new File(String.valueOf(file));
                                Uri deletedUri = Uri.fromFile(file1);
                                mediaScanIntent.setData(deletedUri);
                                context.sendBroadcast(mediaScanIntent);

                            } else {
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                            }
                            // The deleted path is also sent to the scanner after either branch, so
                            // every release gets a scan request for it.
                            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(String.valueOf(file)))));

                            // Recorded before the reload; unlike the image grid, nothing here
                            // scrolls back to it.
                            index=position;

                            Snackbar.make(view, "Status Deleted", Snackbar.LENGTH_LONG).show();
                            StatusFragment.refresh();
                            StatusFragment.Noitems();
                        }

                        return true;
                    default:

                }
                // The empty default falls through to this return, so every menu item is treated as
                // handled.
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
        // Ids are positions, so they shift when earlier items are deleted.
        return position;
    }


    @Override
    public void remove(FileItem object) {
        // Removes the file through Fuction.deletFile, then the item from fileItems; the grid is
        // not notified here, so the caller must refresh it.
        Fuction.deletFile(object.getFilePath(), context);
        fileItems.remove(object);
    }


    public void toggleSelection(int position) {
        // An absent key reads as false, so the first toggle selects a position and the next one
        // clears it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove selection after unchecked
    public void removeSelection() {
        // A new array is made rather than clearing the old one, so anyone still holding the
        // previous getSelectedIds result keeps its entries.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    // Mark every item as selected
    public void setAllItems() {
        // Marks every position from 0 to size-1; for 3 items the keys are 0, 1 and 2.
        for (int i = 0; i < fileItems.size(); i++) {
            mSelectedItemsIds.put(i, true);
        }
        notifyDataSetChanged();
    }
    public void selectView(int position, boolean value) {

        // Selecting stores true and deselecting deletes the key, so size() always equals the
        // number of selected positions.
        if (value){
            mSelectedItemsIds.put(position, value);

        }
        else {
            mSelectedItemsIds.delete(position);

        }
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Only a missing convertView causes inflation; the holder built here is stored as the tag
        // so recycled cells skip the findViewById lookups.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentView = inflater.inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.imageView = currentView.findViewById(R.id.imageviewforsc);
            holder.progressBar= currentView.findViewById(R.id.progress);
            holder.nameText = currentView.findViewById(R.id.textviewimagename);
            holder.rippleLayout=currentView.findViewById(R.id.popuplayout);
            holder.imagetick=currentView.findViewById(R.id.imagetick);
            holder.playbtn=currentView.findViewById(R.id.playbtn);
            holder.hiddenEyeLayout=currentView.findViewById(R.id.rl_hidden_eye);
            currentView.setTag(holder);
            // three columns, cell height a fraction of the screen height
            int width=ScreenHelper.getWidth(context)/3;
            double height = ScreenHelper.getHeight(context);
            currentView.setLayoutParams(new AbsListView.LayoutParams(width-20,(int)(height/4.2)-20));

        } else {
            // A recycled cell brings back its holder from the tag; all fields below are rebound
            // since it may have shown another status.
            currentView = convertView;
            holder = (ViewHolder) currentView.getTag();
        }

            final FileItem fileItem = fileItems.get(position);
            final File imageFile = new File(fileItem.getFilePath());
            fileName = imageFile.getName();
            final ViewHolder viewholder = holder;

            // Visibility is set in both branches so a recycled cell that showed a video does not
            // keep the play icon for a picture; the test is on the name suffix only.
            if (fileName.endsWith("mp4")) {
                holder.playbtn.setVisibility(View.VISIBLE);
            } else {
                holder.playbtn.setVisibility(View.GONE);
            }

        // Files under the hidden WhatsDelete status folder show the eye marker, and any other path
        // hides it so recycled cells stay correct.
        if (imageFile.getPath().contains("/WhatsDelete/.WhatsDelete Status")){
            holder.hiddenEyeLayout.setVisibility(View.VISIBLE);
        }
        else {
            holder.hiddenEyeLayout.setVisibility(View.GONE);
        }

        // Re-set on every bind so the captured position matches the current row; the popup is
        // skipped while StatusFragment.statusActionMode is non-null.
        holder.rippleLayout.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    if (StatusFragment.statusActionMode == null) {
                        // The tapped ripple, which is on screen, anchors the message after a delete.
                        PopMenuDisplay(viewholder.rippleLayout,position,rippleView);
                    }
                }
            });



        holder.nameText.setText(imageFile.getName());

        try {

            // Both Glide callbacks hide the spinner and return false, leaving Glide to place the
            // loaded drawable or handle the failure on the image view.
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
            // A failure while starting the load shows a short toast; the cell is still returned
            // with its name and icons already bound.
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }


        return currentView;
    }


    /**
     * Child views of one status cell, looked up once at inflation and reused through the view's
     * tag.
     */
    public class ViewHolder {
        public ImageView imagetick;
        RippleView rippleLayout;
        ImageView imageView;
        ProgressBar progressBar;
        TextView nameText;

        public ImageView playbtn;
        RelativeLayout hiddenEyeLayout;
    }
}
