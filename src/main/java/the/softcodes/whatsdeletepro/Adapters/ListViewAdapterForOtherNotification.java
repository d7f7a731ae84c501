/*
 * Lists chats by name, each row with a circular icon. The icon is found by matching the chat name
 * against the file names in a list of image paths, falling back to the app logo. A new row is
 * inflated for every position, and icons are loaded with Glide with both disk and memory caching
 * turned off.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;

import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForAllChat;
import the.softcodes.whatsdeletepro.R;

public class ListViewAdapterForOtherNotification extends ArrayAdapter<GetterSetterForAllChat> {
    Context context;
    List<GetterSetterForAllChat> chats = new ArrayList<>();
    int layoutResId;
    private LayoutInflater mInflater;
    /**
     * Image file paths; each base name, minus its last four characters, is compared against chat
     * names in getIcon.
     */
    private ArrayList<String> Images;

    public ListViewAdapterForOtherNotification(Context c, int layoutResource, List<GetterSetterForAllChat> messageFiles, ArrayList<String> path) {
        super(c, layoutResource, messageFiles);

        context = c;
        layoutResId = layoutResource;
        Images = path;
        this.chats = messageFiles;
        mInflater = (LayoutInflater) c.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public int getCount() {
        // A null chat list counts as zero rows.
        if (chats == null) return 0;
        return chats.size();
    }

    public Object getIcon(String name) {
        // Returns the first path whose part after the last '/', with its last four characters
        // removed, equals name; for example, '/x/Alice.jpg' gives 'Alice'. With no match, it
        // returns the logo resource id, which Glide also loads. A file name shorter than four
        // characters throws StringIndexOutOfBoundsException.
        for (int i = 0; i < Images.size(); i++) {

            String fileName = Images.get(i).substring(Images.get(i).lastIndexOf("/")+1);
            if (name.equals(fileName.substring(0,fileName.length() - 4))) {

                return Images.get(i);
            }
        }
        return R.drawable.logo_512;
    }

    @SuppressLint({"SdCardPath", "ViewHolder", "SetTextI18n"})
    @NonNull
    @Override
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        // convertView is ignored; each call inflates a new row.
        View v = mInflater.inflate(layoutResId, null);

        holder.chatNameText = (TextView) v.findViewById(R.id.tv_chat_name);
        holder.circleLayout = (RelativeLayout) v.findViewById(R.id.rl_circle);
        holder.iconView = (ImageView) v.findViewById(R.id.iv_circle);

        String name = chats.get(i).getChatName();
        try {
            // getIcon runs inside this try, so its exceptions are swallowed along with Glide's,
            // leaving the icon empty. Skipping both caches means a changed image at the same path
            // is loaded again.
            Glide.with(context).load(getIcon(name))
                    .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true))
                    .into(holder.iconView);
        } catch (Exception e) {


        }

        holder.chatNameText.setText(name);
        v.setTag(holder);

        return v;
    }


    class ViewHolder {
        TextView chatNameText;
        RelativeLayout circleLayout;
        ImageView iconView;
    }


}
