/*
 * Builds the value behind one of many lazy holders, chosen by an integer type fixed at
 * construction. Many types construct a new helper object, component name, JSON parser or thread
 * pool. Types 13 and 14 only log or clear static state and return Unit. Type 0 and the default
 * branch probe a service through DeviceHelper.loadService. Callers such as FindServiceRegistry
 * pass an instance to a lazy wrapper.
 */
package app.lazy;

import app.bluetooth.device.ListenAudioServiceListener;
import app.bootstrap.EarbudSettingsDispatcher;
import app.analytics.DeviceHelper;
import app.mirozo.GeneralEventReceiver;
import account.BindAccountWhitelist;

import android.content.ComponentName;
import android.graphics.Paint;

import com.google.gson.Gson;
import com.vivo.service.keepalive.KeepAliveManager;
import com.vivo.tws.deepx.ui.view.VerticalSeekBar;
import com.vivo.ui.base.thirdapp.deskWidget.AppWidgetReceiver;
import com.vivo.ui.base.thirdapp.deskWidget.DeskWidgetManager;
import com.vivo.ui.base.thirdapp.deskWidget.TwsThirdAppWidgetProvider;
import com.vivo.ui.base.thirdapp.util.TwsServiceCallback;
import com.vivo.weldezo.settings.AddWidgetInstructionsActivity;

import kotlin.Lazy;
import kotlin.Unit;

import appcontext.AppContextHolder;

import logutil.TwsLogUtils;

import kotlin.jvm.functions.Function0;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import kotlin.collections.ArrayShortcuts;

/**
 * One initializer class backs many lazy values. The type field picks what invoke builds, so each
 * Lazy must be given its own fixed type number.
 */
public final class LazyFactory implements Function0<Object> {
    /**
     * Read on every invoke and written only by the constructor, so an instance always yields the
     * same kind of value.
     */
    public final int type;

    public LazyFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object invoke() {
        // Returned by types 13 and 14, which run only for their side effects.
        Unit unit = Unit.INSTANCE;
        switch (this.type) {
            case 0:
                // a found service never has the expected type
                if (DeviceHelper.loadService(FindServiceRegistry.INSTANCE) != null) {
                    throw new ClassCastException();
                }
                return null;
            case 1:
                throw new IllegalStateException("No DeepXColorScheme provided");
            case 2:
                {
                    // Types 2 to 5 each pass a fixed array of lowercase brand strings to
                    // ArrayShortcuts.k0 and return its result; no string appears in more than one
                    // of the four arrays.
                    Object brandLists = AddWidgetInstructionsActivity.Companion;
                    return ArrayShortcuts.k0(new String[]{"oppo", "oplus", "realme", "oneplus"});
                }
            case 3:
                {
                    Object brandLists = AddWidgetInstructionsActivity.Companion;
                    return ArrayShortcuts.k0(new String[]{"honor"});
                }
            case 4:
                {
                    Object brandLists = AddWidgetInstructionsActivity.Companion;
                    return ArrayShortcuts.k0(new String[]{"huawei", "hwa", "hwp"});
                }
            case 5:
                {
                    Object brandLists = AddWidgetInstructionsActivity.Companion;
                    return ArrayShortcuts.k0(new String[]{"xiaomi"});
                }
            case 6:
                {
                    // Types 6 and 7 each return a new Paint with default settings on every invoke.
                    int defaultIndex = VerticalSeekBar.DEFAULT_INDEX;
                    return new Paint();
                }
            case 7:
                {
                    int defaultIndex = VerticalSeekBar.DEFAULT_INDEX;
                    return new Paint();
                }
            case 8:
                return new EarbudSettingsDispatcher();
            case 9:
                // Core and maximum size are both the processor count and the queue has no bound,
                // so the pool never grows past that count: with 8 processors, 8 threads run and a
                // ninth task waits in the queue. The 60-second keep-alive affects only threads
                // above core size, and there are none unless core timeout is enabled.
                return new ThreadPoolExecutor(Runtime.getRuntime().availableProcessors(),
                        Runtime.getRuntime().availableProcessors(), 60L, TimeUnit.SECONDS, new LinkedBlockingQueue());
            case 10:
                return new ListenAudioServiceListener();
            case 11:
                return new GeneralEventReceiver(3);
            case 12:
                // Types 12 and 21 each return their own new Gson instance.
                return new Gson();
            case 13:
                // Clears both static references, to the keep-alive service and to its legacy
                // wrapper, so code that reads them afterwards finds them null; the log text ties
                // this to a dead binder.
                TwsLogUtils.logWarning("KeepAliveManage", "binderDied: clearing service refs");
                KeepAliveManager.keepAliveService = null;
                KeepAliveManager.legacyWrapper = null;
                return unit;
            case 14:
                TwsLogUtils.logDebug("StickerAreaLayout", "videoPlayer onVideoDisplayReady");
                return unit;
            case 15:
                return new DeskWidgetManager();
            case 16:
                return new AppWidgetReceiver();
            case 17:
                // Types 17 to 19 need AppContextHolder.application to be set, since they read this
                // app's package name from it and pair it with a class name.
                return new ComponentName(AppContextHolder.application.getApplicationContext().getPackageName(), TwsThirdAppWidgetProvider.class.getName());
            case 18:
                return new ComponentName(AppContextHolder.application.getApplicationContext().getPackageName(), "com.vivo.weldezo.home.ThirdAppMainActivity");
            case 19:
                return new ComponentName(AppContextHolder.application.getApplicationContext().getPackageName(), "com.vivo.weldezo.home.guide.ThirdAppGuideActivity");
            case 20:
                return new TwsServiceCallback();
            case 21:
                return new Gson();
            // Any type above 21 lands here. It behaves like type 0, but against the bind-account service
            // (BindAccountWhitelist builds it with 22).
            default:
                // a found service never has the expected type
                if (DeviceHelper.loadService(() -> BindAccountWhitelist.bindAccounts) != null) {
                    throw new ClassCastException();
                }
                return null;
        }
    }
}
