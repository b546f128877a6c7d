/*
 * Routes one JSON reply, received in onFailure, to one of four handlers picked by kind3. The
 * handlers cover a resource-download status for the home screen, an index passed to an
 * IntResultListener, and a SimpleEarInfo stored on either the home presenter or the
 * earphone-settings presenter and then reported to an EarInfoReporter. The constructor passes 4
 * and the handler on to Request2. Owner and target are untyped, so each creator must pair kind3
 * with matching objects, or the casts throw ClassCastException.
 */
package app.home.preference;

import android.os.Handler;
import android.widget.Toast;

import androidx.preference.LogJoiner;

import app.core3.Listener;
import app.database.ObjectHolder;
import app.earphone.presenter.EarphoneSetPresenter;
import app.home.presenter.EarInfoReporter;
import app.home.presenter.HomePresenter;
import app.home.presenter.PresenterListener;
import com.google.gson.Gson;
import com.vivo.tws.bean.SimpleEarInfo;
import home.HomeFragment;
import io.messages.Request2;
import logutil.TwsLogUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * kind3 selects how owner and target are cast in onFailure: 0 and 1 expect an ObjectHolder
 * owner, 2 a HomePresenter, and any other value an EarphoneSetPresenter.
 */
public final class ResponseDispatcher extends Request2 {
    public final Object target;
    public final Object owner;
    public final int kind3;

    public ResponseDispatcher(Object owner, Handler handler, Object target, int kind) {
        super(4, handler);

        this.kind3 = kind;
        this.target = target;
        this.owner = owner;
    }

    /**
     * Handles the JSON response in the way selected by {@link #kind3}.
     *
     * @param data The JSON string to be handled.
     */
    @Override
    public final void onFailure(String data) {
        switch (kind3) {
            case 0: {
                ObjectHolder session = (ObjectHolder) this.owner;
                PresenterListener listener = (PresenterListener) this.target;

                // The reply is a JSON string. "no_network" shows a toast on the host activity,
                // "downloading" marks the home fragment's resource tip as downloading, and any
                // other value is only logged.
                String cmd = session.gson.fromJson(data, String.class);
                LogJoiner.u("startDownload==", cmd, "ResTipHelper");
                HomePresenter presenter = listener.presenter;
                if (!"no_network".equals(cmd)) {
                    if ("downloading".equals(cmd)) {
                        ((HomeFragment) (Listener) presenter.receiver).resourceTip.setDownloading(true);
                    }
                } else {
                    Toast.makeText(presenter.hostActivity, 2131822545, 0).show();
                }

                break;
            }
            case 1: {
                ObjectHolder session = (ObjectHolder) this.owner;
                AtomicBoolean atomicBoolean = session.downloadFlag;

                // The flag is set before parsing, so it ends up true even when the reply cannot be
                // read as an int.
                atomicBoolean.set(true);

                try {
                    Gson gson = new Gson();
                    // A reply such as "3" yields index 3 for the listener; unparsable text is
                    // caught and logged, and the listener is not called.
                    int index = gson.fromJson(data, int.class);
                    ((IntResultListener) this.target).onIntResult(index);
                } catch (Exception e) {
                    TwsLogUtils.logError("ResTipHelper", "json convert error.");
                }
                break;
            }
            case 2: {
                HomePresenter presenter = (HomePresenter) this.owner;

                try {
                    SimpleEarInfo info = presenter.gson.fromJson(data,
                        SimpleEarInfo.class);
                    // A JSON null reply parses to null and leaves the presenter's earInfo
                    // untouched; otherwise the parsed info replaces it before the target is
                    // notified.
                    if (info != null) {
                        presenter.earInfo = info;
                        ((EarInfoReporter) this.target).reportInfo(info);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("HomePresenter", "parse SimpleEarInfo failed", e);
                }
                break;
            }
            // Any kind3 other than 0, 1 or 2 takes the EarphoneSetPresenter path, which mirrors
            // case 2.
            default: {
                EarphoneSetPresenter presenter = (EarphoneSetPresenter) this.owner;

                try {
                    SimpleEarInfo info = presenter.gson.fromJson(
                        data, SimpleEarInfo.class);
                    if (info != null) {
                        presenter.earInfo = info;
                        ((EarInfoReporter) this.target).reportInfo(info);
                    }
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("EarphoneSetPresenter", "parse SimpleEarInfo failed", e);
                }
            }
        }
    }
}
