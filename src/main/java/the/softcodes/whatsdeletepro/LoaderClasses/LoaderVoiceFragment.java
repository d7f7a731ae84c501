/*
 * Provides the voice-note list for a loader consumer, listing the visible and hidden voice-note
 * folders in the background and wrapping each file path as a FileItem.
 */
package the.softcodes.whatsdeletepro.LoaderClasses;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LoaderVoiceFragment extends AsyncTaskLoader<List<FileItem>> {
    public LoaderVoiceFragment(Context context) {
        super(context);
    }

    @Override
    public List<FileItem> loadInBackground() {
        return getFileItems(getContext());
    }

    private static List<FileItem> getFileItems(Context context) {
        List<FileItem> fileItems = new ArrayList<>();
        FileItem fileItem;
        // Listing happens outside the try block, so only the loops that build FileItems are
        // covered by the catch below.
        List<File> visibleFiles = Fuction.getListFiles_one(Costants.WhatsDelete_Voice_Notes);
        List<File> hiddenFiles = Fuction.getListFiles_one(Costants.WhatsDelete_Voice_Notes_hidden);


        try {
            if (hiddenFiles != null){
                for (int i = 0 ;i < hiddenFiles.size();i++){
                    fileItem = new FileItem(hiddenFiles.get(i).getAbsolutePath());
                    fileItems.add(fileItem);
                }

            }


            if (visibleFiles != null){
                for (int j = 0 ;j < visibleFiles.size();j++){
                    fileItem = new FileItem(visibleFiles.get(j).getAbsolutePath());
                    fileItems.add(fileItem);
                }

            }

        } catch (Exception e){}
        // The result is the hidden entries followed by the visible ones; it is never null and may
        // be empty.
        return fileItems;
    }


}
