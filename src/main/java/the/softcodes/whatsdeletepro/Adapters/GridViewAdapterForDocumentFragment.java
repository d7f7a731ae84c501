/*
 * Backs a document grid in which each cell gets a badge colour, an icon and a label picked from
 * the file's extension, with the full file name underneath. Items come only from the list passed
 * to the constructor, which getCount and getItem read directly. Multi-selection lives in a
 * SparseBooleanArray keyed by position and changes through toggleSelection, selectView,
 * setAllItems and removeSelection, each of which refreshes the grid. A cell's menu button opens a
 * popup to delete or share the file while DocumentFragment.documentActionMode is null, and the
 * share intent takes its MIME type from the extension.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.content.FileProvider;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;

import java.io.File;
import java.util.List;

import the.softcodes.whatsdeletepro.Fragments.DocumentFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.ScreenHelper;

public class GridViewAdapterForDocumentFragment extends ArrayAdapter<FileItem> {

    private Context context;
    List<FileItem> items;
    int itemLayoutId ;
    LayoutInflater inflater;
    private SparseBooleanArray mSelectedItemsIds;

    PopupMenu popupMenu;
    View currentView;
    /**
     * Set to the position of the last file deleted through the popup; since it is static, all
     * instances share one value.
     */
    public static int index;
    public GridViewAdapterForDocumentFragment(Context context, int layoutResourceId, List<FileItem> items) {
        // The superclass gets no list, so every item comes from items through the overrides below.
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
        // Ids are positions, so they shift down by one for every item after a removed one.
        return position;
    }

    @Override
    public void remove(FileItem object)
    {
        // Deletes the file through Fuction.deletFile and then drops the list entry; neither the
        // selection array nor the grid is refreshed here.
        Fuction.deletFile(object.getFilePath(),context);
        items.remove(object);
    }

    public void toggleSelection(int position)
    {
        // An unset key reads as false, so the first call on position 2 selects it and a second
        // call removes it.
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
    public void selectView(int position, boolean value)
    {
        // Storing only true values keeps the array's keys equal to the set of selected positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array rather than a copy.
        return mSelectedItemsIds;
    }

    public void setAllItems(){
        // Marks positions 0 up to size minus one, for example keys 0 to 9 for 10 items.
        for (int i=0;i<items.size();i++){
            mSelectedItemsIds.put(i,true);
        }
        notifyDataSetChanged();

    }

    public void PopMenuDisplay(RelativeLayout rlpopup, final int position , View view){

        // Anchored to the cell's ripple view. Each call builds a fresh menu and replaces
        // popupMenu.
        popupMenu = new PopupMenu(context,rlpopup);
        popupMenu.getMenuInflater().inflate(R.menu.mymenu,popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()){
                    case R.id.nav_delete:
                        if(true){
                            // Nothing happens, not even the snackbar, when the file is already
                            // gone or cannot be deleted.
                            File file = new File(items.get(position).getFilePath());
                            if (file.exists() && file.delete()) {
                                // The position is recorded first, and then
                                // DocumentFragment.refresh and Noitems run. This menu does not
                                // scroll the grid.
                                index = position;
                                Snackbar.make(view, "File Deleted", Snackbar.LENGTH_LONG).show();
                                DocumentFragment.refresh();
                                DocumentFragment.Noitems();
                            }
                        }
                        return true;
                    case R.id.nav_share:
                        File file = new File(items.get(position).getFilePath());
                        // The authority is the package name plus a fixed suffix and has to match a
                        // FileProvider declared for the app, or getUriForFile throws.
                        Uri uri = FileProvider.getUriForFile(context,context.getApplicationContext().getPackageName() + ".my.package.name.provider",file);
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND);
                        // The MIME type follows the file's extension.
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase());
                        intent.setType(type != null ? type : "*/*");
                        intent.putExtra(Intent.EXTRA_STREAM , uri);
                        // Grants the app picked in the chooser read access to the content URI.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            // Any failure to start the chooser is caught and ignored.
                            context.startActivity(Intent.createChooser(intent , "Share Document File"));
                        } catch (Exception e) {
                        }
                        return true;
                    default:
                        return true;
                }

            }
        });

        popupMenu.show();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // The child views are inflated and looked up only when there is no recycled view;
        // otherwise the holder stored in the tag is reused.
        if (convertView == null)
        {
            // inflate the layout
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            currentView = inflater.inflate(itemLayoutId, null);
            // well set up the ViewHolder
            vh = new ViewHolder();
            vh.thumbnail=(ImageView)currentView.findViewById(R.id.imageviewforsc);
            vh.nameTextView = (TextView)currentView.findViewById(R.id.textviewimagename);
            vh.layout = currentView.findViewById(R.id.layout);
            vh.popupRipple = currentView.findViewById(R.id.popuplayout);
            vh.circleLayout = currentView.findViewById(R.id.circle_layout);
            vh.fileNameView = currentView.findViewById(R.id.txt_file_name);
            vh.hiddenEyeLayout = currentView.findViewById(R.id.rl_hidden_eye);
            // store the holder with the view.
            currentView.setTag(vh);


            // calculate size of thumbnail images
            int size = (ScreenHelper.getWidth(context) / 2)-20;
            // Example: a width of 720 px from ScreenHelper gives (720 / 2) - 20 = 340, a square
            // cell of 340 x 340 px.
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
        // Visibility is set in both branches because a recycled cell keeps the state left by an
        // earlier position.
        if (file.getPath().contains("/WhatsDelete/.WhatsDelete Documents")){
            vh.hiddenEyeLayout.setVisibility(View.VISIBLE);
        }
        else {
            vh.hiddenEyeLayout.setVisibility(View.GONE);
        }
        final ViewHolder currentHolder = vh;
        // The listener is replaced on every bind so that the popup uses this call's position
        // rather than the one the recycled view was first built for.
        vh.popupRipple.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (DocumentFragment.documentActionMode == null){
                    PopMenuDisplay(currentHolder.popupRipple, position,rippleView);
                }
            }
        });
        currentView.setTag(vh);
        try {
            String filepath = file.getName();
            // The text after the last dot, so "backup.tar.gz" yields "gz" and falls to OTHER. A
            // name with no dot keeps the whole name, so "pdfnotes" still matches the pdf branch.
            String extens = filepath.substring(filepath.lastIndexOf(".") + 1);
            // This uses contains, and order decides ties: "doc" and "docx" both get DOC.
            if (extens.contains("pdf")) {
                // Every branch casts the background to GradientDrawable. A different drawable type
                // throws, and the catch then skips the rest of this block.
                GradientDrawable shape = (GradientDrawable) vh.circleLayout.getBackground();
                shape.setColor(context.getResources().getColor(R.color.pdf_color1));
                vh.thumbnail.setImageResource(R.drawable.bali_pdf);
                vh.fileNameView.setText("PDF");
            } else if (extens.contains("doc")) {
                GradientDrawable shape = (GradientDrawable) vh.circleLayout.getBackground();
                shape.setColor(context.getResources().getColor(R.color.doc_color1));
                vh.thumbnail.setImageResource(R.drawable.bali_doc);
                vh.fileNameView.setText("DOC");
            } else if (extens.contains("zip")) {
                GradientDrawable shape = (GradientDrawable) vh.circleLayout.getBackground();
                shape.setColor(context.getResources().getColor(R.color.zip_color1));
                vh.thumbnail.setImageResource(R.drawable.bali_zip);
                vh.fileNameView.setText("ZIP");
            } else if (extens.contains("rar")) {
                GradientDrawable shape = (GradientDrawable) vh.circleLayout.getBackground();
                shape.setColor(context.getResources().getColor(R.color.rar_color1));
                vh.thumbnail.setImageResource(R.drawable.bali_rar);
                vh.fileNameView.setText("RAR");
            } else if (extens.contains("apk")) {
                GradientDrawable shape = (GradientDrawable) vh.circleLayout.getBackground();
                shape.setColor(context.getResources().getColor(R.color.apk_color1));
                vh.thumbnail.setImageResource(R.drawable.bali_apk);
                vh.fileNameView.setText("APK");
            } else {
                // Anything not matched above, such as "txt" or "gz", gets the generic icon and the
                // OTHER label.
                GradientDrawable shape = (GradientDrawable) vh.circleLayout.getBackground();
                shape.setColor(context.getResources().getColor(R.color.f_color1));
                vh.thumbnail.setImageResource(R.drawable.bali_file);
                vh.fileNameView.setText("OTHER");
            }
            // Set after the badge, so if a cast above throws, a recycled cell keeps the file name
            // it showed before.
            vh.nameTextView.setText(file.getName());
        } catch (Exception e) {
            // The failure shows only a toast, and the cell is still returned with whatever the
            // recycled view already held.
            Toast.makeText(context, "Something Went Wrong", Toast.LENGTH_SHORT).show();
        }
        return currentView;
    }

    /**
     * Holds one cell's child views and is stored as the cell's tag, so rebinding skips
     * findViewById.
     */
    class ViewHolder
    {
        TextView nameTextView; ImageView thumbnail; RelativeLayout layout; RippleView popupRipple; TextView fileNameView; RelativeLayout circleLayout; RelativeLayout hiddenEyeLayout;
    }

}
