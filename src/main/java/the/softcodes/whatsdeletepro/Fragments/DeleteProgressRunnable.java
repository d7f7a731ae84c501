/*
 * Advances the delete progress dialog by one removed item; DeleteFilesTask runs one of these on
 * the UI thread after each removal.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.app.ProgressDialog;
import android.util.SparseBooleanArray;

class DeleteProgressRunnable implements Runnable {
    final DeleteFilesTask task;
    final SparseBooleanArray selectedIds;
    final float totalCount;

    DeleteProgressRunnable(DeleteFilesTask deleteFilesTask, SparseBooleanArray selectedIds, float totalCount) {
        task = deleteFilesTask;
        this.selectedIds = selectedIds;
        this.totalCount = totalCount;
    }

    @Override
    public void run() {
        // The message shows the count before incrementing, plus one: with 4 selected ids, the
        // third run shows "Deleting... 3/4", then sets deletedCount to 3 and the bar to (3 / 4) *
        // 100 = 75.
        task.confirmListener.listener.fragment.dialogbox.setMessage("Deleting... " + (task.deletedCount+1) + "/" + this.selectedIds.size());
        ProgressDialog progressDialog = task.confirmListener.listener.fragment.dialogbox;
        task.deletedCount++;
        progressDialog.setProgress((int) ((task.deletedCount / this.totalCount) * 100.0f));
    }
}
