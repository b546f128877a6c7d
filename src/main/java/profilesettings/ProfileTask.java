/*
 * Runnable with two behaviors chosen by mode. Mode 0 clears the static flag, queues a delayed code
 * 2 message as a fallback, then loads the earbud features for the activity's device and sends them
 * at once as a code 1 message on rootView. Any other mode removes the divider from the last
 * visible item in the activity's content list.
 */
package profilesettings;

import android.os.Message;
import android.view.View;

import com.torviria.widget.listitem.VListContent;
import com.vivo.database.data.DbTwsEarFeatures;
import com.vivo.tws.settings.profile.activity.ProfileSettingsActivity;

import app.database.EarphoneRepository;
import app.database.schema.TypedDelegate;

public final class ProfileTask implements Runnable{
    public final int mode;

    public final ProfileSettingsActivity activity;

    public ProfileTask(ProfileSettingsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        ProfileSettingsActivity activity = this.activity;
        switch (mode) {
            case 0:
                // Cleared before both sends, so the delayed message initializes only if the code 1
                // message has not set the flag within 300 ms.
                ProfileSettingsActivity.sFromSkillFlag = false;
                Message msg = activity.rootView.obtainMessage(2);
                activity.rootView.sendMessageDelayed(msg, 300L);
                EarphoneRepository dao = TypedDelegate.getInstance().getTwsConfigDao();
                // Without a DAO, only the delayed message is sent.
                if (dao != null) {
                    DbTwsEarFeatures dbTwsEarFeatures = dao.getEarFeatures(activity.device.getAddress());
                    Message message = activity.rootView.obtainMessage(1, dbTwsEarFeatures);
                    activity.rootView.sendMessage(message);
                }
                break;
            default:
                // Scans from the end and stops at the first visible item; an empty or fully hidden
                // list changes nothing.
                for (int i = activity.contentList.size() - 1; i >= 0; i--) {
                    VListContent vListContent = activity.contentList.get(i);
                    if (vListContent.getVisibility() == View.VISIBLE) {
                        vListContent.setDividerState(false, false);
                        vListContent.invalidate();
                        break;
                    }
                }
                break;
        }
    }
}
