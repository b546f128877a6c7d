/*
 * Reports earbud-related events once a SimpleEarInfo is available; kind decides what primary and
 * secondary are. Kind 0 treats them as a DownloadingCallback and a DownloadingInfo and passes on a
 * failed download. Kind 2 treats them as a HomePresenter and a settings key. Any other kind treats
 * them as a ThemeApplyListener and a key for a theme-apply result. code is the number carried into
 * each report.
 */
package app.theme.download;

import app.earbud3.EarUtils;
import app.home.presenter.EarInfoReporter;
import app.home.presenter.HomePresenter;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.vivo.commonbase.bean.DownloadingInfo;
import com.vivo.tws.bean.SimpleEarInfo;

import theme.apply.ThemeApplyListener;
import theme.apply.ThemeApplyUseCase;

public final class EarInfoEventReporter implements EarInfoReporter {
    public final int kind;
    public final int code;
    public final Object primary;
    public final Object secondary;

    @Override
    public final void reportInfo(SimpleEarInfo info) {
        int kind = this.kind;
        // index serves two purposes. Kind 2 uses it for the key match and the default kind uses it
        // as a Wi-Fi flag. It starts at 1.
        int index = 1;
        Object secondary = this.secondary;
        int code = this.code;
        Object primary = this.primary;
        switch (kind) {
            case 0:
                ((DownloadingCallback) primary).onDownloadFailed(
                        (DownloadingInfo) secondary, code, info);
                return;
            case 2:
                {
                    HomePresenter presenter = (HomePresenter) primary;
                    String key = (String) secondary;
                    presenter.getClass();
                    key.getClass();
                    // The talkback key leaves index at 1, so both recognition keys map to
                    // "conversation_switch". Unknown keys give -1 and nothing is reported; a null
                    // key throws NullPointerException.
                    switch (key) {
                        case "set_self_speech_recognition_switch": index = 0; break;
                        case "set_talkback_recognition_switch": break;
                        case "set_volume_auto_adapt_switch": index = 2; break;
                        default: index = -1; break;
                    }
                    String switchName;
                    switch (index) {
                        case 0:
                        case 1: switchName = "conversation_switch"; break;
                        case 2: switchName = "volume_switch"; break;
                        default: switchName = null; break;
                    }
                    if (switchName != null) {
                        EarUtils.reportAppHomeOtherSettings(this.code, info, switchName, presenter.detailFrom);
                    }
                }
                return;
            default:
                {
                    ThemeApplyListener listener = (ThemeApplyListener) primary;
                    String key = (String) secondary;
                    String codeText = String.valueOf(this.code);
                    ThemeApplyUseCase useCase = listener.useCase;
                    Context context = useCase.context;
                    NetworkInfo activeNetworkInfo = ((ConnectivityManager)
                            context.getSystemService("connectivity")).getActiveNetworkInfo();
                    // Type 1 is ConnectivityManager.TYPE_WIFI. index stays 1 only on a connected
                    // Wi-Fi network, so the report carries "true" then, and "false" for mobile,
                    // other types or no network.
                    if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) {
                        NetworkInfo activeNetworkInfo1 = ((ConnectivityManager)
                                context.getSystemService("connectivity")).getActiveNetworkInfo();
                        if (activeNetworkInfo1 == null ? true : !activeNetworkInfo1.isConnected()) {
                            index = 0;
                        }
                    } else {
                        index = 0;
                    }
                    EarUtils.reportPersonalizedThemeResult(info, codeText, "2", "2", key,
                                              String.valueOf(index != 0), useCase.themePath, "1");
                }
                return;
        }
    }

    /**
     * Two constructors with different parameter orders. Both set all four fields; this one takes
     * (primary, secondary, code, kind).
     */
    public EarInfoEventReporter(Object primary, Object secondary, int code, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.secondary = secondary;
        this.code = code;
    }

    /**
     * Takes the key first and primary last; the key is stored as secondary.
     */
    public EarInfoEventReporter(String key, int code, int kind, Object primary) {
        this.kind = kind;
        this.primary = primary;
        this.code = code;
        this.secondary = key;
    }
}
