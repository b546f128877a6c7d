package app.quabetra.ui;

import quabetra.device.QuabeTraAdapter;
import logutil.TwsLogUtils;

import com.vivo.tws.quabetra.view.QuabeTraPreference;

/**
 * Runnable run for a QuabeTraPreference. The type decides between re-attaching the adapter
 * and refreshing its rows.
 */
public final class PreferenceUpdateTask implements Runnable {
    public final int type; // 0 = attach the adapter again, otherwise refresh all items
    public final QuabeTraPreference preference;

    public PreferenceUpdateTask(QuabeTraPreference preference, int type) {
        this.type = type;
        this.preference = preference;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                // Setting the adapter again makes the list discard and rebind its row views.
                preference.recyclerView.setAdapter(preference.adapter);
                return;
            default:
                QuabeTraAdapter adapter = preference.adapter;
                adapter.notifyItemRangeChanged(0, adapter.getItemCount());

                TwsLogUtils.logDebug("QuabeTraPreference", "onBindViewHolder notify again");
                return;
        }
    }
}
