/*
 * Backs an audio grid in which each cell shows the track title, or the upper-cased file name when
 * no title can be read, together with the embedded cover art, or a coloured circle when there is
 * no readable art. Items come only from the list passed to the constructor, which getCount and
 * getItem read directly. A SparseBooleanArray keyed by position records multi-selection, and
 * toggleSelection, setAllItems and removeSelection change it and refresh the grid. A cell's menu
 * button opens a popup to delete or share the file, but only while AudioFragment.audioActionMode
 * is null.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.support.annotation.NonNull;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;
import java.util.Random;

import the.softcodes.whatsdeletepro.Fragments.AudioFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.ScreenHelper;

public class GridViewAdapterForAudioFragment extends ArrayAdapter<FileItem> {

    PopupMenu popupMenu;
    private Context context;
    List<FileItem> items;
    int itemLayoutId ;

    /**
     * Positions of the selected cells. Only true entries are stored, because an absent key reads
     * as false.
     */
    private SparseBooleanArray mSelectedItemsIds;

    MediaMetadataRetriever metadataRetriever;
    byte[] embeddedPicture;

    View currentView;
    LayoutInflater inflater;
    /**
     * Set to the position of the last file deleted through the popup menu; since it is static, all
     * instances share one value.
     */
    public static int index;

    public GridViewAdapterForAudioFragment(Context context, int layoutResourceId, List<FileItem> items) {
        // The superclass gets no list, so its own storage stays empty and every item comes from
        // items through the overrides below.
        super(context, layoutResourceId);

        mSelectedItemsIds = new SparseBooleanArray();

        this.context=context;
        itemLayoutId = layoutResourceId;
        this.items=items;
        inflater =  (LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Nullable
    @Override
    public FileItem getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so after a removal every later item's id shifts down by one.
        return position;
    }

    // Selection of Items

    @Override
    public void remove(FileItem object)
    {
        // Deletes the file through Fuction.deletFile first and then drops the entry from the list;
        // this method neither calls notifyDataSetChanged nor adjusts the selected positions.
        Fuction.deletFile(object.getFilePath(),context);
        items.remove(object);
    }

    public void toggleSelection(int position)
    {
        // get returns false for an unset key. So an unselected position 3 becomes selected here,
        // and a second call deletes the key again.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove All selections from List
    public void removeSelection()
    {
        // Replaces the array, so a reference obtained earlier from getSelectedIds no longer
        // follows changes.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Select Items
    private void selectView(int position, boolean value)
    {
        // A false value deletes the key instead of storing false, so the array holds only selected
        // positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array rather than a copy, so callers see later toggles.
        return mSelectedItemsIds;
    }

    public void setAllItems(){
        // Marks positions 0 up to size minus one; for example, 4 items give keys 0, 1, 2 and 3.
        for (int i=0;i<items.size();i++){
            mSelectedItemsIds.put(i,true);
        }
        notifyDataSetChanged();

    }

    private void PopMenuDisplay(RelativeLayout rlpopup, final int position, View view){

        // Anchored to the cell's ripple view. Each call builds a fresh menu and replaces
        // popupMenu.
        popupMenu = new PopupMenu(context, rlpopup);
        popupMenu.getMenuInflater().inflate(R.menu.mymenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener (new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_delete:
                       if(true){
                           // Acts only if the file still exists and is deleted; otherwise no
                           // snackbar appears.
                           File file = new File(items.get(position).getFilePath());
                           if (file.exists() && file.delete()) {
                               // The position is recorded before the fragment refresh and is then
                               // passed to AudioFragment.gridView.setSelection.
                               index = position;
                               Snackbar.make(view, "Audio File Deleted", Snackbar.LENGTH_LONG).show();
                               AudioFragment.refresh();
                               AudioFragment.Noitems();
                               AudioFragment.gridView.setSelection(index);
                           }
                       }
                        return true;
                    case R.id.nav_share:
                        if (true) {
                            File file = new File(items.get(position).getFilePath());
                            // The authority is the application's package name plus a fixed suffix,
                            // and it must match a FileProvider declared for the app; FileProvider
                            // throws when the authority or the file's path is not configured.
                            Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", file);
                            Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("audio/*");
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            // Grants the app picked in the chooser read access to the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            try {;
                                // The chooser lets the user pick the receiving app; any failure to
                                // start it is caught and ignored.
                                intent = Intent.createChooser(intent, "Share Audio File");
                                context.startActivity(intent);
                            } catch (Exception e) {

                            }
                            return true;
                        }
                    default:
                        return true;
                }
            }
        });
        popupMenu.show();
    }

    @SuppressLint("StaticFieldLeak")
    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        ViewHolder vh;
        // The child views are inflated and looked up only when the grid has no recycled view;
        // otherwise the holder kept in the view's tag is reused.
        if (convertView == null)
        {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            assert inflater != null;
            currentView = inflater.inflate(itemLayoutId, null);
            // well set up the ViewHolder
            vh = new ViewHolder();
            vh.thumbnail=(ImageView) currentView.findViewById(R.id.imageviewforsc);
            vh.nameTextView = (TextView)currentView.findViewById(R.id.textviewimagename);
            vh.popupRipple = currentView.findViewById(R.id.popuplayout);
            vh.fileNameView = currentView.findViewById(R.id.txt_file_name);
            vh.circleLayout = currentView.findViewById(R.id.circle_layout);
            vh.circleImage = currentView.findViewById(R.id.iv_circle);
            vh.hiddenEyeLayout = currentView.findViewById(R.id.rl_hidden_eye);
            // store the holder with the view.
            currentView.setTag(vh);


            // calculate size of thumbnail images
            int size = (ScreenHelper.getWidth(context) / 2)-20;
            ScreenHelper.getHeight(context);
            // Example: a width of 1080 px from ScreenHelper gives (1080 / 2) - 20 = 520, a square
            // cell of 520 x 520 px.
            currentView.setLayoutParams(new AbsListView.LayoutParams(size,size ));
        }
        else
        {
            // avoid calling findViewById() on resource every time
            // just use the viewHolder
            currentView=convertView;
            vh = (ViewHolder)currentView.getTag();

        }
        // object item based on the position
        final FileItem item=items.get(position);
        File file = new File(item.getFilePath());

        // Visibility is set in both branches because a recycled cell keeps whatever an earlier
        // position left.
        if (file.getPath().contains("/WhatsDelete/.WhatsDelete Audio")){
            vh.hiddenEyeLayout.setVisibility(View.VISIBLE);
        }
        else {
            vh.hiddenEyeLayout.setVisibility(View.GONE);
        }
        final ViewHolder currentHolder = vh;
        // The listener is replaced on every bind so that the popup uses this call's position, not
        // the position the recycled view was first built for.
        vh.popupRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (AudioFragment.audioActionMode == null){
                    PopMenuDisplay(currentHolder.popupRipple, position,rippleView);
                }
            }
        });
        // Opens the file on every bind. setDataSource throws if the file cannot be read, and the
        // cell then shows the file name.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // This first retriever reads only the title, through a file URI. If setDataSource throws,
        // the retriever is not released and the title stays null.
        Uri uri = Uri.fromFile(file);
        String nameOfFile = null;
        try {
            retriever.setDataSource(context, uri);
            nameOfFile = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            retriever.release();
        } catch (Exception e) {
        }
        currentView.setTag(vh);
        Random random = new Random();
        // nextInt(5) returns 0 to 4, so num runs from 1 to 5 and picks one of the colours below.
        // It is drawn again on every bind, so a cell can change colour when it is redrawn.
        final int num = random.nextInt(5) + 1;
        // A second retriever, set from the path string, reads the cover art. It is kept in a
        // field, as is the picture bytes, so each bind overwrites both.
        metadataRetriever = new MediaMetadataRetriever();

        try {
            // set path of the audio file whose
            // embedded picture is used as thumbnail
            metadataRetriever.setDataSource(String.valueOf(file));
            // An unreadable file throws at setDataSource. With no embedded art this returns null,
            // and embeddedPicture.length throws. The catch then shows the coloured circle instead.
            embeddedPicture = metadataRetriever.getEmbeddedPicture();
            metadataRetriever.release();
            // decodeByteArray returns null for bytes it cannot decode. The image view then shows
            // no bitmap, and the circle stays hidden.
            Bitmap songThumbnail = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.length);
            // set image on ImageView
            vh.circleImage.setVisibility(View.VISIBLE);
            vh.circleImage.setImageBitmap(songThumbnail);
            vh.circleLayout.setVisibility(View.INVISIBLE);
        } catch (Exception e) {
            vh.circleImage.setVisibility(View.INVISIBLE);
            vh.circleLayout.setVisibility(View.VISIBLE);

        }

        // A null title means either the first setDataSource failed or the file has no title tag;
        // in both cases the file name is shown and the circle gets a colour.
        if (nameOfFile == null) {
            vh.fileNameView.setText(file.getName().toUpperCase());
            try {
                // Casts the layout's background. If it is not a GradientDrawable, the cast throws
                // and the toast appears, and the name set just above stays.
                GradientDrawable shape = (GradientDrawable) vh.circleLayout.getBackground();
                shape.setColor(num == 1 ? context.getResources().getColor(R.color.pdf_color1) : num == 2 ? context.getResources().getColor(R.color.apk_color1) : num == 3 ? context.getResources().getColor(R.color.doc_color1) : num == 4 ? context.getResources().getColor(R.color.rar_color1) :  num == 5 ? context.getResources().getColor(R.color.zip_color1) : num == 6 ? context.getResources().getColor(R.color.f_color1) : context.getResources().getColor(R.color.black_20));
            } catch (Exception e) {
                Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
            }
        } else {
            // When a title exists, the circle keeps whatever colour the recycled view last had.
            vh.fileNameView.setText(nameOfFile);
        }
        return currentView;
    }

    /**
     * Holds one cell's child views and is stored as the cell's tag, so rebinding skips
     * findViewById.
     */
    class ViewHolder
    {
        TextView nameTextView; ImageView thumbnail; TextView fileNameView; RelativeLayout circleLayout; RippleView popupRipple; CircleImageView circleImage; RelativeLayout hiddenEyeLayout;
    }

}
