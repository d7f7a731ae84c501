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
import android.widget.AbsListView;

import java.util.ArrayList;

import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;
import the.softcodes.whatsdeletepro.LoaderClasses.Fuction;
import the.softcodes.whatsdeletepro.MainActivity;
import the.softcodes.whatsdeletepro.R;

/**
 * Contextual action mode for the document grid: selection, delete, select all and share. It works
 * on DocumentFragment's static grid and adapter.
 */
class DocumentFragmentMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final DocumentFragment fragment;

    DocumentFragmentMultiChoiceListener(DocumentFragment documentFragment) {
        fragment = documentFragment;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_delete, menu);
        // Kept static so other tabs can finish this mode when the user switches pages.
        DocumentFragment.documentActionMode = mode;
        return true;
    }

    /**
     * false: the menu is never changed after creation.
     */
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    /**
     * On exit it restores the status bar colour (API 21+), animates the colour back over 400 ms,
     * resets the loader and clears the adapter's selection. Window calls are wrapped so a null
     * activity does not crash.
     */
    public void onDestroyActionMode(ActionMode mode) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                fragment.getActivity().getWindow().addFlags(Integer.MIN_VALUE);
                fragment.getActivity().getWindow().clearFlags(67108864);
                if (fragment.getContext() != null) {
                    fragment.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(fragment.getContext(), R.color.colorPrimaryDark));
                }
            } catch (Exception e) {
            }
        }
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(this.fragment.getResources().getColor(R.color.actionbarcolor)), Integer.valueOf(this.fragment.getResources().getColor(R.color.colorPrimary)));
        colorAnimation.setDuration(400);
        colorAnimation.addUpdateListener(new ActionBarRestoreListener(DocumentFragmentMultiChoiceListener.this));
        colorAnimation.start();
        DocumentFragment.loader.reset();
        DocumentFragment.adapter.removeSelection();
        // Cleared last so setUserVisibleHint stops finishing this mode.
        DocumentFragment.documentActionMode = null;
    }

    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if (Build.VERSION.SDK_INT >= 21) {
            try {
                fragment.getActivity().getWindow().addFlags(Integer.MIN_VALUE);
                fragment.getActivity().getWindow().clearFlags(67108864);
                if (fragment.getContext() != null) {
                    fragment.getActivity().getWindow().setStatusBarColor(ContextCompat.getColor(fragment.getContext(), R.color.actionbarstatuscolor));
                }
            } catch (Exception e) {
            }
        }

        Drawable wrapperDrawable = MainActivity.tbl_pages.getBackground();
        int actionbar_color = 0;
        // A background that is not a ColorDrawable leaves the colour at 0, so the animation below
        // is skipped.
        if (wrapperDrawable instanceof ColorDrawable) {
            actionbar_color = ((ColorDrawable) wrapperDrawable).getColor();
        }
        // The tab bar animates only when its current colour equals this exact value. This prevents
        // restarting the animation on every later check change.
        if (actionbar_color == -16294316) {
            ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), Integer.valueOf(this.fragment.getResources().getColor(R.color.colorPrimary)), Integer.valueOf(this.fragment.getResources().getColor(R.color.actionbarcolor)));
            colorAnimation.setDuration(400);
            colorAnimation.addUpdateListener(new ToolbarToActionColorListener(DocumentFragmentMultiChoiceListener.this));
            colorAnimation.start();
        }
        // The title uses the grid's checked count. The adapter's own selection is toggled
        // separately, right after.
        mode.setTitle(DocumentFragment.gridView.getCheckedItemCount() + "");
        DocumentFragment.adapter.toggleSelection(position);
    }

    /**
     * Read from DocumentFragment's class. When assertions are disabled this is true, and the null
     * test on share items is bypassed.
     */
    private static final boolean assertionsDisabled = !DocumentFragment.class.desiredAssertionStatus();

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        int i = 0;
        switch (item.getItemId()) {
            case R.id.delete:

                new AlertDialog.Builder(fragment.getActivity()).setTitle("Confirm").setMessage("Do you want to delete selected image files").setPositiveButton("Delete", new ConfirmDeleteListener(DocumentFragmentMultiChoiceListener.this, mode)).setNegativeButton("Cancel", new CancelDeleteListener(DocumentFragmentMultiChoiceListener.this, mode)).show();


                // This runs as soon as the dialog is shown, before the user answers it.
                DocumentFragment.refresh();
                return true;

            case R.id.select_all:
                // Each setItemChecked also reaches onItemCheckedStateChanged, which toggles that
                // row in the adapter. setAllItems then marks every item selected.
                while (i < this.fragment.fileItems.size()) {
                    DocumentFragment.gridView.setItemChecked(i, true);
                    i++;
                }
                DocumentFragment.adapter.setAllItems();
                DocumentFragment.adapter.notifyDataSetChanged();
                return true;

            case R.id.share:
                String imgs;
                ArrayList<String> selectedItems = new ArrayList<>();
                SparseBooleanArray selected = DocumentFragment.adapter
                        .getSelectedIds();
                // Walks the selected ids from last to first and skips entries whose value is
                // false. Paths are collected in that reverse order.
                for (i = selected.size() - 1; i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        FileItem eis = DocumentFragment.adapter.getItem(selected.keyAt(i));
                        if (assertionsDisabled || eis != null) {
                            imgs = eis.getFilePath();
                            selectedItems.add(imgs);
                        } else {
                            throw new AssertionError();
                        }
                    }
                }
                Fuction.shareMultiple0Image(selectedItems, this.fragment.getActivity());
                return true;
            default:
                return false;
        }
    }
}
