/*
 * Holds four static handlers, each casting an untyped target to one concrete type before acting on
 * it. One loads font metadata outside the loader's lock and reports the result or the failure
 * through the loader's callback. One advances an upload view model's progress. One passes a
 * clickable span view with one given id to a handler. One sets a padding view's layout height from
 * a resource dimension, minus the system navigation bar height unless gesture navigation is on.
 * The handlers share no state and need no call order.
 */
package app.menu;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Trace;
import android.content.res.Resources;
import android.view.ViewGroup;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.vivo.tws.touch.PaddingBottomView;
import common.AppContextHolder;
import deviceinfo.DeviceIdProvider;
import logutil.TwsLogUtils;
import text.StringBuilderHelper;
import app.theme2.ViewDisplayUtils;
import annotations.ProxyFactory;
import app.trace.V5CoreHelper;
import app.tws.DataHolder;
import emoji.FontMetadataLoader;
import font.FontFileInfo;
import typeface.TypefaceFactory;
import java.nio.MappedByteBuffer;

/**
 * Branches of ActionDispatcher for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class ActionDispatcherUnused {

    // case 11
    private static void run11(Object target) {
        {
                FontMetadataLoader loader = (FontMetadataLoader) target;
                // The callback is checked under the lock so the whole load is skipped when none is
                // set. The lock is released before the fetch, so it is not held while the font is
                // fetched and decoded.
                synchronized (loader.lock) {
                    if (loader.callback == null) {
                        return;
                    }
                }
                try {
                    FontFileInfo fontInfo = loader.fetchFont();
                    int resultCode = fontInfo.resultCode;
                    if (resultCode == 2) {
                        synchronized (loader.lock) {
                        }
                    }
                    // Any result code other than 0, including 2, ends here. The thrown exception
                    // reaches the catch below and is reported through onLoadFailed.
                    if (resultCode != 0) {
                        throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                    }
                    DataHolder metadata;
                    try {
                        // The two trace sections nest, and each finally ends its own section. This
                        // keeps begin and end calls paired even when building the typeface or
                        // reading the metadata throws.
                        Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                        Context context = loader.context;
                        Typeface typeface = TypefaceFactory.createFromFontInfo(context, new FontFileInfo[]{fontInfo}, 0);
                        MappedByteBuffer byteBuffer = com.bumptech.glide.MiscUtils.x(loader.context, fontInfo.uri);
                        // A null typeface or a null mapped buffer is treated as a failed load and
                        // goes down the same catch path.
                        if (byteBuffer == null || typeface == null) {
                            throw new RuntimeException("Unable to open file.");
                        }
                        try {
                            Trace.beginSection("EmojiCompat.MetadataRepo.create");
                            metadata = new DataHolder(typeface, ProxyFactory.readMetadata(byteBuffer));
                        } finally {
                            Trace.endSection();
                        }
                    } finally {
                        Trace.endSection();
                    }
                    // The callback is read again under the lock because the first check was made
                    // before the lock was released. If it is null now, nobody is notified.
                    synchronized (loader.lock) {
                        V5CoreHelper loadCallback = loader.callback;
                        if (loadCallback != null) {
                            loadCallback.onMetadataLoaded(metadata);
                        }
                    }
                    loader.cleanUp();
                } catch (Throwable e3) {
                    synchronized (loader.lock) {
                        V5CoreHelper failCallback = loader.callback;
                        if (failCallback != null) {
                            failCallback.onLoadFailed(e3);
                        }
                    }
                    loader.cleanUp();
                }
                return;
        }
    }

    // case 0
    private static void run0(Object target) {
        {
                ((UploadLogViewModel) target).advanceProgress();
                return;
        }
    }

    // case 7
    private static void run7(Object target) {
        {
                ClickableSpanTextView spanView = (ClickableSpanTextView) target;
                // Only the view with this one id is handed on. Any other id is ignored.
                if (spanView.getId() == 2131362986) {
                    DeviceIdProvider.handleView(spanView.getContext(), spanView);
                }
                return;
        }
    }

    // case 17
    private static void run17(Object target, int fallbackHeight) {
        {
                PaddingBottomView paddingBottomView = (PaddingBottomView) target;
                ViewGroup.LayoutParams layoutParams = paddingBottomView.getLayoutParams();
                // Without layout params there is nothing to resize, so the view is left as it is.
                if (layoutParams != null) {
                    Resources resources = AppContextHolder.appContext.getApplicationContext().getResources();
                    // Logs the navigation bar height (0 when resources are null) together with the
                    // configured dimension. The logged values do not feed the height set below.
                    TwsLogUtils.logInfo("ViewDisplayUtils",
                            StringBuilderHelper.create(resources != null
                                    ? resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android")) : 0,
                                    "navigationBarHeight >> ", ",")
                                    .append(AppContextHolder.appContext.getApplicationContext().getResources().getDimension(2131167810))
                                    .toString());
                    int height;
                    // With gesture navigation off, the bar height is subtracted from the
                    // dimension: a dimension of 200 px and a bar of 48 px give 152. fallbackHeight
                    // replaces the bar height only when resources are null. With gesture
                    // navigation on, the full dimension is used.
                    if (!ViewDisplayUtils.isGestureNavigationOn(AppContextHolder.appContext.getApplicationContext())) {
                        int dimension = (int) AppContextHolder.appContext.getApplicationContext().getResources().getDimension(2131167810);
                        Resources resources2 = AppContextHolder.appContext.getApplicationContext().getResources();
                        height = dimension - (resources2 != null
                                ? resources2.getDimensionPixelSize(resources2.getIdentifier("navigation_bar_height", "dimen", "android")) : fallbackHeight);
                    } else {
                        height = (int) AppContextHolder.appContext.getApplicationContext().getResources().getDimension(2131167810);
                    }
                    layoutParams.height = height;
                    return;
                }
                return;
        }
    }
}
