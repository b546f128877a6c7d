package app.delegate;

import android.net.Uri;

import app.media.ui.MediaCallback;
import com.vivo.commonbase.view.CustomImageAndBatteryView;
import com.vivo.tws.settings.touch.OptionItem;
import com.vivo.tws.settings.touch.TouchModeListener;
import com.vivo.widget.hover.base.CollapsibleView;

/**
 * Wrapper shared by many owners; kind fixes what target and delegate hold. target is the owner
 * passed in (0: the CustomImageAndBatteryView whose player reports here, 11: the
 * MultiShadowHelper whose shadow animates, 21: the TwsOptionListActivity told when its list's
 * option changes), delegate an object the owner sets afterwards (8: the
 * Context that starts activities, the BottomSheetBehavior of a sheet, the separator matcher of a
 * splitter).
 */
public final class DelegateWrapper implements CollapsibleView, MediaCallback, TouchModeListener {
    public final int kind;
    public final Object target;
    public Object delegate;

    public DelegateWrapper(int kind) {
        this(kind, null);
    }

    public DelegateWrapper(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    // Kind 0: player events go to the listener the view holds at the time of each event.
    private MediaCallback playerListener() {
        return ((CustomImageAndBatteryView) this.target).getTexturePlayerListener();
    }

    @Override
    public String getName() {
        MediaCallback listener = playerListener();
        return listener != null ? listener.getName() : null;
    }

    @Override
    public void onProgress(int value) {
        MediaCallback listener = playerListener();
        if (listener != null) {
            listener.onProgress(value);
        }
    }

    @Override
    public Uri getUri() {
        MediaCallback listener = playerListener();
        return listener != null ? listener.getUri() : null;
    }

    @Override
    public void onStop() {
        MediaCallback listener = playerListener();
        if (listener != null) {
            listener.onStop();
        }
    }

    @Override
    public void onPause() {
        MediaCallback listener = playerListener();
        if (listener != null) {
            listener.onPause();
        }
    }

    @Override
    public void onRelease() {
        MediaCallback listener = playerListener();
        if (listener != null) {
            listener.onRelease();
        }
    }

    // Kind 21: the option list's change goes to the activity that shows the list.
    @Override
    public void onTouchModeChanged(OptionItem optionItem, boolean isAnim) {
        ((TouchModeListener) this.target).onTouchModeChanged(optionItem, isAnim);
    }
}
