/*
 * Controller for the fast_learning preference. Its visibility is the flag passed to the
 * constructor, and it ignores changes. A click checks the earbud status, the privacy agreement
 * and, for models 51 and up, whether resources are ready, and then launches WearDetectionActivity
 * for the device. Each check that fails shows a dialog or stops there and returns false; only a
 * successful launch reports page status and returns true.
 */
package app.earbud.control;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.Preference;

import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.fast_learning.detection.WearDetectionActivity;

import action.DialogAction;
import appcontext.AppContextHolder;
import app.compat.MMKVUtil;
import app.util3.DialogUtils;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;

public final class RalleLixController extends AbstractPrefController {
    public Handler handler;
    /**
     * Fixed for the controller's life; displayPreference adds or removes the preference according
     * to this flag through isAvailable.
     */
    public final boolean ralleLixAvailable;

    //构造器
    public RalleLixController(FragmentActivity fragment, EarbudSettings settings, EarbudStatus status,
                                  BluetoothDevice device, boolean ralleLixAvailable) {
        super(fragment, settings, status, device);
        this.ralleLixAvailable = ralleLixAvailable;
    }

    //获取key
    @Override
    public final String getKey2() {
        return "fast_learning";
    }

    //是否支持
    @Override
    public final boolean isAvailable() {
        TwsLogUtils.logInfoFormatted("RalleLixController",
                "isAvailable shouldShowRalleLix: %b", new Object[]{ralleLixAvailable});
        return ralleLixAvailable;
    }

    //更新状态
    @Override
    public final void updateState(EarbudSettings settings) {
        if (settings != null) {
            this.settings = settings;
        }
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object value) {
        // Changes are never accepted.
        return false;
    }

    //点击
    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Marked handled before any check, so a click that is later refused still counts as
        // handled.
        handled = true;
        // Without the status or its attribute, the model cannot be read.
        if (status == null || status.getAttr() == null) {
            return false;
        }

        if (AppContextHolder.isDisAgreeRecommendation()) {
            // The listener receives this controller and the clicked preference; the click itself
            // is reported as not handled.
            DialogUtils.showDialog(context, null,
                    new PrivacyDialogListener(this, preference));
            return false;
        }

        // 型号 51 及以上需要已加载的资源，否则弹窗提示
        int watchModel = status.getAttr().getModel();
        if (watchModel >= 51) {
            // The flag key carries the model: for example, model 52 reads
            // key_operation_json_loaded52 from the res_urls_mmapid store, and the default is
            // false.
            boolean jsonLoaded = MMKVUtil.getMultiProcessBoolean(
                    "key_operation_json_loaded" + watchModel, "res_urls_mmapid", false);
            boolean resourceReady = com.bumptech.glide.MiscUtils.s(
                    AppContextHolder.context.getApplicationContext());

            // Either source being ready lets the click through; the dialog appears only when both
            // checks fail.
            if (!jsonLoaded && !resourceReady) {
                DialogUtils.showDialogWithActions(context,
                        new DialogAction(27),
                        new DialogAction(28), null, null);
                return false;
            }
        }

        // 启动佩戴检测Activity
        if (device != null) {
            // A null device skips the launch and returns false; a failing start is logged and also
            // ends in false.
            try {
                Intent intent = new Intent(context, WearDetectionActivity.class);
                intent.putExtra("device", device);
                context.startActivity(intent);
                // Status is reported only after startActivity returns without an exception.
                EarUtils.reportPageStatus(earInfo, sourceId, 16, -1, null);
                return true;
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable("RalleLixController",
                        "onPreferenceClick: ", e);
            }
        }

        return false;
    }
}
