/*
 * Runnable that writes an integer choice into a list preference and sets its summary to the
 * matching label from the owner's option map, using the double-noise map for mode 0 and the noise
 * map for every other mode.
 */
package app.earbud.control;

import com.vivo.tws.settings.home.widget.CommonListPreference;

import java.util.Map;

/* 用于更新列表首选项的值和摘要 */
public final class PreferenceValueUpdater implements Runnable {
    public final CommonListPreference preference;
    public final int value;
    public final HeadWearClickListController owner;
    public final int mode;

    public PreferenceValueUpdater(int value, CommonListPreference preference,
                                  HeadWearClickListController owner, int mode) {
        this.mode = mode;
        this.value = value;
        this.preference = preference;
        this.owner = owner;
    }

    @Override
    public final void run() {
        // The value is looked up as a string key; with no matching entry the summary becomes null.
        String valueStr = String.valueOf(value);
        switch (mode) {
            case 0:
                preference.setValue(valueStr);
                preference.setSummary((CharSequence) ((Map) owner.getDoubleNoiseOptions()).get(valueStr));
                break;
            default:
                preference.setValue(valueStr);
                preference.setSummary((CharSequence) ((Map) owner.getNoiseOptions()).get(valueStr));
                break;
        }
    }
}
