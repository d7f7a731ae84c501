package the.softcodes.whatsdeletepro.Fragments;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.SparseBooleanArray;

import the.softcodes.whatsdeletepro.LoaderClasses.FileItem;

/**
 * Removes the selected items from the adapter behind a progress dialog, each on the UI thread.
 * deletedCount is changed only by DeleteProgressRunnable on the UI thread.
 */
class DeleteFilesTask extends AsyncTask<Void, Void, Void> {
    final ConfirmDeleteListener confirmListener;
    int deletedCount = 0;

    DeleteFilesTask(ConfirmDeleteListener confirmDeleteListener) {
        confirmListener = confirmDeleteListener;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SparseBooleanArray selected = DocumentFragment.adapter.getSelectedIds();
        float totalCount = selected.size();
        // Goes from the highest selected position down, so removing one item does not shift the
        // positions still to be removed. Each removal is posted with its progress update.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.valueAt(i)) {
                final int position = selected.keyAt(i);
                if (this.confirmListener.listener.fragment.getActivity() != null) {
                    this.confirmListener.listener.fragment.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            // The list is changed on the UI thread, which draws and reloads it.
                            FileItem fileItem = DocumentFragment.adapter.getItem(position);
                            DocumentFragment.adapter.remove(fileItem);
                            new DeleteProgressRunnable(DeleteFilesTask.this, selected, totalCount).run();
                        }
                    });
                }
            }
        }
        return null;
    }

    /**
     * Order matters: refresh the grid, close the dialog, finish the mode, restore the scroll
     * position saved in ConfirmDeleteListener, then update the empty state.
     */
    @Override
    protected void onPostExecute(Void results) {
        super.onPostExecute(results);
        DocumentFragment.adapter.notifyDataSetChanged();
        DocumentFragment.gridView.setAdapter(DocumentFragment.adapter);
        if (confirmListener.listener.fragment.dialogbox != null && confirmListener.listener.fragment.dialogbox.isShowing()) {
            confirmListener.listener.fragment.dialogbox.dismiss();
        }
        confirmListener.mode.finish();
            if (confirmListener.listener.fragment.gridState != null) {
                DocumentFragment.gridView.onRestoreInstanceState(confirmListener.listener.fragment.gridState);
                if (DocumentFragment.documentActionMode != null) {
                    DocumentFragment.documentActionMode.finish();
                }
            }
        DocumentFragment.Noitems();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The dialog is shown only while the activity is alive and not finishing. It cannot be
        // dismissed by back or outside touches while items are removed.
        if (confirmListener.listener.fragment.getActivity() != null && !confirmListener.listener.fragment.getActivity().isFinishing()) {
            confirmListener.listener.fragment.dialogbox.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            confirmListener.listener.fragment.dialogbox.setMessage("Deleting...");
            confirmListener.listener.fragment.dialogbox.show();
            confirmListener.listener.fragment.dialogbox.setCancelable(false);
            confirmListener.listener.fragment.dialogbox.setCanceledOnTouchOutside(false);
        }
    }
}
