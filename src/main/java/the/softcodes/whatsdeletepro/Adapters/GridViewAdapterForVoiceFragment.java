/*
 * Backs a two-column grid of voice-note files. Each square cell shows the file name in upper case
 * in two text views, a coloured circle, and an eye badge for files under the hidden WhatsDelete
 * voice notes folder. Tapping a cell opens a delete/share popup, except while VoiceFragment has an
 * action mode running. In that mode, toggleSelection, selectView, setAllItems and removeSelection
 * keep selected rows in a SparseBooleanArray keyed by position, and each of them redraws the grid.
 * The caller's list is held directly and read for count and lookup.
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
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.andexert.library.RippleView;

import java.io.File;
import java.util.List;
import java.util.Random;

import the.softcodes.whatsdeletepro.Fragments.VoiceFragment;
import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.R;
import the.softcodes.whatsdeletepro.ScreenHelper;

public class GridViewAdapterForVoiceFragment extends ArrayAdapter<FileItem> {
    View rowView;

    public static int index;
    List<FileItem> items;
    LayoutInflater inflater;
    PopupMenu popupMenu;
    int layoutResId;
    private Context context;
    private SparseBooleanArray mSelectedItemsIds;

    public GridViewAdapterForVoiceFragment(Context context, int resource, List<FileItem> objects) {
        // The superclass gets no list, so getCount and getItem are overridden to read items.
        super(context, resource);
        this.context = context;
        mSelectedItemsIds = new SparseBooleanArray();
        this.layoutResId = resource;
        this.items = objects;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Deletes the file through Fuction.deletFile, then removes it from items; no
     * notifyDataSetChanged is issued, so the caller has to redraw.
     */
    public void remove(FileItem object) {

        Fuction.deletFile(object.getFilePath(), context);
        items.remove(object);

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Without a recycled view, a row is inflated and its children are cached in a ViewHolder
        // tag; otherwise the tagged holder is reused.
        if (convertView == null) {

            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = layoutInflater.inflate(layoutResId, null);
            holder = new ViewHolder();
            holder.thumbnail = (ImageView) rowView.findViewById(R.id.imageviewforsc);
            holder.nameText = (TextView) rowView.findViewById(R.id.textviewimagename);
            holder.rippleView = (RippleView) rowView.findViewById(R.id.popuplayout);
            holder.circleLayout = (RelativeLayout) rowView.findViewById(R.id.circle_layout);
            holder.fileNameText = (TextView) rowView.findViewById(R.id.txt_file_name);
            holder.hiddenEyeLayout = (RelativeLayout) rowView.findViewById(R.id.rl_hidden_eye);
            rowView.setTag(holder);
            // Cells are square, half the screen width minus 20 px: on a 1080 px wide screen, 540 -
            // 20 = 520 px per side.
            int width = ScreenHelper.getWidth(context) / 2;
            int height = ScreenHelper.getHeight(context);
            rowView.setLayoutParams(new AbsListView.LayoutParams(width - 20, width - 20));

        } else {
            rowView = convertView;
            holder = (ViewHolder) rowView.getTag();
        }

        FileItem fileItem = getItem(position);
        File file = new File(fileItem.getFilePath());
        // Visibility is set in both branches so a recycled row does not keep the previous file's
        // badge.
        if (file.getPath().contains("/WhatsDelete/.WhatsDelete Voice Notes")) {
            holder.hiddenEyeLayout.setVisibility(View.VISIBLE);
        } else {
            holder.hiddenEyeLayout.setVisibility(View.GONE);
        }
        // The listener is rebound on every bind so the captured position is current; no popup
        // opens while a selection action mode exists.
        holder.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (VoiceFragment.voiceActionMode == null) {
                    PopMenuDisplay(holder.rippleView, position, rippleView);
                }

            }
        });
        holder.nameText.setText(file.getName().toUpperCase());
        holder.fileNameText.setText(file.getName().toUpperCase());

        // A new colour is drawn on every bind: nextInt(5) + 1 yields 1 to 5, so a row's circle
        // colour can change each time it scrolls back into view.
        Random rand = new Random();
        int color_number = rand.nextInt(5) + 1; // [1,5]

        // The circle's background has to be a GradientDrawable, or this cast throws
        // ClassCastException; setColor changes that drawable in place.
        if (color_number == 1) {
            ((GradientDrawable) holder.circleLayout.getBackground()).setColor(context.getResources().getColor(R.color.pdf_color1));
        } else if (color_number == 2) {
            ((GradientDrawable) holder.circleLayout.getBackground()).setColor(context.getResources().getColor(R.color.apk_color1));
        } else if (color_number == 3) {
            ((GradientDrawable) holder.circleLayout.getBackground()).setColor(context.getResources().getColor(R.color.doc_color1));
        } else if (color_number == 4) {
            ((GradientDrawable) holder.circleLayout.getBackground()).setColor(context.getResources().getColor(R.color.rar_color1));
        } else if (color_number == 5) {
            ((GradientDrawable) holder.circleLayout.getBackground()).setColor(context.getResources().getColor(R.color.zip_color1));
        } else if (color_number == 6) {
            ((GradientDrawable) holder.circleLayout.getBackground()).setColor(context.getResources().getColor(R.color.f_color1));
        }

        rowView.setTag(holder);


        return rowView;
    }

    public void toggleSelection(int position) {
        // A position with no entry reads as false, so toggling it selects it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array replaces the old one, so a reference taken earlier from getSelectedIds is
        // not cleared.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    public void setAllItems() {
        for (int i = 0; i < items.size(); i++) {
            mSelectedItemsIds.put(i, true);
        }
        notifyDataSetChanged();
    }

    public void selectView(int position, boolean value) {
        // Deselecting removes the key rather than storing false, so the returned array holds only
        // selected positions.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }


    public void PopMenuDisplay(RelativeLayout rlpopup, final int position, final View view) {
        popupMenu = new PopupMenu(context, rlpopup);
        popupMenu.getMenuInflater().inflate(R.menu.mymenu, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_delete:
                        // The position was fixed when the ripple listener was bound and is looked
                        // up in items only when Delete is clicked.
                        File file = new File(items.get(position).getFilePath());
                        // If the file is already gone or cannot be deleted, nothing happens: no
                        // snackbar, no refresh.
                        if (file.exists() && file.delete()) {
                            // On success, a snackbar is anchored to the tapped view, then
                            // VoiceFragment.refresh and Noitems run in that order.
                            Snackbar.make(view, "Voice Note Deleted", Snackbar.LENGTH_LONG).show();
                            VoiceFragment.refresh();
                            VoiceFragment.Noitems();
                        }

                        break;
                    case R.id.nav_share:
                        File file2 = new File(items.get(position).getFilePath());
                        // getUriForFile needs this authority to match a FileProvider declared for
                        // the app; the read-grant flag lets the chosen app open the URI.
                        Uri uri = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".my.package.name.provider", file2);
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("audio/*");
                        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // If starting the chooser fails, the exception is swallowed silently.
                        try {
                            context.startActivity(Intent.createChooser(shareIntent, "Share Voice Note"));
                        } catch (Exception e) {

                        }

                        break;

                }


                // Every click is reported as consumed, including ids that match no case.
                return true;

            }
        });


        popupMenu.show();


    }

    public class ViewHolder {
        ImageView thumbnail;
        TextView nameText;
        TextView fileNameText;
        RippleView rippleView;
        RelativeLayout circleLayout, hiddenEyeLayout;


    }
}
