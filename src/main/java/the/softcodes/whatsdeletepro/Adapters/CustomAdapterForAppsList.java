/*
 * Backs a ListView of installed apps where each row's switch adds or removes that app's package
 * entry in one shared preference string. The constructor moves a fixed set of packages to the
 * front of three parallel lists (package names, labels and icons) and sizes a static per-row flag
 * array. getView decides each row's shown state from both the flag and the stored string. The
 * click handler and activateAllApps write to both. While the first-run flag is set, the first row
 * rendered whose package contains "com.whatsapp" is locked automatically, and the flag is then
 * cleared.
 */
package the.softcodes.whatsdeletepro.Adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import the.softcodes.whatsdeletepro.R;

/**
 * Lists installed apps with a lock switch. Locked package names are kept in the "lockedApps"
 * preferences under "pkgName", each between commas (",a,,b,"), so a name is matched whole.
 */
public class CustomAdapterForAppsList extends BaseAdapter {
    /**
     * Handle to the "lockedApps" preferences, which hold the "pkgName" string and the "firstTime"
     * flag.
     */
    public SharedPreferences sharedPreferences;
    private Context context;
    private LayoutInflater inflater = null;
    /**
     * Parallel lists: index i of the names, the package names and appIcons all describe the same
     * app.
     */
    private ArrayList<String> appNames, AppPkgNames;
    private List<Drawable> appIcons;
    /**
     * Static, so every instance shares it, and each constructor call replaces it. Index i is the
     * locked flag of row i after the lists are reordered.
     */
    private static boolean[] check;
    /**
     * One editor, reused by every write in this class; each change becomes visible only after
     * apply().
     */
    private SharedPreferences.Editor editor;

    public CustomAdapterForAppsList(Context context, ArrayList<String> appName, ArrayList<String> appPkgName, List<Drawable> appIcon) {
        // This is the same list object that is reordered below, so the field sees the final order.
        AppPkgNames = appPkgName;
        // Sized from the icon count, so the three lists are expected to have equal length; every
        // row starts unlocked.
        check = new boolean[appIcon.size()];
        for (int i = 0; i < appIcon.size(); i++) {
            check[i] = false;
        }

        // Each move removes the item at its current index and inserts it at a fixed target in all
        // three lists, keeping them aligned. For example, "com.whatsapp" at index 7 goes to 0, and
        // the items at 0..6 shift to 1..7. The targets are fixed, so if WhatsApp is absent,
        // Telegram still goes to index 1.
        if (appPkgName.contains("com.whatsapp")) {
            int index1 = appPkgName.indexOf("com.whatsapp");
            appPkgName.add(0, appPkgName.remove(index1));
            appName.add(0, appName.remove(index1));
            appIcon.add(0, appIcon.remove(index1));
        }
        if (appPkgName.contains("org.telegram.messenger")) {
            int index1 = appPkgName.indexOf("org.telegram.messenger");
            appPkgName.add(1, appPkgName.remove(index1));
            appName.add(1, appName.remove(index1));
            appIcon.add(1, appIcon.remove(index1));
        }
        if (appPkgName.contains("com.facebook.katana")) {
            int index1 = appPkgName.indexOf("com.facebook.katana");
            appPkgName.add(2, appPkgName.remove(index1));
            appName.add(2, appName.remove(index1));
            appIcon.add(2, appIcon.remove(index1));
        }
        if (appPkgName.contains("com.facebook.orca")) {
            int index1 = appPkgName.indexOf("com.facebook.orca");
            appPkgName.add(3, appPkgName.remove(index1));
            appName.add(3, appName.remove(index1));
            appIcon.add(3, appIcon.remove(index1));
        }
        if (appPkgName.contains("com.instagram.android")) {
            int index1 = appPkgName.indexOf("com.instagram.android");
            appPkgName.add(4, appPkgName.remove(index1));
            appName.add(4, appName.remove(index1));
            appIcon.add(4, appIcon.remove(index1));
        }

        appNames = appName;
        this.context = context;
        appIcons = appIcon;
        sharedPreferences = context.getSharedPreferences("lockedApps", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
        // Writes "firstTime" back with its current value: true on the first run, and false once
        // the automatic WhatsApp lock in getView has happened.
        editor.putBoolean("firstTime", sharedPreferences.getBoolean("firstTime", true));
        editor.apply();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The stored form of one locked package: between commas, so that it is matched whole.
     */
    public static String entry(String packageName) {
        // Example: "com.whatsapp" becomes ",com.whatsapp,", which the stored entry
        // ",com.whatsapp.w4b," does not contain.
        return "," + packageName + ",";
    }

    /**
     * Locks every row (select true) or unlocks every row (select false), updating both the stored
     * string and the flags.
     */
    public void activateAllApps(boolean select){
        for (int i = 0; i < appNames.size(); i++) {
            if (select) {
                // Locking "com.whatsapp" then "org.telegram.messenger" stores
                // ",com.whatsapp,,org.telegram.messenger,". Selecting again appends duplicates.
                editor.putString("pkgName", sharedPreferences.getString("pkgName", "") + entry(AppPkgNames.get(i)));
            } else {
                // Only rows whose entry is present are rewritten; other rows leave the string
                // untouched.
                if (sharedPreferences.getString("pkgName", "").contains(entry(AppPkgNames.get(i)))) {
                    // `replace` removes every occurrence of the entry, including duplicates.
                    editor.putString("pkgName", sharedPreferences.getString("pkgName", "").replace(entry(AppPkgNames.get(i)), ""));
                }
            }
            // Keeps the flag in step with the string, because getView treats a set flag as locked
            // even without a stored entry.
            check[i] = select;
            this.notifyDataSetChanged();
            // Applied inside the loop because the next iteration re-reads the string. apply()
            // updates the in-memory preferences at once, so each append builds on the previous
            // one; without it, only the last entry would survive.
            editor.apply();
        }
    }

    @Override
    public int getCount() {
        return appNames.size();
    }

    @Override
    public Object getItem(int arg0) {
        // Returns the position itself, not an app object.
        return arg0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    /**
     * Views of one row, filled in by getView; the click listener captures it to flip that row's
     * switch.
     */
    public class Holder {
        TextView name;
        ImageView icon;
        Switch lockSwitch;
        TextView pkgName;
        TextView statusText;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A new Holder and a freshly inflated row on every call; convertView is not reused.
        final Holder holder = new Holder();
        ListView v = (ListView) parent;
        @SuppressLint("ViewHolder") View rowView = inflater.inflate(R.layout.custom_row_for_apps_list, null);
        holder.name = (TextView) rowView.findViewById(R.id.textView1);
        holder.pkgName = (TextView) rowView.findViewById(R.id.textView2);
        holder.icon = (ImageView) rowView.findViewById(R.id.imageView1);
        holder.lockSwitch = (Switch) rowView.findViewById(R.id.switch1);
        holder.statusText = (TextView) rowView.findViewById(R.id.finaltext);

        // Toggles from the flag check[position], not from the switch's own checked state, and then
        // stores the change.
        holder.lockSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!check[position]) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.lockSwitch.setChecked(true);
                    }
                    // Appends this row's entry; it is committed by the apply() below.
                    editor.putString("pkgName", sharedPreferences.getString("pkgName", "") + entry(AppPkgNames.get(position)));
                    check[position] = true;
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        holder.lockSwitch.setChecked(false);
                    }
                    // The contains check avoids rewriting the string when the entry is absent;
                    // replace drops every copy of the entry.
                    if (sharedPreferences.getString("pkgName", "").contains(entry(AppPkgNames.get(position)))) {
                        editor.putString("pkgName", sharedPreferences.getString("pkgName", "").replace(entry(AppPkgNames.get(position)), ""));
                    }
                    check[position] = false;
                }
                // Redraws the list so getView refreshes the status text and colour to match the
                // new flag.
                notifyDataSetChanged();
                editor.apply();
                // Read after apply(), so the log shows the updated string.
                Log.d("Locked Apps", sharedPreferences.getString("pkgName", ""));
            }
        });

        // A row counts as locked if its flag is set or its entry is in the stored string. A stored
        // match also sets the flag.
        if (check[position] || sharedPreferences.getString("pkgName", "").contains(entry(AppPkgNames.get(position)))) {
            holder.lockSwitch.setChecked(true);
            holder.statusText.setText("SECURED");
            holder.statusText.setTextColor(Color.parseColor("#009559"));
            check[position] = true;
        } else {
            holder.lockSwitch.setChecked(false);
            holder.statusText.setText("UN-SECURE");
            holder.statusText.setTextColor(Color.parseColor("#CD0C07"));
        }

        // Uses contains, so any package name containing "com.whatsapp" qualifies. Because
        // firstTime is stored as false in the same edit, this runs for only one row ever.
        if (sharedPreferences.getBoolean("firstTime", true) && AppPkgNames.get(position).contains("com.whatsapp")) {
            editor.putBoolean("firstTime", false);
            editor.putString("pkgName", sharedPreferences.getString("pkgName", "") + entry(AppPkgNames.get(position)));
            editor.apply();
            holder.lockSwitch.setChecked(true);
            holder.statusText.setText("SECURED");
            holder.statusText.setTextColor(Color.parseColor("#009559"));
            check[position] = true;
        }

        holder.name.setText(appNames.get(position));
        holder.pkgName.setText(AppPkgNames.get(position));
        holder.icon.setImageDrawable(appIcons.get(position));

        rowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        return rowView;
    }
}
