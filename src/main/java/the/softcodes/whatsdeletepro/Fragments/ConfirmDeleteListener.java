/*
 * Handles the Delete button of the confirm dialog by starting the background removal of the
 * selected items.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.ActionMode;

class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    final DocumentFragmentMultiChoiceListener listener;
    final ActionMode mode;

    ConfirmDeleteListener(DocumentFragmentMultiChoiceListener documentFragmentMultiChoiceListener, ActionMode actionMode) {
        listener = documentFragmentMultiChoiceListener;
        mode = actionMode;
    }

    @SuppressLint({"StaticFieldLeak"})
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the grid's scroll state first, because DeleteFilesTask sets the adapter again
        // after the delete and then restores this state so the grid does not jump back to the top.
        this.listener.fragment.gridState = DocumentFragment.gridView.onSaveInstanceState();
        new DeleteFilesTask(this).execute();
    }
}
