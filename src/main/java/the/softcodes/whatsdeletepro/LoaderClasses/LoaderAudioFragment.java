package the.softcodes.whatsdeletepro.LoaderClasses;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists audio files from the visible and hidden folders on a background thread; never returns
 * null, only an empty list.
 */
public class LoaderAudioFragment extends AsyncTaskLoader<List<FileItem>> {
    public LoaderAudioFragment(Context context) {
        super(context);
    }

    @Override
    public List<FileItem> loadInBackground() {
        return getPhotoItems(getContext());
    }

    private static List<FileItem> getPhotoItems(Context context) {
        List<FileItem> photoItems = new ArrayList<>();
        FileItem photoItem;
        List<File> fileListReceived = Fuction.getListFiles_one(Costants.WhatsDelete_Audio);
        List<File> fileListSent = Fuction.getListFiles_one(Costants.WhatsDelete_Audio_hidden);


        // Any exception stops the scan and keeps whatever entries were already added.
        try {
            // Hidden-folder files come first; a null listing is skipped.
            if (fileListSent != null){
                for (int i = 0 ;i < fileListSent.size();i++){
                    photoItem = new FileItem(fileListSent.get(i).getAbsolutePath());
                    photoItems.add(photoItem);
                }

            }


            if (fileListReceived != null){
                for (int j = 0 ;j < fileListReceived.size();j++){
                    photoItem = new FileItem(fileListReceived.get(j).getAbsolutePath());
                    photoItems.add(photoItem);
                }

            }

        } catch (Exception e){}
        return photoItems;
    }


}
