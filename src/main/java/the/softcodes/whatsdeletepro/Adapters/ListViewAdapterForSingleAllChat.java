/*
 * Shows one chat's messages with their times in the reverse of the list's order, inflating a new
 * row for every position. The row count comes from the list passed to the ArrayAdapter
 * constructor, which is the same list indexed here.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForAllSingleChat;
import the.softcodes.whatsdeletepro.R;

public class ListViewAdapterForSingleAllChat extends ArrayAdapter<GetterSetterForAllSingleChat> {
    Context context;
    List<GetterSetterForAllSingleChat> messages = new ArrayList<>();
    int layoutResId;
    private LayoutInflater mInflater;

    public ListViewAdapterForSingleAllChat(Context c, int layoutResource, List<GetterSetterForAllSingleChat> messageFiles) {
        super(c, layoutResource, messageFiles);

        context = c;
        layoutResId = layoutResource;
        this.messages = messageFiles;
        mInflater = (LayoutInflater) c.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }


    @SuppressLint({"SdCardPath", "ViewHolder", "ClickableViewAccessibility"})
    @NonNull
    @Override
    public View getView(int i, View view, @NonNull ViewGroup viewGroup) {
        ViewHolder holder = new ViewHolder();
        View v = mInflater.inflate(layoutResId, null);

        holder.messageText = (TextView) v.findViewById(R.id.textview_message);
        holder.timeText = (TextView) v.findViewById(R.id.textviewtime);
        v.setTag(holder);


        // Position i maps to index size-1-i, so the last list element is the top row: with 5
        // messages, row 0 shows index 4 and row 4 shows index 0. Message and time are trimmed, so
        // a null value for either throws NullPointerException.
        String name = messages.get(messages.size() - 1 - i).getMessage();
        String date = messages.get(messages.size() - 1 - i).getTime();
        holder.messageText.setText(name.trim());
        holder.timeText.setText(date.trim());


        return v;
    }


    class ViewHolder {
        TextView messageText;
        TextView timeText;

    }


}
