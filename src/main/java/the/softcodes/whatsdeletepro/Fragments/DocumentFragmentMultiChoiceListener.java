/*
 * Drives the grid's selection mode for DocumentFragment. Each checked-state change tints the
 * status bar, may animate the tab bar towards the action colour, sets the title to the checked
 * count and mirrors the change in the adapter's own selection. Menu items delete through a confirm
 * dialog, check every item, or share the selected paths. Ending the mode restores the colours,
 * resets the loader and clears the adapter's selection.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.AbsListView;

import java.util.ArrayList;

import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.MainActivity;
import the.softcodes.whatsdeletepro.R;

class DocumentFragmentMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final DocumentFragment fragment;

    DocumentFragmentMultiChoiceListener(DocumentFragment documentFragment) {
        fragment = documentFragment;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Stores the mode statically so DeleteFilesTask and tab switches can finish it; returning
        // true lets the mode start.
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        DocumentFragment.documentActionMode = mode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returns false because the menu needs no update after creation.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set and FLAG_TRANSLUCENT_STATUS
                // cleared for setStatusBarColor to take effect. A detached fragment makes
                // getActivity null, and the resulting exception is swallowed.
                fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (fragment.getContext() != null) {
                    fragment.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(fragment.getContext(), R.color.colorPrimaryDark));
                }
            } catch (Exception e) {
            }
        }
        // Animates the tab bar back from actionbarcolor to colorPrimary over 400 ms through
        // ActionBarRestoreListener.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fragment.getResources().getColor(R.color.actionbarcolor), fragment.getResources().getColor(R.color.colorPrimary));
        colorAnimation.setDuration(400);
        colorAnimation.addUpdateListener(new ActionBarRestoreListener(this));
        colorAnimation.start();
        DocumentFragment.loader.reset();
        DocumentFragment.adapter.removeSelection();
        // Cleared last, so documentActionMode is null once the mode has fully ended.
        DocumentFragment.documentActionMode = null;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                // Same window setup as onDestroyActionMode, but with the action-mode status
                // colour.
                fragment.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                fragment.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                if (fragment.getContext() != null) {
                    fragment.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(fragment.getContext(), R.color.actionbarstatuscolor));
                }
            } catch (Exception e) {
            }
        }

        // The background is read as a colour only if it is a ColorDrawable; any other drawable
        // leaves tabColor at 0, and no animation starts.
        Drawable tabDrawable = MainActivity.tbl_pages.getBackground();
        int tabColor = 0;
        if (tabDrawable instanceof ColorDrawable) {
            tabColor = ((ColorDrawable) tabDrawable).getColor();
        }
        // The animation to actionbarcolor starts only when the tab colour equals this literal ARGB
        // value.
        if (tabColor == -16294316) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), fragment.getResources().getColor(R.color.colorPrimary), fragment.getResources().getColor(R.color.actionbarcolor));
            colorAnimation.setDuration(400);
            colorAnimation.addUpdateListener(new ToolbarToActionColorListener(this));
            colorAnimation.start();
        }
        // The grid updates its checked count before it calls this method, so the title includes
        // the item just changed. toggleSelection then keeps the adapter's selected ids in step
        // with the grid.
        mode.setTitle(DocumentFragment.gridView.getCheckedItemCount() + "");
        DocumentFragment.adapter.toggleSelection(position);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int i = 0;
        switch (item.getItemId()) {
            case R.id.delete:

                // show returns at once. The mode is later finished either by CancelDeleteListener
                // or by DeleteFilesTask after the delete.
                new AlertDialog.Builder(fragment.getActivity()).setTitle("Confirm").setMessage("Do you want to delete selected image files").setPositiveButton("Delete", new ConfirmDeleteListener(this, mode)).setNegativeButton("Cancel", new CancelDeleteListener(this, mode)).show();


                // Runs right after the dialog appears, before the user answers it.
                DocumentFragment.refresh();
                return true;

            case R.id.select_all:
                // setItemChecked calls onItemCheckedStateChanged for each item whose state
                // changes; setAllItems then sets the adapter's own selection.
                while (i < fragment.fileItems.size()) {
                    DocumentFragment.gridView.setItemChecked(i, true);
                    i++;
                }
                DocumentFragment.adapter.setAllItems();
                DocumentFragment.adapter.notifyDataSetChanged();
                return true;

            case R.id.share:
                ArrayList<String> selectedItems = new ArrayList<>();
                SparseBooleanArray selected = DocumentFragment.adapter
                        .getSelectedIds();
                // Walks the adapter's selection from the highest key down, skips entries stored as
                // false, and passes the collected file paths to Fuction.shareMultiple0Image.
                for (i = selected.size() - 1; i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        FileItem fileItem = DocumentFragment.adapter.getItem(selected.keyAt(i));
                        assert fileItem != null;
                        selectedItems.add(fileItem.getFilePath());
                    }
                }
                Fuction.shareMultiple0Image(selectedItems, fragment.getActivity());
                return true;
            default:
                // Menu ids other than these three are reported as not handled.
                return false;
        }
    }
}
