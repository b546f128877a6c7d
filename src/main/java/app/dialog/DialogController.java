/*
 * Keeps the state of one dialog: panel views, title, message, list and custom content, three
 * buttons with their texts and click Messages, and animation and layout values. The constructor
 * requests a window feature and reads layout ids from a styled TypedArray. It then picks the dim
 * amount, gravity, window animation and durations from device type, screen mode and two checks
 * cached in static DialogUtils fields. setButton wraps listeners in Messages from the
 * PairMessageHandler, and releaseLifecycle drops the listener a Message carries.
 * updateScrollViewState splits height between the title and button scroll views through
 * resetButtonScrollViewHeight, which clamps and applies it.
 */
package app.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import app.analytics.DeviceHelper;
import app.caltavo.model.PairMessageHandler;
import app.trace.V5CoreHelper;

import com.bumptech.glide.MiscUtils;
import com.bumptech.glide.CommonUtilsAliases;
import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.resmap.ResMapManager;
import com.torviria.resmap.bridge.ContextBridge;
import com.torviria.widget.button.VButton;
import com.torviria.widget.dialog.RecycleListView;
import com.torviria.widget.dialog.VBoundsCoverView;
import com.torviria.widget.dialog.VCustomRoundRectLayout;
import com.torviria.widget.dialog.VCustomScrollView;
import com.torviria.widget.dialog.VDialogButtonPanel;
import com.torviria.widget.dialog.VMiroZoLinearLayout;

public final class DialogController {
    public TextView subtitleView;
    public ListAdapter adapter;
    public VCustomRoundRectLayout roundRectLayout;
    public VMiroZoLinearLayout touchLayout;
    public VDialogButtonPanel buttonPanel;
    public VCustomScrollView titleScrollView;
    public VBoundsCoverView boundsCoverView;
    public VCustomScrollView buttonScrollView;
    /** The dialog's outer panel, which holds the title, content and button panels. */
    public View parentPanel;
    public View titlePanel;
    public View contentPanel;
    public View customPanel;
    public View bottomPanel;
    public boolean hasTitle;
    public boolean hasMessage;
    public boolean hasButtons;
    public CharSequence title;
    public boolean hasList;
    public SpannableStringBuilder spannedMessage;
    public CharSequence message;
    public RecycleListView listView;
    public View customView;
    public VButton positiveButton;
    public CharSequence positiveText;
    public Message positiveMessage;
    public VButton negativeButton;
    public CharSequence negativeText;
    public Message negativeMessage;
    public VButton neutralButton;
    public CharSequence neutralText;
    public Message neutralMessage;
    public Drawable icon;
    public ImageView iconView;
    public TextView titleView;
    public TextView messageView;
    public boolean viewSpacingSpecified;
    public int iconId;
    public int enterDuration;
    public int exitDuration;
    public int defaultDuration;
    public int checkedItem;
    /**
     * Button scroll view height as first measured; -1 until updateScrollViewState reads it, and
     * the upper bound in resetButtonScrollViewHeight.
     */
    public int originButtonHeight;
    public int layoutHeight;
    /**
     * Lower bound for the button scroll view height and, in updateScrollViewState, the smallest
     * originButtonHeight for which any resizing is done.
     */
    public final int minButtonScrollHeight;
    /**
     * Together with bottomScrollable, selects which resize case updateScrollViewState runs: top
     * only, bottom only, or both; with neither set it does nothing.
     */
    public boolean topScrollable;
    public boolean bottomScrollable;
    public boolean listenerAttached;
    // List content height while scrollable, and the corner radius taken off it otherwise.
    public int elevation;
    public int cornerRadius;
    public boolean windowAttached;
    public boolean hasIcon;
    public boolean splitMode;
    public boolean hasCustomView;
    public boolean flagsDirty;
    public final ButtonClickListener layoutChangeListener;
    public final ContextBridge contextBridge;
    public final VDialog host;
    public final Window window;
    /**
     * Builds the click Messages in setButton, each with what set to the button id and obj set to a
     * DelegatingClickListener.
     */
    public final PairMessageHandler messenger;
    /**
     * Resource ids read from the styled array; an attribute that is absent yields 0.
     */
    public final int dialogLayoutRes;
    public final int listLayout;
    public final int singleChoiceItemLayout;
    public int listItemLayout;
    /**
     * Defaults to true when the style gives no value.
     */
    public final boolean showTitle;
    public final int buttonSpacing;
    public final int panelPadding;

    public DialogController(Context context, Window window, VDialog dialog) {
        this.viewSpacingSpecified = false;
        this.iconId = 0;
        this.enterDuration = 0;
        this.exitDuration = 0;
        this.defaultDuration = 0;
        this.checkedItem = -1;
        this.originButtonHeight = -1;
        this.layoutHeight = -1;
        this.minButtonScrollHeight = CommonUtilsAliases.r(60.0F);
        this.topScrollable = false;
        this.bottomScrollable = false;
        this.listenerAttached = false;
        this.windowAttached = false;
        this.layoutChangeListener = new ButtonClickListener(this);
        this.contextBridge = ResMapManager.byRomVer(context);
        this.host = dialog;
        this.window = window;
        this.messenger = new PairMessageHandler(dialog);
        // Feature 1 is Window.FEATURE_NO_TITLE; the platform accepts requestFeature only before
        // the window's content is set, so the controller must be built before that happens.
        window.requestFeature(1);
        // Values are fetched by index into StyleableIds.DIALOG_STYLEABLE, and every read must come
        // before the recycle call below.
        TypedArray array = ResMapManager.obtainTypedArray(this.contextBridge, null, StyleableIds.DIALOG_STYLEABLE, 2130968655, 2131886994);
        this.dialogLayoutRes = array.getResourceId(0, 0);
        this.listLayout = array.getResourceId(109, 0);
        array.getResourceId(110, 0);
        this.singleChoiceItemLayout = array.getResourceId(114, 0);
        this.listItemLayout = array.getResourceId(108, 0);
        // When ClientUtilsShortcuts.C(context) is at least 15, the styled list item layout is replaced
        // with a fixed one.
        if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(this.contextBridge) >= 15.0F) {
            this.listItemLayout = 2131558676;
        }

        this.showTitle = array.getBoolean(113, true);
        array.getDimensionPixelSize(7, 0);
        // Unlike the other dimensions, the spacing comes from CommonUtilsAliases.r(4) rather than
        // from the style.
        this.buttonSpacing = CommonUtilsAliases.r(4);
        this.panelPadding = array.getDimensionPixelSize(22, 0);
        // Once recycled, the array must not be read again.
        array.recycle();
        // The dim amount is 0.6 when MiscUtils.t(context) is true and 0.3 otherwise.
        window.setDimAmount(MiscUtils.t(this.contextBridge) ? 0.6F : 0.3F);
        FontCallbackAndHelpers.y(window, "setDimEnterDuration", new Class[]{long.class}, new Object[]{300}, null);
        // defaultDuration is read on every path; enterDuration and exitDuration are set only by
        // the branches below and otherwise stay 0.
        this.defaultDuration = this.contextBridge.getResources().getInteger(2131427373);
        // Devices that are not tablets and are in neither flip-screen nor custom desktop mode get
        // a bottom-anchored dialog; the rest get a centred one.
        if (!DeviceHelper.isDeviceType("tablet") && !DialogUtils.isFlipScreen(this.contextBridge) && !DialogUtils.isCustomDesktopMode(this.contextBridge)) {
            // 80 is Gravity.BOTTOM.
            window.setGravity(80);
            boolean isSpecialProduct;
            // The result is cached in static DialogUtils fields, so after one successful parse the
            // system property is not read again in this process; a thrown exception leaves it
            // uncached and the next controller tries again.
            if (DialogUtils.specialProductChecked) {
                isSpecialProduct = DialogUtils.specialProduct;
            } else {
                try {
                    // Only the text before the first underscore is searched: for a value ab_cd
                    // only ab is tested.
                    isSpecialProduct = V5CoreHelper.getSystemProperty("ro.vivo.product.version", "").split("_")[0].contains("2236");
                    DialogUtils.specialProduct = isSpecialProduct;
                    DialogUtils.specialProductChecked = true;
                } catch (Exception e) {
                    isSpecialProduct = false;
                }
            }

            // This check takes precedence, and the spring-interpolator check is then never run.
            if (isSpecialProduct) {
                this.window.setWindowAnimations(2131886864);
                this.enterDuration = this.contextBridge.getResources().getInteger(2131427377);
                this.exitDuration = this.contextBridge.getResources().getInteger(2131427378);
            } else {
                ContextBridge bridge = this.contextBridge;
                boolean useSpringAnimation;
                // Spring animation needs both SDK_INT of at least 37 and
                // DialogUtils.isVersionAtLeast17; otherwise the lookup below is skipped and its
                // cache left untouched.
                if (Build.VERSION.SDK_INT >= 37 && DialogUtils.isVersionAtLeast17(bridge)) {
                    boolean springSupported;
                    if (DialogUtils.springInterpolatorChecked) {
                        springSupported = DialogUtils.springInterpolatorSupported;
                    } else {
                        // The checked flag is set before the lookup, so a missing class is cached
                        // as unsupported and not looked up again.
                        DialogUtils.springInterpolatorChecked = true;
                        try {
                            // Only a class from the boot class loader counts as the system interpolator
                            ClassLoader classLoader = Class.forName("android.view.animation.VSpringInterpolator").getClassLoader();
                            DialogUtils.springInterpolatorSupported = classLoader != null && classLoader.getParent() == null;
                        } catch (ClassNotFoundException e) {
                            WidgetLogUtils.b("VDialogUtils", "isSupportVSpringInterpolator: not found, " + e.getMessage());
                            DialogUtils.springInterpolatorSupported = false;
                        }
                        springSupported = DialogUtils.springInterpolatorSupported;
                    }
                    useSpringAnimation = springSupported;
                } else {
                    useSpringAnimation = false;
                }

                // Three outcomes: the spring style; the default style when the brand check fails
                // or ClientUtilsShortcuts.C is at least 14; or, when the brand check holds and C
                // is below 14, no window animation is set here and both durations stay 0.
                if (useSpringAnimation) {
                    this.window.setWindowAnimations(2131886863);
                    this.enterDuration = this.contextBridge.getResources().getInteger(2131427375);
                    this.exitDuration = this.contextBridge.getResources().getInteger(2131427376);
                } else if (!DeviceHelper.isVivoBrand() || com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(this.contextBridge) >= 14.0F) {
                    this.window.setWindowAnimations(2131886862);
                    this.enterDuration = this.contextBridge.getResources().getInteger(2131427374);
                    // The exit duration shares its resource with the spring branch; only the enter
                    // duration differs.
                    this.exitDuration = this.contextBridge.getResources().getInteger(2131427376);
                }
            }

        } else {
            // 17 is Gravity.CENTER; tablets, flip screens and custom desktop mode use their own
            // animation and durations.
            window.setGravity(17);
            window.setWindowAnimations(2131886856);
            this.enterDuration = this.contextBridge.getResources().getInteger(2131427371);
            this.exitDuration = this.contextBridge.getResources().getInteger(2131427372);
        }
    }

    /**
     * Acts only once both scroll views exist, the original button height is at least
     * minButtonScrollHeight, and one area scrolls. It derives halfHeight and fitHeight from the
     * current sizes and passes one of them, or a height capped by the round-rect layout's maximum,
     * to resetButtonScrollViewHeight, which clamps it. Example: title range 300, title height 200,
     * button height 500 with original 500, only the top scrollable: half 350, fit max(350, 500 -
     * 100) = 400; 300 is not above 351, so 400 is applied.
     */
    public static void updateScrollViewState(DialogController controller) {
        if (controller.titleScrollView != null && controller.buttonScrollView != null) {
            // A value of 0 or less means not yet captured, so a view measured at 0 is read again
            // on the next call; after that the first measurement is kept.
            if (controller.originButtonHeight <= 0) {
                controller.originButtonHeight = controller.buttonScrollView.getMeasuredHeight();
                androidx.activity.StringConcatHelpers.C(new StringBuilder("originButtonHeight = "), controller.originButtonHeight, "VDialog/VController");
            }

            if (controller.originButtonHeight >= controller.minButtonScrollHeight && (controller.topScrollable || controller.bottomScrollable)) {
                int currentBottomHeight = controller.buttonScrollView.getVerticalScrollRange();
                int titleContentRange = controller.titleScrollView.getVerticalScrollRange();
                int titleContentHeight = controller.titleScrollView.getHeight();
                int buttonHeight = controller.buttonScrollView.getHeight();
                int totalHeight = titleContentHeight + buttonHeight;
                boolean debug = WidgetLogUtils.a;
                if (debug) {
                    StringBuilder builder = androidx.activity.StringConcatHelpers.v(titleContentRange, titleContentHeight, "updateScrollViewState titleContentRange = ", ", titleContentHeight = ", ", buttonHeight = ");
                    builder.append(buttonHeight);
                    builder.append(", totalHeight = ");
                    builder.append(totalHeight);
                    builder.append(", originButtonHeight = ");
                    builder.append(controller.originButtonHeight);
                    builder.append(", currentBottomHeight = ");
                    builder.append(currentBottomHeight);
                    WidgetLogUtils.b("VDialog/VController", builder.toString());
                }

                // halfHeight splits the combined height evenly; fitHeight is the button height
                // minus the title's hidden overflow (scroll range minus visible height), but never
                // below halfHeight.
                int halfHeight = totalHeight / 2;
                int fitHeight = Math.max(halfHeight, buttonHeight - (titleContentRange - titleContentHeight));
                if (controller.topScrollable && !controller.bottomScrollable) {
                    // The + 1 tolerates a one-pixel difference between the title height and the
                    // original button height.
                    if (titleContentHeight <= controller.originButtonHeight + 1) {
                        if (titleContentRange > halfHeight + 1) {
                            controller.resetButtonScrollViewHeight(halfHeight);
                        } else {
                            controller.resetButtonScrollViewHeight(fitHeight);
                        }
                    } else {
                        // A title area already taller than the original button area is left alone
                        // and nothing is resized.
                        return;
                    }
                }

                // Bottom-only case: if the title is no taller than the original button area the
                // buttons grow back toward originHeight as room allows; otherwise they are reset
                // to originHeight.
                if (!controller.topScrollable && controller.bottomScrollable) {
                    int originHeight = controller.originButtonHeight;
                    if (titleContentHeight <= originHeight + 1) {
                        // The buttons are restored only while the combined height is below the
                        // round-rect maximum, capped so title plus buttons fit: original 500,
                        // title 200, buttons 300, max 600 gives total 500 < 600, and 500 + 200 is
                        // not below 600, so 600 - 200 = 400 is requested.
                        if (titleContentHeight <= buttonHeight + 1) {
                            int maxHeight = controller.roundRectLayout.getMaxHeight();
                            if (debug) {
                                StringBuilder builder = new StringBuilder();
                                builder.append("updateScrollViewState maxHeight = ");
                                builder.append(maxHeight);
                                WidgetLogUtils.b("VDialog/VController", builder.toString());
                            }

                            if (totalHeight < maxHeight) {
                                if (originHeight + titleContentHeight < maxHeight) {
                                    controller.resetButtonScrollViewHeight(originHeight);
                                } else {
                                    controller.resetButtonScrollViewHeight(maxHeight - titleContentHeight);
                                }
                            }

                            return;
                        }

                        // Here the title is taller than the current buttons, and the half or fit
                        // height is used as in the top-only case.
                        if (titleContentRange > halfHeight + 1) {
                            controller.resetButtonScrollViewHeight(halfHeight);
                        } else {
                            controller.resetButtonScrollViewHeight(fitHeight);
                        }
                    } else {
                        // A title area taller than the original button height gets the buttons
                        // back at their full original height.
                        controller.resetButtonScrollViewHeight(originHeight);
                    }
                }

                // Both-scrollable case: nothing is resized while the round-rect layout is measured
                // beyond its maximum height.
                if (controller.topScrollable && controller.bottomScrollable) {
                    int measuredHeight = controller.roundRectLayout.getMeasuredHeight();
                    int maxHeight = controller.roundRectLayout.getMaxHeight();
                    if (measuredHeight > maxHeight) {
                        return;
                    }

                    if (titleContentRange > halfHeight + 1) {
                        controller.resetButtonScrollViewHeight(halfHeight);
                    } else {
                        controller.resetButtonScrollViewHeight(fitHeight);
                    }
                }

            }
        }

    }

    /**
     * Drops the caller's listener from a Message built by setButton by clearing its
     * DelegatingClickListener's delegate, so the Message no longer holds it. A null Message, or
     * one whose obj is of another type, is ignored; the log line is written only when a delegate
     * was still set.
     */
    public static void releaseLifecycle(Message message) {
        Object obj;
        if (message != null) {
            obj = message.obj;
        } else {
            obj = null;
        }

        if (obj instanceof DelegatingClickListener) {
            DelegatingClickListener clickListener = (DelegatingClickListener) obj;
            if (clickListener.delegate != null) {
                WidgetLogUtils.h("VDialog/VController", "release(), [DialogLifecycle], base:" + clickListener.delegate);
            }

            clickListener.delegate = null;
        }
    }

    /**
     * Returns the panel to fill: customPanel when non-null, after detaching defaultPanel from its
     * parent so only one stays in the hierarchy, else defaultPanel. A ViewStub is inflated first,
     * which puts the inflated view in its place; with both arguments null the result is null, and
     * a view that is not a ViewGroup makes the cast throw ClassCastException.
     */
    public static ViewGroup resolvePanel(View customPanel, View defaultPanel) {
        if (customPanel == null) {
            View panel = defaultPanel;
            if (defaultPanel instanceof ViewStub) {
                panel = ((ViewStub) defaultPanel).inflate();
            }

            return (ViewGroup) panel;
        } else {
            if (defaultPanel != null) {
                ViewParent parent = defaultPanel.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(defaultPanel);
                }
            }

            View panel = customPanel;
            if (customPanel instanceof ViewStub) {
                panel = ((ViewStub) customPanel).inflate();
            }

            return (ViewGroup) panel;
        }
    }

    /**
     * Clamps first down to originButtonHeight, then up to minButtonScrollHeight, so the minimum
     * wins when originButtonHeight is smaller; with originButtonHeight 500 a request of 700
     * becomes 500. Layout params change and the round-rect layout is asked to lay out again only
     * when the height differs, so a repeated call with the same value costs no layout pass. Does
     * nothing while buttonScrollView is null.
     */
    public final void resetButtonScrollViewHeight(int height) {
        View scrollView = this.buttonScrollView;
        if (scrollView != null) {
            if (height > this.originButtonHeight) {
                height = this.originButtonHeight;
            }

            if (height < this.minButtonScrollHeight) {
                height = this.minButtonScrollHeight;
            }

            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            if (layoutParams.height != height) {
                if (WidgetLogUtils.a) {
                    StringBuilder builder = new StringBuilder();
                    builder.append("resetButtonScrollViewHeight height = ");
                    builder.append(height);
                    WidgetLogUtils.b("VDialog/VController", builder.toString());
                }

                layoutParams.height = height;
                this.buttonScrollView.setLayoutParams(layoutParams);
                View layout = this.roundRectLayout;
                if (layout != null) {
                    layout.requestLayout();
                }
            }
        }

    }

    /**
     * whichButton follows DialogInterface: -1 positive, -2 negative, -3 neutral; any other value
     * throws IllegalArgumentException. A null listener stores a null Message, replacing any
     * earlier one for that button; otherwise the listener is wrapped in a DelegatingClickListener
     * and carried as obj of a Message whose what is the button id.
     */
    public final void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        Message message = null;
        if (listener != null) {
            DelegatingClickListener clickListener = new DelegatingClickListener();
            clickListener.delegate = listener;
            message = this.messenger.obtainMessage(whichButton, clickListener);
        }

        if (whichButton != -3) {
            if (whichButton != -2) {
                if (whichButton == -1) {
                    this.positiveText = text;
                    this.positiveMessage = message;
                } else {
                    throw new IllegalArgumentException("Button does not exist");
                }
            } else {
                this.negativeText = text;
                this.negativeMessage = message;
            }
        } else {
            this.neutralText = text;
            this.neutralMessage = message;
        }
    }

    /**
     * Drops any Drawable icon so the resource id is what remains. Before iconView exists only the
     * id is stored; afterwards 0 hides the view (8 is View.GONE) and any other id shows it (0 is
     * View.VISIBLE) with that image.
     */
    public final void setIcon(int resId) {
        this.icon = null;
        this.iconId = resId;
        ImageView iconView = this.iconView;
        if (iconView != null) {
            if (resId != 0) {
                iconView.setVisibility(0);
                this.iconView.setImageResource(this.iconId);
            } else {
                iconView.setVisibility(8);
            }
        }

    }
}
