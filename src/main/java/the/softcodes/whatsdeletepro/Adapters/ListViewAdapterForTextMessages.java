/*
 * Fills list rows with saved text messages in reverse list order, showing each one's text, sender
 * name and a shortened time. Touching a row's time slides it right and shows the full time string
 * in orange. A one-shot Timer then posts back to the main thread to slide it back and restore the
 * short time in the name's colour. Every call inflates a fresh row, so the holder on each row is
 * built anew rather than reused.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import the.softcodes.whatsdeletepro.DatabaseHelper.GetterSetterForDeletedText;
import the.softcodes.whatsdeletepro.R;

public class ListViewAdapterForTextMessages extends ArrayAdapter<GetterSetterForDeletedText> {
    List<GetterSetterForDeletedText> messages = new ArrayList<>();
    Context context;
    int layoutResId;
    private LayoutInflater mInflater;

    /**
     * The same list reference goes to the superclass and is kept in messages, so getCount and
     * getView read one list.
     */
    public ListViewAdapterForTextMessages(Context context, int resource, List<GetterSetterForDeletedText> messageHistory) {
        super(context, resource, messageHistory);
        this.context = context;
        this.layoutResId = resource;
        this.messages = messageHistory;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    @SuppressLint({"SdCardPath", "ViewHolder", "ClickableViewAccessibility"})
    public @NonNull
    View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        // convertView is ignored and a new row inflated every time, so the tag set below is never
        // read back here to recycle views.
        final ViewHolder holder = new ViewHolder();
        convertView = mInflater.inflate(layoutResId, null);
        holder.messageView = (TextView) convertView.findViewById(R.id.textview);
        holder.nameView = (TextView) convertView.findViewById(R.id.textview_name);
        holder.timeView = (TextView) convertView.findViewById(R.id.textviewtime);
        holder.copyLayout = (RelativeLayout) convertView.findViewById(R.id.layout_copy);
        convertView.setTag(holder);
        // Newest messages are shown first
        final String text = messages.get(messages.size() - 1 - position).getText();
        final String name = messages.get(messages.size() - 1 - position).getTitle();
        final String time = messages.get(messages.size() - 1 - position).getTime().trim();
        // The short time starts one character after the last double space and so still begins with
        // a space, which the trim below removes. For "Mon  10:30", lastIndexOf gives 3, the
        // substring starts at 4 and gives " 10:30", and the row shows "10:30". With no double
        // space, lastIndexOf is -1, so the whole time is kept.
        final String etime = time.substring(time.lastIndexOf("  ") + 1);
        holder.messageView.setText(text.trim());
        holder.nameView.setText(name.trim());
        holder.timeView.setText(etime.trim());
        holder.timeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Slides the view by its own width over 2000 ms, matching the timer delay. The
                // animation keeps no end state, so the view returns to its place when it finishes.
                TranslateAnimation animate = new TranslateAnimation(0, holder.timeView.getWidth(), 0, 0);
                animate.setDuration(2000);
                holder.timeView.startAnimation(animate);
                holder.timeView.setText(time);
                holder.timeView.setTextColor(Color.parseColor("#ffa000"));
                holder.timeView.setClickable(false);

                // Restore the short time after two seconds
                final Timer buttonTimer = new Timer();
                buttonTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // One run only: the timer's thread ends with it.
                        buttonTimer.cancel();
                        // TimerTask runs on the timer's own thread, so view changes must be posted
                        // to the main looper.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                TranslateAnimation animate = new TranslateAnimation(holder.timeView.getWidth(), 0, 0, 0);
                                animate.setDuration(300);
                                holder.timeView.startAnimation(animate);
                                holder.timeView.setText(etime);
                                // The name view's current colours are reused, so the time view
                                // gets back the row's normal text colour without it having been
                                // saved before the change.
                                ColorStateList colors = holder.nameView.getTextColors();
                                holder.timeView.setTextColor(colors);
                                holder.timeView.setClickable(true);
                            }
                        });
                    }


                }, 2000);

                // Returning false leaves the touch unconsumed, so the view's normal touch handling
                // still runs.
                return false;
            }
        });

        return convertView;
    }


    class ViewHolder {

        TextView messageView;
        TextView nameView;
        TextView timeView;
        RelativeLayout copyLayout;


    }

}
