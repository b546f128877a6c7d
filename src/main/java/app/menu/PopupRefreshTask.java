/*
 * Runnable posted for a popup menu window, doing one of three jobs chosen by the mode given at
 * construction. Mode 0 re-checks whether the list can scroll and switches its spring effect only
 * when that answer changes. Mode 1 performs setup that needs the shown window: the touch helper,
 * the background, the show listeners, the liquid effect on tablets and the hover effect. Any other
 * mode dismisses the window. All state read and written belongs to the owning MenuPopupWindow.
 */
package app.menu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.recyclerview.widget.AttributesParams;

import app.animation5.SpringState;
import app.database.AnimationHolder;
import app.liquid.LiquidFrameLayout;
import app.popup.ListPopup;
import app.popup.PopupWindowWrapper;
import app.shape.AttributesConfig;

import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.WidgetLogUtils;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.core.MultiShadowHelper;

import popup.ui.PopupConfig;
import popup.ui.PopupTouchHandler;
import dalmevik.MiroZoDelegate;

import java.util.concurrent.CopyOnWriteArrayList;

public final class PopupRefreshTask implements Runnable {
    public final int mode;
    public final MenuPopupWindow owner;

    public PopupRefreshTask(MenuPopupWindow menuPopupWindow, int i) {
        this.mode = i;
        this.owner = menuPopupWindow;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.mode) {
            case 0:
                MenuPopupWindow menuPopupWindow = this.owner;
                View view = menuPopupWindow.listView;
                // Does nothing when the list view is null.
                if (view != null) {
                    boolean z = false;
                    // The effect is wanted only for a scrollable popup whose list can still move
                    // either down (1) or up (-1); a list that fits entirely gives false.
                    if (menuPopupWindow.isScrollable && (view.canScrollVertically(1) || menuPopupWindow.listView.canScrollVertically(-1))) {
                        z = true;
                    }
                    // isFocusListenerAdded holds the last applied value, so repeated focus gains
                    // with an unchanged answer do no work.
                    if (menuPopupWindow.isFocusListenerAdded != z) {
                        menuPopupWindow.isFocusListenerAdded = z;
                        // The new value is passed to a helper together with the method name
                        // setSpringEffect and its boolean parameter type.
                        FontCallbackAndHelpers.y(menuPopupWindow.listView, "setSpringEffect", new Class[]{Boolean.TYPE}, new Object[]{Boolean.valueOf(z)}, null);
                        // Turning the effect on also notifies a BaseAdapter that its data changed,
                        // so rows are rebuilt; turning it off does not.
                        if (z && (menuPopupWindow.listView.getAdapter() instanceof BaseAdapter)) {
                            ((BaseAdapter) menuPopupWindow.listView.getAdapter()).notifyDataSetChanged();
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 1:
                MenuPopupWindow menuPopupWindow2 = this.owner;
                Context context = menuPopupWindow2.context;
                // The touch helper is created at most once, and only if animation is enabled, none
                // exists yet and the window is showing.
                if (menuPopupWindow2.animationEnabled && menuPopupWindow2.touchHelper == null && menuPopupWindow2.isShowing()) {
                    AttributesParams params = new AttributesParams();
                    params.a = false;
                    params.b = 0;
                    params.d = 10001;
                    AttributesConfig attributesConfig = new AttributesConfig(params);
                    MiroZoDelegate miroZoDelegate = new MiroZoDelegate(menuPopupWindow2.listView, attributesConfig);
                    menuPopupWindow2.touchHelper = miroZoDelegate;
                    miroZoDelegate.setIntensity(CommonUtilsAliases.s(context, 17.0f));
                }
                int[] iArr = new int[2];
                menuPopupWindow2.listView.getLocationOnScreen(iArr);
                // A custom background takes precedence; otherwise createBackground builds a new
                // one each time this mode runs.
                Drawable drawable = menuPopupWindow2.customBackground;
                if (drawable == null) {
                    drawable = menuPopupWindow2.createBackground();
                }
                menuPopupWindow2.setBackground(drawable);
                // The copy-on-write list lets listeners be added or removed during this loop
                // without an error. Each dispatcher is detached before being attached again.
                for (AnimationPair next : (CopyOnWriteArrayList<AnimationPair>) menuPopupWindow2.showListeners) {
                    ChildDispatcher childDispatcher = next.callback;
                    AnimationHolder animationHolder = next.animator;
                    Object obj = animationHolder.payload;
                    childDispatcher.dispatchDetach();
                    childDispatcher.dispatchAttach();
                }
                if (menuPopupWindow2.isTablet) {
                    LiquidFrameLayout liquidFrameLayout = null;
                    boolean liquidSupported;
                    // Support check runs once and is cached
                    if (PopupUtils.liquidSupportChecked) {
                        liquidSupported = PopupUtils.liquidSupported;
                    } else {
                        PopupUtils.liquidSupportChecked = true;
                        try {
                            // Support means View has a public no-argument
                            // createRootWindowAnimationLeash method. The answer is stored in
                            // static fields of PopupUtils, so every popup shares it.
                            View.class.getMethod("createRootWindowAnimationLeash", null);
                            PopupUtils.liquidSupported = true;
                        } catch (NoSuchMethodException e) {
                            WidgetLogUtils.b("VListPopupWindowBaseUtils", "isSupportLiquidAnimation: framework not support, " + e.getMessage());
                            PopupUtils.liquidSupported = false;
                        }
                        liquidSupported = PopupUtils.liquidSupported;
                    }
                    if (liquidSupported) {
                        ListPopup listPopup = menuPopupWindow2.popup;
                        if (listPopup != null) {
                            liquidFrameLayout = listPopup.containerView;
                        }
                        // Without a container from the popup, the effect is skipped and
                        // stateHelper keeps its previous value.
                        if (liquidFrameLayout == null) {
                            WidgetLogUtils.e("VMenuPopupWindow", "initLiquidEffect: designContainer is null, skip liquid effect.");
                        } else {
                            // Fixed tuning values for the liquid effect. anchorKind and the window
                            // are set only when the popup has a wrapped window.
                            PopupConfig popupConfig = new PopupConfig();
                            popupConfig.startScale = 1.01f;
                            popupConfig.startOffset = 0.5f;
                            popupConfig.startDelay = 10;
                            popupConfig.endOffset = 1.0f;
                            popupConfig.endScale = 1.2f;
                            popupConfig.endDelay = 0;
                            popupConfig.thresholdStart = 0.08f;
                            popupConfig.thresholdLeft = 0.08f;
                            popupConfig.thresholdRight = 0.08f;
                            popupConfig.paddingX = CommonUtilsAliases.s(context, 20.0f);
                            popupConfig.paddingY = CommonUtilsAliases.s(context, 20.0f);
                            popupConfig.cornerRadius = 15;
                            popupConfig.pivotX = 0.6f;
                            popupConfig.pivotY = 0.49f;
                            popupConfig.pivotMode = 0;
                            popupConfig.clipOverflow = true;
                            popupConfig.animSpec1 = SpringState.createFull(0.0f, 0.0f, 0.44f, 0.24f, 0.47f, 0.01f, 0.0f);
                            popupConfig.animSpec2 = SpringState.createFull(0.0f, 0.0f, 0.32f, 0.55f, 0.54f, 0.01f, 8.0f);
                            popupConfig.animSpec3 = SpringState.createFull(0.1f, 1.0f, 0.36f, 0.28f, 0.28f, 0.01f, 0.0f);
                            popupConfig.animSpec4 = SpringState.createFull(0.1f, 1.0f, 0.29f, 0.6f, 0.71f, 0.01f, 5.0f);
                            popupConfig.animSpec5 = SpringState.createPartial(0.0f, 0.0f, 0.26f, 0.0f, 8.0f);
                            popupConfig.animSpec6 = SpringState.createPartial(0.0f, 0.0f, 0.41f, 0.0f, 0.0f);
                            popupConfig.animSpec7 = SpringState.createPartial(1.0f, 0.05f, 0.32f, 0.01f, 8.0f);
                            popupConfig.animSpec8 = SpringState.createPartial(1.0f, 0.05f, 0.39f, 0.1f, 8.0f);
                            PopupWindowWrapper popupWindowWrapper = menuPopupWindow2.popup.popupWindow;
                            if (popupWindowWrapper != null) {
                                popupConfig.anchorKind = 2;
                                popupConfig.popupWindow = popupWindowWrapper;
                            }
                            // stateHelper becomes whatever attach returns, which can be null.
                            menuPopupWindow2.stateHelper = (PopupTouchHandler) liquidFrameLayout.attach(popupConfig);
                            if (menuPopupWindow2.stateHelper == null) {
                                WidgetLogUtils.e("VMenuPopupWindow", "initLiquidEffect: enableEffect returned null (API < 33?).");
                            }
                        }
                    }
                }
                android.view.ViewGroup view2 = menuPopupWindow2.listView;
                // Tablets get a hover effect bound to the list with a shadow helper, while other
                // devices get one built without a view. Either way the popup is given the same
                // instance.
                if (menuPopupWindow2.isTablet) {
                    menuPopupWindow2.hoverEffect = new HoverEffect(view2);
                    menuPopupWindow2.hoverEffect.setHoverEventHelper(new MultiShadowHelper(context));
                    menuPopupWindow2.hoverEffect.updateEffectState();
                } else {
                    menuPopupWindow2.hoverEffect = new HoverEffect();
                }
                menuPopupWindow2.popup.hoverEffect = menuPopupWindow2.hoverEffect;
                return;
            // Any mode other than 0 and 1 dismisses the owner.
            default:
                MenuPopupWindow menuPopupWindow3 = this.owner;
                menuPopupWindow3.dismiss();
                return;
        }
    }
}
