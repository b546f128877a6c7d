package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.analytics.DeviceHelper;
import app.color.dynamic.DialogShowListener;
import choice.EffectOptionClickListener;
import callback.DialogClickListener;
import temperature.ChartCallbacks;

import com.torviria.resmap.ResMapManager;
import com.torviria.widget.dialog.VCustomTextView;
import com.torviria.widget.dialog.VDialogContentMessageTextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * An class that creates for the developer an interactive popup window.
 */
public abstract class DialogBuilder {

    /**
     * The Dialog flags.
     *
     * @see #setSummary
     * @see #setSubtitle
     * @see #setMessage
     */
    public int flags = 0;
    /**
     * Flag bits set by setSubtitle, setMessage and setSummary. adjustDialogLayout also tests
     * 0x200, 0x400, 0x1000 and 0x2000.
     */
    static final int SUBTITLE = 0x20;
    static final int MESSAGE = 0x40;
    static final int SUMMARY = 0x100;

    public ScrollView scrollView = null;
    public LinearLayout contentLayout = null;
    public KeyEventHolder contentHolder = null;
    public VCustomTextView titleView = null;
    public VDialogContentMessageTextView messageView = null;
    public VCustomTextView subtitleView = null;
    public DialogHolder2 checkBoxHolder = null;

    public final ArrayList buttonList = new ArrayList();
    public final HashMap buttonMap = new HashMap();

    public DialogShowListener listHolder = null;
    public ItemAdapter buttonHolder = null;
    public final HashMap textMap = new HashMap();
    public final HashMap viewMap = new HashMap();
    public final DialogShowListener clickListener = new DialogShowListener(2, this);
    public final ChartCallbacks textChangeListener = new ChartCallbacks(this);

    /** The Dialog context. */
    public final Context context;
    /** The themed Dialog context. */
    public final ContextWrapper themedContext;

    /**
     * Creates a builder for an alert dialog with the specified style.
     *
     * @param context The parent context.
     * @param themeId 0 for the default dialog theme.
     */
    public DialogBuilder(Context context, int themeId) {
        // context must be assigned first, because getStyleForType below reads this field.
        this.context = context;

        final Context contextWrapper;
        // Positive ids are used directly. Zero and negative ids are mapped through
        // getStyleForType, and 0 ends in its default case.
        if (themeId > 0) {
            // If the developer specified a dialog theme style, honor it.
            contextWrapper = new ContextThemeWrapper(context, themeId);
        } else {
            // Otherwise, get the developer specified dialog theme style, or if none specified, just
            // use the default dialog theme.
            final int themeWrapperId = getStyleForType(themeId);
            contextWrapper = new ContextThemeWrapper(context, themeWrapperId);
        }
        this.themedContext = ResMapManager.byDeviceType(contextWrapper).fitConfig(true);
        // Forces DialogUtils.isFoldScreen to query again for this builder.
        DialogUtils.cachedResultSet = false;
    }

    /**
     * Sets the dialog title.
     *
     * @param title The dialog title.
     * @return the dialog builder.
     */
    public abstract DialogBuilder setTitle(CharSequence title);

    /**
     * Sets the dialog summary.
     *
     * @param summary The dialog summary.
     * @return the dialog builder.
     */
    public DialogBuilder setSummary(CharSequence summary) {
        // The scroll view is created once and shared. Each call appends a new inflated view to
        // contentLayout, so repeated calls stack views, and titleView points to the latest one.
        flags |= SUMMARY;
        if (scrollView == null) {
            initScrollView();
        }
        // Attributes are resolved against getThemeResId, not the theme chosen in the constructor.
        // If index 123 is unset, the default layout is used.
        final TypedArray alert = themedContext.obtainStyledAttributes(null, StyleableIds.DIALOG_STYLEABLE, 0, getThemeResId(themedContext));
        final int layoutId = alert.getResourceId(123, 2131558686);
        alert.recycle();
        final View summaryView = View.inflate(themedContext, layoutId, null);
        titleView = summaryView.findViewById(R.id.original_id);
        titleView.setText(summary);
        titleView.setOnTextViewChangeListener(textChangeListener);
        contentLayout.addView(summaryView);
        // setCustomView receives the same scrollView on every call.
        return setCustomView(scrollView);
    }

    /**
     * Sets the dialog subtitle.
     *
     * @param subtitle The dialog subtitle.
     * @return the dialog builder.
     */
    public DialogBuilder setSubtitle(CharSequence subtitle) {
        // Like setSummary: this appends to the shared content, and subtitleView refers to the last
        // one added.
        flags |= SUBTITLE;
        if (scrollView == null) {
            initScrollView();
        }
        final TypedArray alert = themedContext.obtainStyledAttributes(null, StyleableIds.DIALOG_STYLEABLE, 0, getThemeResId(themedContext));
        final int layoutId = alert.getResourceId(118, 2131558683);
        alert.recycle();
        final View subtitleRootView = View.inflate(themedContext, layoutId, null);
        subtitleView = subtitleRootView.findViewById(R.id.vdialog_sub_title_tv);
        subtitleView.setText(subtitle);
        subtitleView.setOnTextViewChangeListener(textChangeListener);
        contentLayout.addView(subtitleRootView);
        return setCustomView(scrollView);
    }

    /**
     * Sets the dialog message.
     *
     * @param message The dialog message.
     * @return the dialog builder.
     */
    public DialogBuilder setMessage(CharSequence message) {
        // Like setSummary: this appends to the shared content, and messageView refers to the last
        // one added.
        flags |= MESSAGE;
        if (scrollView == null) {
            initScrollView();
        }
        final TypedArray alert = themedContext.obtainStyledAttributes(null, StyleableIds.DIALOG_STYLEABLE, 0, getThemeResId(themedContext));
        final int layoutId = alert.getResourceId(121, 2131558687);
        alert.recycle();
        final View summaryView = View.inflate(themedContext, layoutId, null);
        messageView = summaryView.findViewById(R.id.vdialogcontextmessageviewlayout);
        messageView.setText(message);
        messageView.setOnTextViewChangeListener(textChangeListener);
        contentLayout.addView(summaryView);
        return setCustomView(scrollView);
    }

    /**
     * Sets the dialog tips.
     *
     * @param tips The dialog tips.
     * @return the dialog builder.
     */
    public abstract DialogBuilder setTips(CharSequence tips);

    /**
     * Sets the dialog icon.
     *
     * @param icon The dialog icon.
     * @return the dialog builder.
     */
    public abstract DialogBuilder setIcon(Drawable icon);

    /**
     * Add a custom view to the dialog builder.
     *
     * @param layoutId The view to add.
     * @return This Builder object to allow for chaining of calls to set methods.
     */
    public abstract DialogBuilder setCustomView(View layoutId);

    /**
     * Sets the dialog cancelable.
     *
     * @return the dialog builder.
     */
    public abstract DialogBuilder setCancelable();

    /**
     * Sets the adapter of the dialog.
     *
     * @param listener The listener of the adapter.
     * @return the dialog builder.
     */
    public abstract DialogBuilder setAdapter(DialogClickListener listener);

    /**
     * Defines a command button that triggers a callback listener when the button is clicked.
     *
     * @param text The text of the item.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @return the dialog builder.
     */
    public abstract DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener);

    /**
     * Defines a command button that triggers a callback listener when the button is clicked.
     *
     * @param text The text of the item.
     * @param listener The {@link DialogInterface.OnClickListener} to use.
     * @return the dialog builder.
     */
    public abstract DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener);

    /**
     * Sets a list of items with check boxes to be displayed in the dialog as the content.
     *
     * @param itemIds           The items of the list.
     * @param checkedItems      Specifies which items are checked.
     * @param listener          Notified when an item on the list is clicked.
     * @return                  the dialog builder.
     */
    public abstract DialogBuilder setMultiChoiceItems(CharSequence[] itemIds, boolean[] checkedItems,
            DialogInterface.OnMultiChoiceClickListener listener);

    /**
     * Sets a list of items to be displayed in the dialog as the content.
     *
     * @param itemViews         The items of the list.
     * @param listener          The listener called when an item is clicked.
     * @return                  the dialog builder.
     */
    public abstract DialogBuilder setItems(ArrayList itemViews, EffectOptionClickListener listener);

    /**
     * Sets a list of items with a single choice to be displayed in the dialog as the content.
     *
     * @param itemIds           The items of the list.
     * @param checkedItem       Specifies which item is checked.
     * @param listener          The listener called when an item is clicked.
     * @return                  the dialog builder.
     */
    public abstract DialogBuilder setSingleChoiceItems(CharSequence[] itemIds, int checkedItem,
            DialogInterface.OnClickListener listener);

    /**
     * Sets the text with designated formatting.
     *
     * @param text The text with designated formatting.
     * @return the dialog builder.
     */
    public abstract DialogBuilder setRichMessage(SpannableStringBuilder text);

    /**
     * Creates an {@link Dialog} with the arguments supplied to this Builder.
     *
     * @return The created dialog.
     */
    public abstract Dialog create();

    /**
     * Updates the dialog.
     *
     * @param dialog The dialog to update.
     */
    public abstract void updateDialog(Dialog dialog);

    /**
     * Gets the dialog theme id.
     *
     * @param context The dialog context.
     * @return the dialog theme id.
     */
    public static int getThemeResId(Context context) {
        // The theme switches when isVersionAtLeast17 holds, and that method is false whenever the
        // brand check fails.
        if (DialogUtils.isVersionAtLeast17(context)) {
            return 2131887016;
        }
        return 2131886994;
    }

    public final int getStyleForType(int themeId) {
        int attr;
        switch (themeId) {
            // -30 and -3 map to the same pair of styles. -9 ignores the version. Unlisted ids,
            // including 0, fall back to getThemeResId.
            case -30:
                attr = DialogUtils.isVersionAtLeast17(context) ? 2131887013 : 2131887010;
                break;
            case -18:
            case -17:
            case -16:
            case -15:
            case -4:
                attr = DialogUtils.isVersionAtLeast17(context) ? 2131887008 : 2131886995;
                break;
            case -13:
            case -12:
            case -11:
            case -10:
            case -5:
                attr = DialogUtils.isVersionAtLeast17(context) ? 2131887002 : 2131886996;
                break;
            case -9:
                attr = 2131887017;
                break;
            case -8:
                attr = DialogUtils.isVersionAtLeast17(context) ? 2131887004 : 2131887001;
                break;
            case -7:
                attr = DialogUtils.isVersionAtLeast17(context) ? 2131887014 : 2131887011;
                break;
            case -6:
                attr = DialogUtils.isVersionAtLeast17(context) ? 2131887003 : 2131887000;
                break;
            case -3:
                attr = DialogUtils.isVersionAtLeast17(context) ? 2131887013 : 2131887010;
                break;
            case -2:
                attr = DialogUtils.isVersionAtLeast17(context) ? 2131887012 : 2131887009;
                break;
            default:
                attr = getThemeResId(context);
                break;
        }
        return attr;
    }

    public final void initScrollView() {
        final TypedArray alert = themedContext.obtainStyledAttributes(null, StyleableIds.DIALOG_STYLEABLE, 0, getThemeResId(themedContext));
        // The inflated root must be a ScrollView with a content_layout child; otherwise the cast
        // or a later call throws.
        final int layoutId = alert.getResourceId(117, 2131558691);
        // Despite its name, lineColor holds a pixel height, truncated to int. It becomes the
        // divider's height, for example setSize(1, 2) for a 2px line.
        int lineColor = (int) alert.getDimension(105, themedContext.getResources().getDimension(2131166218));
        alert.recycle();
        if (DeviceHelper.isDeviceType("tablet")) {
            // On tablets, the value comes from WidgetUtils.M for the same dimension resource
            // instead of the themed attribute.
            lineColor = com.torviria.core.utils.WidgetUtils.M(themedContext, 2131166218);
        }
        final View contentView = View.inflate(themedContext, layoutId, null);
        scrollView = (ScrollView) contentView;
        contentLayout = scrollView.findViewById(R.id.content_layout);
        contentLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        final GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setSize(1, lineColor);
        contentLayout.setDividerDrawable(gradientDrawable);
    }

    public void adjustDialogLayout(Dialog dialog) {
        // This needs flag 0x2000 and no value above 0x100000. For example, 0x102000 fails the
        // check. It also needs ClientUtilsShortcuts.C in [13, 14).
        if (((flags & 0x2000) == 0x2000) && flags <= 0x100000) {
            if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(themedContext) < 14.0f && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(themedContext) >= 13f) {
                dialog.getWindow().setWindowAnimations(2131886856);
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
        }
        // Any of these four bits aligns the lifecycle view and the subtitle to the start.
        if (((flags & 0x400) == 0x400)
                || ((flags & 0x200) == 0x200)
                || ((flags & 0x1000) == 0x1000)
                || ((flags & 0x2000) == 0x2000)) {
            if (checkBoxHolder != null) {
                final View lifecycleView = checkBoxHolder.checkBox;
                if (lifecycleView != null) {
                    // The params cast assumes the view sits in a LinearLayout. setLayoutParams is
                    // called so the changed gravity triggers a new layout.
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) lifecycleView.getLayoutParams();
                    params.gravity = Gravity.START;
                    checkBoxHolder.checkBox.setLayoutParams(params);
                }
            }
            if (subtitleView != null) {
                LinearLayout.LayoutParams subtitleParams = (LinearLayout.LayoutParams) subtitleView.getLayoutParams();
                subtitleParams.gravity = Gravity.START;
                subtitleView.setLayoutParams(subtitleParams);
            }
        }
    }

}
