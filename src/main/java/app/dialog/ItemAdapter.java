/*
 * Supplies rows for a dialog list of ItemData entries, each with a title, an optional summary and,
 * depending on which listeners are set, a checkbox, a radio button or neither. A row is inflated
 * together with an ItemViewHolder kept in its tag. Every bind resets the text, layout rule,
 * padding, minimum height, check state, accessibility info, divider and click listener, because a
 * reused row may still hold another item's state.
 */
package app.dialog;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.color.theme.VivoListViewSelectorDrawable;

import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.TextStyleUtils;
import com.torviria.core.utils.ThemeResourceUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class ItemAdapter extends BaseAdapter {
    public ArrayList items;
    public DialogInterface.OnMultiChoiceClickListener preferenceAdapter;
    public DialogInterface.OnClickListener itemClickListener;
    public LayoutInflater inflater;
    /**
     * This is the position of the radio row most recently bound as checked. It starts at -1, and
     * within this class only getView changes it.
     */
    public int selectedIndex;
    public int summaryPaddingBottom = 0;
    /**
     * titleMinHeight and summaryMinHeight hold dimension resource ids read from the style, not
     * pixels; getView converts them to pixels on each bind.
     */
    public int titleMinHeight = 0;
    public int summaryMinHeight = 0;
    public boolean[] checkedStates;
    /**
     * The context is held weakly. Once it is gone, getView skips the recycle check and the row
     * background.
     */
    public WeakReference contextRef;
    public WeakReference cachedRef = null;

    /**
     * Replaces any earlier delegate on the row. A null role gives checkbox semantics, and a
     * non-empty role gives radio semantics.
     */
    public static void setAccessibilityInfo(View anchorView, boolean checked, String role, String title, String summary) {
        anchorView.setAccessibilityDelegate(new CheckableAccessibilityDelegate(checked, role, anchorView, title, summary));
    }

    public ItemAdapter(ContextWrapper context, ArrayList items, DialogInterface.OnClickListener listener) {
        this.selectedIndex = -1;
        int[] attrs;
        int styleId;
        // Both branches use the same attribute array and differ only in the default style they
        // fall back to.
        if (DialogUtils.isVersionAtLeast17(context)) {
            attrs = StyleableIds.DIALOG_STYLEABLE;
            styleId = 2131887016;
        } else {
            attrs = StyleableIds.DIALOG_STYLEABLE;
            styleId = 2131886994;
        }
        // Values come from the theme first and the given style second. The second argument of each
        // getResourceId below is the id used when the attribute is absent.
        TypedArray ta = context.obtainStyledAttributes(null, attrs, 0, styleId);
        this.titleMinHeight = ta.getResourceId(52, 2131166026);
        ta.getResourceId(51, 2131166026);
        this.summaryMinHeight = ta.getResourceId(48, 2131166014);
        ta.recycle();
        Context weakCtx = context;
        this.contextRef = new WeakReference(weakCtx);
        this.inflater = LayoutInflater.from(weakCtx);
        this.items = items;
        this.itemClickListener = listener;
        // Unlike the two heights above, this value is already in pixels.
        this.summaryPaddingBottom = ByteUtils.getDimensionPixelSize(context, 2131166090);
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View needView = convertView;
        int localTitleMinHeight = this.titleMinHeight;
        ArrayList arrayList = this.items;
        DialogInterface.OnMultiChoiceClickListener grayMode = this.preferenceAdapter;
        DialogInterface.OnClickListener listener = this.itemClickListener;
        boolean isCheckBox = false;
        // For example, a null click listener with a multi-choice listener set gives isCheckBox
        // true and isRadio false. With both listeners set, or both null, both flags are false and
        // rows carry no compound button.
        if (listener == null && grayMode != null) {
            isCheckBox = true;
        }
        boolean isRadio = listener != null && grayMode == null;
        boolean colorChanged = false;
        Context cachedContext = (Context) this.contextRef.get();
        // A recycled view is re-inflated when the screen size or ui mode changed since it was tagged
        if (convertView != null && cachedContext != null) {
            Configuration configuration = cachedContext.getResources().getConfiguration();
            StringBuilder sb = new StringBuilder();
            sb.append(configuration.screenWidthDp);
            sb.append("-");
            sb.append(configuration.screenHeightDp);
            sb.append("-");
            sb.append(configuration.uiMode);
            // For example, a 411 by 891 dp screen with uiMode 17 gives "411-891-17". A missing tag
            // never matches, so it counts as a change.
            String mode = sb.toString();
            String old = (String) convertView.getTag(2131362897);
            colorChanged = !mode.equals(old);
            if (colorChanged) {
                convertView.setTag(2131362897, mode);
            }
        }
        ItemViewHolder holder;
        // A new row builds its holder here; otherwise the holder comes from the view tag, which
        // only this branch sets.
        if (convertView == null || colorChanged) {
            View v = this.inflater.inflate(2131558672, (ViewGroup) null);
            holder = new ItemViewHolder();
            holder.icon = (ImageView) v.findViewById(2131362609);
            holder.titleView = (TextView) v.findViewById(2131362612);
            boolean cachedFlag = DialogUtils.cachedFlag;
            TextStyleUtils.applyTextStyle(holder.titleView);
            holder.summaryView = (TextView) v.findViewById(2131362616);
            holder.divider = v.findViewById(2131362194);
            TextStyleUtils.applyTextStyle(holder.summaryView);
            Context ctxForBg = cachedContext;
            if (ctxForBg != null) {
                if (!DialogUtils.isVersionAtLeast15(ctxForBg)) {
                    v.setBackground(new VivoListViewSelectorDrawable(ctxForBg));
                } else {
                    int bgColor = ctxForBg.getResources().getColor(2131100210);
                    v.setBackground(new VivoListViewSelectorDrawable(ctxForBg, bgColor));
                }
            }
            LinearLayout sliderLl = (LinearLayout) v.findViewById(2131362613);
            if (isCheckBox) {
                // The box is not clickable and not important for accessibility, so the whole row
                // takes the tap and the row's delegate announces the state.
                TextColorCheckBox checkBox = new TextColorCheckBox(cachedContext, 0);
                checkBox.setVerticalScrollBarEnabled(false);
                checkBox.setId(2131362614);
                checkBox.setImportantForAccessibility(2);
                checkBox.setClickable(false);
                checkBox.setGravity(17);
                sliderLl.addView(checkBox);
                // When the widget reports that it was measured as a drawable, its container is set
                // to wrap content in both directions (-2).
                if (checkBox.measuredAsDrawable) {
                    ViewGroup.LayoutParams llParams = sliderLl.getLayoutParams();
                    llParams.height = -2;
                    llParams.width = -2;
                    sliderLl.setLayoutParams(llParams);
                }
                holder.checkBox = checkBox;
            } else if (isRadio) {
                TextColorRadioButton radioButton = new TextColorRadioButton(cachedContext, 0);
                radioButton.uiMode = 0;
                radioButton.textColorRes = 0;
                // The radio records the ui mode it was built under. When DialogUtils.isFoldScreen
                // is true, it uses a text color looked up by name, applied only when that lookup
                // returns a non-zero id.
                Configuration defaultConfig = cachedContext.getResources().getConfiguration();
                radioButton.uiMode = defaultConfig.uiMode;
                if (DialogUtils.isFoldScreen(cachedContext)) {
                    int resId = ThemeResourceUtils.getIdentifier(cachedContext, "dialog_text_color", "color", "vivo");
                    radioButton.textColorRes = resId;
                    if (0 != resId) {
                        radioButton.setTextColor(cachedContext.getResources().getColor(radioButton.textColorRes));
                    }
                }
                radioButton.setVerticalScrollBarEnabled(false);
                radioButton.setId(2131362615);
                radioButton.setClickable(false);
                radioButton.setImportantForAccessibility(2);
                sliderLl.addView(radioButton);
                if (radioButton.wrapContentMode) {
                    ViewGroup.LayoutParams llParams = sliderLl.getLayoutParams();
                    llParams.height = -2;
                    llParams.width = -2;
                    sliderLl.setLayoutParams(llParams);
                }
                holder.radioButton = radioButton;
            }
            v.setTag(holder);
            needView = v;
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        int gone = 8;
        ItemData data = (ItemData) arrayList.get(position);
        Context ctx = cachedContext;
        // A new click listener is attached on every bind, because a reused row may now show a
        // different position and item.
        needView.setOnClickListener(new ChoiceItemClickListener(this, isCheckBox, data, position, isRadio, parent));
        // The icon is hidden on every bind; ItemData carries no icon.
        holder.icon.setVisibility(8);
        holder.titleView.setText(data.title);
        TextView titleView = holder.titleView;
        RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        // A row with no summary centers its title vertically (rule 15 is
        // RelativeLayout.CENTER_VERTICAL), drops the title's bottom padding, hides the summary and
        // uses the title minimum height. A row with a summary reverses each of these.
        if (TextUtils.isEmpty(data.summary)) {
            titleView.setIncludeFontPadding(true);
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), 0);
            titleLayoutParams.addRule(15);
            holder.summaryView.setVisibility(gone);
            int resId = ByteUtils.getDimensionPixelSize(ctx, localTitleMinHeight);
            needView.setMinimumHeight(resId);
            int resId2 = ByteUtils.getDimensionPixelSize(ctx, this.titleMinHeight);
            needView.setMinimumHeight(resId2);
        } else {
            // The rule is removed explicitly, because a reused row may still carry it from an
            // earlier item that had no summary.
            titleLayoutParams.removeRule(15);
            titleView.setIncludeFontPadding(false);
            titleView.setPadding(titleView.getPaddingLeft(), titleView.getPaddingTop(), titleView.getPaddingRight(), this.summaryPaddingBottom);
            holder.summaryView.setVisibility(0);
            holder.summaryView.setText(data.summary);
            int resId3 = ByteUtils.getDimensionPixelSize(ctx, this.summaryMinHeight);
            needView.setMinimumHeight(resId3);
        }
        titleView.setLayoutParams(titleLayoutParams);
        String a11yTitle = data.title;
        String a11ySummary = data.summary;
        // Check state and accessibility delegate are refreshed on each bind, so a reused row never
        // reports the previous item's state.
        if (isCheckBox) {
            holder.checkBox.setChecked(data.checked);
            setAccessibilityInfo(needView, data.checked, null, a11yTitle, a11ySummary);
        } else if (isRadio) {
            holder.radioButton.setChecked(data.checked);
            if (data.checked) {
                // This index only moves to a checked row; an unchecked bind leaves the earlier
                // index in place.
                this.selectedIndex = position;
            }
            setAccessibilityInfo(needView, data.checked, "android.widget.RadioButton", a11yTitle, a11ySummary);
        }
        // Below version 15, the divider stays as inflated. From version 15 on, only the last row
        // hides it; with 5 items, only position 4 hides it.
        boolean isNewVersion = DialogUtils.isVersionAtLeast15(ctx);
        if (!isNewVersion) {
            return needView;
        }
        if (position == this.items.size() - 1) {
            holder.divider.setVisibility(8);
        } else {
            holder.divider.setVisibility(0);
        }
        return needView;
    }

    public ItemAdapter() {}
}
