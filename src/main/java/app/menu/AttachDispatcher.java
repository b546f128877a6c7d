/*
 * Routes window attach and detach callbacks to one of two popups, chosen by kind: kind 0 treats
 * the target as a MenuPopupWindow and any other kind as a TipsPopup. On attach, the menu branch
 * gives the list popup's anchor view a rounded, clipped outline and hooks its layout and focus
 * listeners. The tips branch instead hides the parent content view, picks a corner radius on API
 * 34 and later, and schedules a delayed runnable. On detach, each branch removes listeners tied to
 * its popup, then dismisses the menu or clears or releases the tips state.
 */
package app.menu;

import android.content.Context;
import android.os.Build;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;

import app.tips.TipsOutlineProvider;
import app.tips.TipsPopup;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.SystemStyleUtils;
import com.vivo.ai.skillkit.client.ClientUtils;

/**
 * One instance serves one popup, with kind and target fixed at construction. The target is cast to
 * the type the kind selects on every callback, so a mismatched pair fails with ClassCastException.
 */
public final class AttachDispatcher implements ViewTreeObserver.OnWindowAttachListener {

    public final int kind;
    public final Object target;

    public AttachDispatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onWindowAttached() {
        switch (kind) {
            case 0: {
                MenuPopupWindow self = (MenuPopupWindow) target;
                WindowFocusListener focusListener = self.focusChangeListener;
                ArrayList<View> views = self.observedViews;
                Context context = self.context;
                // The background view is the list popup's anchor view. When it is absent, no
                // outline, elevation or listener is set, and only an error line is logged.
                View backgroundView = self.popup.getAnchorView();
                if (backgroundView != null) {
                    float radius = com.bumptech.glide.CommonUtilsAliases.s(context, 17.0f);
                    PopupHelper popupHelper = self.style;
                    float fontSizeLevel = self.romVersion;
                    popupHelper.getClass();
                    backgroundView.setElevation(PopupUtils.getCornerRadius(context, fontSizeLevel));
                    // The outline radius comes from the value computed above, while elevation
                    // comes from PopupUtils. Clipping makes the content follow the rounded
                    // outline, and padding is cleared so nothing is inset inside it.
                    backgroundView.setOutlineProvider(new app.ui.RoundRectOutlineProvider((int) radius, 0));
                    backgroundView.setClipToOutline(true);
                    backgroundView.setPadding(0, 0, 0, 0);
                    backgroundView.addOnLayoutChangeListener(self.layoutChangeListener);
                    // Attach can fire more than once, so the view is added to observedViews only
                    // if it is not already there.
                    if (!views.contains(backgroundView)) {
                        views.add(backgroundView);
                    }
                } else {
                    LogUtils2.e("VMenuPopupWindow", "onWindowAttached: backgroundView is null! shadow will not be set!");
                }
                if (backgroundView != null) {
                    // Removing before adding keeps a single registration of the focus listener
                    // across repeated attaches.
                    backgroundView.getViewTreeObserver().removeOnWindowFocusChangeListener(focusListener);
                    backgroundView.getViewTreeObserver().addOnWindowFocusChangeListener(focusListener);
                }
                View listView = self.listView;
                if (listView != null) {
                    // Posting runs the refresh task with code 0 later on the list view's thread,
                    // not inside this callback.
                    listView.post(new PopupRefreshTask(self, 0));
                }
                return;
            }
            default: {
                TipsPopup self = (TipsPopup) target;
                View tipsRoot = self.tipsRoot;
                // The content view is the tips root's parent, cached on the popup. It is null when
                // the root has no parent, and then only the delayed runnable below runs.
                View contentView = (View) tipsRoot.getParent();
                self.contentView = contentView;
                if (contentView != null) {
                    // The content is made fully transparent as soon as it is attached.
                    contentView.setAlpha(0.0f);
                    View contentView2 = self.contentView;
                    int radiusLevel = self.cornerRadius;
                    boolean focusable = self.focusableInTouch;
                    ContextThemeWrapper context = self.themedContext;
                    // Outline shaping runs only on API 34 or newer; on older releases no outline
                    // or clipping is set here.
                    if (contentView2 != null && Build.VERSION.SDK_INT >= 34) {
                        if (self.anchorId == 1) {
                            // With anchorId 1, every later layout change of the content runs
                            // updateTask.
                            contentView2.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> self.updateTask.run());
                        }
                        // The radius is 12 dp by default, and a maxHeight other than -1 replaces
                        // it. Otherwise, only for focusable popups on the qualifying ROM versions,
                        // the radius comes from the system style.
                        int dp = TipsPopup.dpToPx(context, 12.0f);
                        int forcedHeight = self.maxHeight;
                        if (forcedHeight != -1) {
                            dp = forcedHeight;
                        } else if (focusable) {
                            if (ClientUtils.isVosOrFuntouchAbove(context) || ClientUtils.getMergedRomVersion(context) >= 14.0f) {
                                if (ClientUtils.isVersionAtLeast15(context)) {
                                    dp = SystemStyleUtils.getSystemCornerRadius(context, focusable, 100, radiusLevel);
                                } else {
                                    SystemStyleUtils.updateRadiusLevel();
                                    int themeLevel = SystemStyleUtils.radiusLevel;
                                    // This keeps the smaller of the theme level and the popup's
                                    // cornerRadius. For example, cornerRadius 3 with theme level 2
                                    // gives level 2 and so 17 dp. Level 0 gives 4 dp, level 3
                                    // gives 24 dp, and any other level gives 12 dp.
                                    if (themeLevel <= radiusLevel) {
                                        radiusLevel = themeLevel;
                                    }
                                    if (radiusLevel == 0) {
                                        dp = TipsPopup.dpToPx(context, 4.0f);
                                    } else if (radiusLevel != 2) {
                                        dp = radiusLevel != 3 ? TipsPopup.dpToPx(context, 12.0f) : TipsPopup.dpToPx(context, 24.0f);
                                    } else {
                                        dp = TipsPopup.dpToPx(context, 17.0f);
                                    }
                                }
                            }
                        }
                        // TipsOutlineProvider receives the popup and the chosen radius in pixels,
                        // and clipping makes the content follow that outline.
                        contentView2.setOutlineProvider(new TipsOutlineProvider(self, dp));
                        contentView2.setClipToOutline(true);
                    }
                }
                // This runs after every attach, whether or not a content view was found, with a 36
                // ms delay, and the runnable is handed this dispatcher.
                tipsRoot.postDelayed(new SwitchRunnable(23, this), 36L);
                return;
            }
        }
    }

    @Override
    public final void onWindowDetached() {
        switch (kind) {
            case 0: {
                MenuPopupWindow self = (MenuPopupWindow) target;
                // The menu branch removes its attach listener, the global layout listener, the
                // focus listener and the layout listeners before the menu goes away.
                self.listView.getViewTreeObserver().removeOnWindowAttachListener(self.windowAttachListener);
                if (self.layoutListener != null) {
                    self.listView.getViewTreeObserver().removeOnGlobalLayoutListener(self.layoutListener);
                }
                View backgroundView = self.popup.getAnchorView();
                if (backgroundView != null) {
                    backgroundView.getViewTreeObserver().removeOnWindowFocusChangeListener(self.focusChangeListener);
                }
                MenuPopupWindow.clearLayoutListeners(self);
                // The screen-size tracker is removed from the anchor's root view only when both
                // anchor and root still exist, but the field is cleared either way.
                if (self.screenSizeTracker != null) {
                    View anchorView = self.anchorView;
                    if (anchorView != null) {
                        View rootView = anchorView.getRootView();
                        if (rootView != null) {
                            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(self.screenSizeTracker);
                        }
                    }
                }
                self.screenSizeTracker = null;
                // Dismissal comes last, after every listener has been removed.
                self.dismiss();
                return;
            }
            default: {
                TipsPopup self = (TipsPopup) target;
                // The tips branch removes its own attach listener, then either clears animated
                // state or releases the liquid helper, never both.
                self.tipsRoot.getViewTreeObserver().removeOnWindowAttachListener(self.attachListener);
                if (self.animated) {
                    self.cleanupState();
                    return;
                } else {
                    self.releaseLiquidHelper();
                    return;
                }
            }
        }
    }
}
