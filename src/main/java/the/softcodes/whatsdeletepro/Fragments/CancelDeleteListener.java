/*
 * Handles the Cancel button of the delete dialog by ending the selection mode, which runs
 * onDestroyActionMode to clear the selection and restore the bar colours.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.content.DialogInterface;
import android.view.ActionMode;

class CancelDeleteListener implements DialogInterface.OnClickListener {
    final DocumentFragmentMultiChoiceListener listener;
    final ActionMode mode;

    CancelDeleteListener(DocumentFragmentMultiChoiceListener documentFragmentMultiChoiceListener, ActionMode actionMode) {
        listener = documentFragmentMultiChoiceListener;
        mode = actionMode;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        mode.finish();
    }
}
