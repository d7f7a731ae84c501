/*
 * Builds a fresh adapter over DatabaseHelper.getDeletedMessages on each reload, swaps it into the
 * list, and shows the empty layout when it has no rows. A receiver registered on the activity in
 * onCreateView and unregistered in onDestroyView triggers the reload, so each created view owns
 * exactly one registration.
 */
package the.softcodes.whatsdeletepro.Fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import the.softcodes.whatsdeletepro.Adapters.ListViewAdapterForTextMessages;
import the.softcodes.whatsdeletepro.DatabaseHelper.DatabaseHelper;
import the.softcodes.whatsdeletepro.R;

/**
 * The deleted messages that NotificationService stored, newest first, with an empty state. It
 * reloads when it becomes visible and when the service's broadcast arrives.
 */
public class DeletedMessagesFragment extends Fragment {
    ListView listView;
    RelativeLayout emptyLayout;
    DatabaseHelper databaseHelper;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reload();
        }
    };

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deleted, container, false);
        listView = rootView.findViewById(R.id.listviewchat);
        emptyLayout = rootView.findViewById(R.id.hide_layout);
        databaseHelper = new DatabaseHelper(getContext());
        // The receiver listens for one fixed action string; whichever component sends that action
        // makes the list reload.
        getActivity().registerReceiver(receiver, new IntentFilter("the.softcodes.viewdeletedmessages.USER_ACTION"));
        reload();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroyView();
    }

    void reload() {
        // setUserVisibleHint can arrive before onCreateView has set listView, or after the
        // fragment has left its activity; reload returns in both cases.
        if (getActivity() == null || listView == null) {
            return;
        }
        // The messages are queried again on every reload, so the list shows whatever the database
        // holds at that moment.
        ListViewAdapterForTextMessages adapter = new ListViewAdapterForTextMessages(getActivity(),
                R.layout.rowfordeletedmessages, databaseHelper.getDeletedMessages());
        listView.setAdapter(adapter);
        emptyLayout.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reloads on becoming visible, picking up rows added while another page was shown.
        if (isVisibleToUser) {
            reload();
        }
    }
}
