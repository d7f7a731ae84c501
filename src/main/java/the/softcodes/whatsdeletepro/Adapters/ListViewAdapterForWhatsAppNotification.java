/*
 * Lists chats by name with a round icon for each row. getIcon looks for a cached image file whose
 * name without extension equals the chat name and falls back to the app logo resource. Glide loads
 * the result into the row with both disk and memory caching turned off.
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

public class ListViewAdapterForWhatsAppNotification extends ArrayAdapter<GetterSetterForAllChat> {
    List<GetterSetterForAllChat> chats = new ArrayList<>();
    Context context;
    int layoutResId;
    private LayoutInflater mInflater;
    private ArrayList<String> Images;

    public ListViewAdapterForWhatsAppNotification(Context context, int resource, List<GetterSetterForAllChat> chatHistory, ArrayList<String> allCachedImages) {
        super(context, resource, chatHistory);
        this.context = context;
        this.layoutResId = resource;
        this.Images = allCachedImages;
        this.chats = chatHistory;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * A null chat list counts as empty, so the list shows no rows instead of failing.
     */
    @Override
    public int getCount() {
        if (chats == null)
            return 0;
        else
            return chats.size();
    }


    /**
     * Returns either a String file path or an Integer drawable id. Glide's load(Object) accepts
     * both, so callers pass the result straight to it.
     */
    public Object getIcon(String chatName) {
        String path = "";
        int i = 0;
        // Match the chat name against image file names without their extension
        while (i < Images.size()) {
            // Takes the text after the last slash and drops exactly four trailing characters,
            // which fits a dot plus a three-letter extension: "/x/Family.jpg" gives "Family". A
            // file name shorter than four characters makes substring throw.
            String fileName = Images.get(i).substring(Images.get(i).lastIndexOf("/") + 1), baseName = fileName.substring(0, fileName.length() - 4);
            // The match is exact and case-sensitive, and the first matching file in list order
            // wins.
            if (chatName.equals(baseName)) {
                path = Images.get(i);
                break;
            } else {
                i++;
            }
        }
        if(!path.equals(""))
            return path;
        else
            return R.drawable.logo_512;

    }

    @Override
    @SuppressLint({"SdCardPath", "ViewHolder", "SetTextI18n"})
    public @NonNull View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        final ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(layoutResId, null);
        holder.chatNameView = convertView.findViewById(R.id.tv_chat_name);
        holder.circleLayout = convertView.findViewById(R.id.rl_circle);
        holder.circleImage = convertView.findViewById(R.id.iv_circle);
        convertView.setTag(holder);
        String chatName = chats.get(position).getChatName();
        try {
            // With caching off, a file rewritten at the same path shows its new content. Any
            // exception from the load is swallowed, so the row still shows its name, just without
            // an icon.
            Glide.with(context).load(getIcon(chatName)).apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)).into(holder.circleImage);
        } catch (Exception e) {
        }
        holder.chatNameView.setText(chatName);


        return convertView;
    }

    class ViewHolder {
        ImageView circleImage;
        TextView chatNameView;
        RelativeLayout circleLayout;
    }
}
