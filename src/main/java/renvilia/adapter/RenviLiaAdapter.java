/*
 * Backs a list with a hidden row at 0, a header at 1, three built-in example rows at 2 to 4, a
 * header for custom effects at 5, and one row per stored effect from position 6. The repository
 * supplies the effects and the stored last choice, which the constructor restores into
 * checkedItems. getView binds each row type and wires the small listener classes, which call back
 * into openDetailActivity, openDetailActivityWithBean or the activity. selectItem,
 * allItemsSelected and updateCheckedAfterDelete keep the single checked row and the edit-mode
 * ticks in step with taps and deletions.
 */
package renvilia.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import app.color.theme.VivoListViewSelectorDrawable;
import app.compat.ResUtils;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import app.database.schema.TypedDelegate;
import log.LogHelper;
import ear.human.RenviLiaRepository;
import logutil.TwsLogUtils;

import com.google.gson.Gson;
import com.torviria.core.utils.RoundCornerDrawable;
import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;

/*
 * List adapter for the human ear calibration items.
 */
public final class RenviLiaAdapter extends BaseAdapter {
    public final LayoutInflater inflater;
    public final BluetoothDevice device;
    public final boolean hasScanner;
    public final RenviLiaRepository repository;
    public final RenviLiaActivity activity;

    /**
     * Both arrays are indexed by row position, not by effect index, and cover positions 0 to 15.
     * checkedItems holds the single choice made outside edit mode, and selectedItems holds the
     * rows ticked in edit mode.
     */
    public final boolean[] checkedItems;
    public final boolean[] selectedItems;

    /**
     * MultiTouchListener kind 0 writes these on each touch of a custom row's content, with x at
     * index 0 and y at 1. ItemLongClickListener reads them to place the popup.
     */
    public final float[] touchPosition = new float[2];
    public int lastTouchAction = 0;

    /**
     * editMode switches custom rows' radio buttons to selectedItems and dims the example rows.
     * With enabled off, rows are dimmed and their icons disabled.
     */
    public boolean editMode = false;
    /**
     * The row click and long-click listeners reach the activity only through this reference, and
     * while it is null those taps do nothing.
     */
    public TypedDelegate activityRef;
    public boolean enabled = false;

    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    public RenviLiaAdapter(RenviLiaActivity context, RenviLiaRepository repository,
            BluetoothDevice device, boolean hasScanner) {
        this.repository = repository;
        this.inflater = LayoutInflater.from(context);
        this.checkedItems = new boolean[16];
        this.selectedItems = new boolean[16];
        this.activity = context;
        this.device = device;
        this.hasScanner = hasScanner;

        int lastChecked = -1;

        SharedPreferences calibrationPrefs = (SharedPreferences) repository.prefs;
        String deviceKeyPrefix = (String) repository.deviceKey;
        
        // 1. Retrieve the serialized checked effect bean using the device prefix
        String jsonBean = calibrationPrefs.getString(deviceKeyPrefix + "_checked", "");
        // An empty or missing stored value skips the restore and leaves every row unchecked.
        if (!TextUtils.isEmpty(jsonBean)) {
            try {
                // Deserialize the stored JSON string into a RenviLiaBean object
                RenviLiaBean cachedBean = ((Gson) repository.gson).fromJson(jsonBean, RenviLiaBean.class);
                // findEffectIndex returns Integer.MAX_VALUE for a bean it cannot match, and that
                // stale entry is deleted so later launches skip it.
                int foundIdx = repository.findEffectIndex(cachedBean);
                
                if (foundIdx == Integer.MAX_VALUE) {
                    // Clean up if the cached effect is no longer found
                    calibrationPrefs.edit().remove(deviceKeyPrefix + "_checked").apply();
                } else {
                    lastChecked = foundIdx;
                }
            } catch (Exception e) {
                // A JSON parse or lookup failure is only logged, leaving nothing checked and the
                // stored value in place.
                TwsLogUtils.logErrorWithThrowable("RenviLiaRepository", "getLastChecked: convert fail", e);
            }
        }

        // Apply the restored check state to the adapter UI
        if (lastChecked >= 0 && lastChecked < this.checkedItems.length) {
            // The found index is used directly as a row position, and a value outside 0 to 15
            // leaves all rows unchecked.
            this.checkedItems[lastChecked] = true;
        }
    }

    @Override
    public final int getCount() {
        // Rows 0 to 5 are fixed, and with no effects the custom header at 5 is left out. Example:
        // 0 effects give 5 rows (0 to 4), while 3 effects give 9 rows with custom rows at 6, 7 and
        // 8.
        int effectCount = ((java.util.ArrayList) repository.effects).size();
        int BASE = 6;
        return effectCount == 0 ? BASE - 1 : BASE + effectCount;
    }

    @Override
    public final int getItemViewType(int position) {
        int TYPE_ACTIVITY = 1;
        int TYPE_CONTENT_EXAMPLE = 2;
        int TYPE_CUSTOM_HINT = 3;
        int TYPE_CONTENT_CUSTOM = 4;
        // Types must stay in 0 to 4, below getViewTypeCount's 5, because ListView keeps one
        // recycle pool per type and only passes back a convertView of the same type.
        switch (position) {
            case 0:
                return 0;
            case 1:
                return TYPE_ACTIVITY;
            case 2:
            case 3:
            case 4:
                return TYPE_CONTENT_EXAMPLE;
            case 5:
                return TYPE_CUSTOM_HINT;
            default:
                return TYPE_CONTENT_CUSTOM;
        }
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup viewGroup) {
        // This holder is used only when a row is inflated, and a recycled row replaces it with the
        // holder from its tag.
        ViewHolder viewHolder = new ViewHolder();

        int itemViewType = getItemViewType(position);
        Context context = this.activity;
        switch (itemViewType) {
            // Position 0 is an invisible row that takes no space, and a recycled view of this type
            // is already that placeholder.
            case 0:
                if (convertView == null) {
                    // Hidden placeholder for the first position
                    View placeholder = new View(context);
                    placeholder.setVisibility(View.GONE);
                    return placeholder;
                } else {
                    return convertView;
                }
            // This header sits above the example rows and is inflated against the parent without
            // attaching, as ListView requires.
            case 1:
                if (convertView == null) {
                    convertView = inflater.inflate(2131558535, viewGroup, false);
                    viewHolder.secondaryView = convertView.findViewById(2131362594);
                    viewHolder.hintView = convertView.findViewById(2131362245);
                    ViewUtils.isFoldableDevice();
                    // The tablet-mode swap of the secondary and hint views runs only on first
                    // inflation.
                    if (ViewUtils.isTabletMode()) {
                        viewHolder.secondaryView.setVisibility(View.GONE);
                        viewHolder.hintView.setVisibility(View.VISIBLE);
                    }
                    viewHolder.titleView = (TextView) convertView.findViewById(2131363289);
                    viewHolder.titleView
                            .setText(context.getString(2131821938));
                    viewHolder.titleView.setVisibility(View.VISIBLE);

                    viewHolder.titleView.setTypeface(TypefaceUtils.getTypeface(50));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                convertView.setEnabled(false);
                convertView.setClickable(false);
                // In tablet mode the title gets equal top and bottom padding from one dimension
                // and is aligned to the bottom.
                if (ViewUtils.isTabletMode()) {
                    viewHolder.titleView.setPadding(0,
                            ViewUtils.getDimenPixelSize(context, 2131168165), 0,
                            ViewUtils.getDimenPixelSize(context, 2131168165));
                    viewHolder.titleView.setGravity(Gravity.BOTTOM);
                }
                return convertView;
            // These are the built-in example rows at positions 2 to 4. The click area forwards to
            // the activity, while the icon and the content area open the detail screen in modes 1
            // to 3.
            case 2:
                if (convertView == null) {
                    convertView = inflater.inflate(2131558557, viewGroup, false);
                    viewHolder.radioButton = (RadioButton) convertView.findViewById(2131363024);
                    viewHolder.titleView =
                            (TextView) convertView.findViewById(2131362259);
                    viewHolder.titleView.setTypeface(TypefaceUtils.getTypeface(60));
                    viewHolder.iconView = (ImageView) convertView.findViewById(2131362176);
                    viewHolder.divider = convertView.findViewById(2131362036);
                    viewHolder.clickArea =
                            (FrameLayout) convertView.findViewById(2131362334);
                    viewHolder.divider.setVisibility(View.GONE);
                    viewHolder.iconView.setContentDescription(
                            convertView.getContext().getString(2131821781));
                    // A failure finding or styling the content layout is only logged, and the row
                    // is still tagged.
                    try {
                        viewHolder.contentLayout =
                                (LinearLayout) convertView.findViewById(2131362650);
                        VivoListViewSelectorDrawable selectorDrawable =
                                new VivoListViewSelectorDrawable(context);
                        viewHolder.contentLayout.setBackground(selectorDrawable);
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("RenviLiaAdapter",
                                "TYPE_CONTENT_EXAMPLE", e);
                    }
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Side padding is reapplied on each bind: zero in tablet mode, and the dimension
                // resource otherwise.
                int padding = ViewUtils.isTabletMode() ? 0
                        : ViewUtils.getDimenPixelSize(context, 2131167399);
                convertView.setPadding(padding, 0, padding, 0);
                // Edit mode dims the row, disables it and hides the radio button while keeping its
                // space. Outside edit mode, the row's enabled state follows the enabled flag.
                if (editMode) {
                    convertView.setAlpha(0.5f);
                    viewHolder.iconView.setEnabled(false);
                    viewHolder.iconView.setClickable(false);
                    viewHolder.radioButton.setVisibility(View.INVISIBLE);
                    convertView.setEnabled(false);
                } else {
                    convertView.setAlpha(1.0f);
                    viewHolder.iconView.setEnabled(true);
                    viewHolder.iconView.setClickable(true);
                    viewHolder.radioButton.setVisibility(View.VISIBLE);
                    convertView.setEnabled(this.enabled);
                }
                // The radio button reflects checkedItems for this position even in edit mode,
                // where it is hidden.
                viewHolder.radioButton.setChecked(this.checkedItems[position]);
                viewHolder.clickArea
                        .setOnClickListener(new ActivityItemClickListener(this, position));
                // Listeners are replaced on every bind, so a recycled row never keeps another
                // position's action types.
                switch (position) {
                    case 2:
                        viewHolder.titleView
                                .setText(context.getString(2131821946));
                        viewHolder.iconView.setOnClickListener(new ActionClickListener(this, 0));
                        viewHolder.contentLayout.setOnClickListener(new ActionClickListener(this, 1));
                        break;
                    case 3:
                        viewHolder.titleView
                                .setText(context.getString(2131821928));
                        viewHolder.iconView.setOnClickListener(new ActionClickListener(this, 2));
                        viewHolder.contentLayout.setOnClickListener(new ActionClickListener(this, 3));
                        break;
                    case 4:
                        viewHolder.titleView
                                .setText(context.getString(2131821947));
                        viewHolder.iconView.setOnClickListener(new ActionClickListener(this, 4));
                        viewHolder.contentLayout.setOnClickListener(new ActionClickListener(this, 5));
                        break;
                }
                // This runs after the edit-mode branch, so a disabled adapter dims the row and its
                // icon in either mode.
                if (!this.enabled) {
                    convertView.setAlpha(0.5f);
                    viewHolder.iconView.setEnabled(false);
                    viewHolder.iconView.setClickable(false);
                }
                // In tablet mode, positions 2, 3 and 4 each get their own flag set for both the
                // card background and the content ripple, and only 2 and 3 show the divider.
                if (ViewUtils.isTabletMode()) {
                    RoundCornerDrawable cardBackground = new RoundCornerDrawable(com.bumptech.glide.CommonUtilsAliases.r(12.0f),
                            ResUtils.getThemeColor(2131099841), 0, 0);
                    switch (position) {
                        case 2:
                            viewHolder.divider.setVisibility(View.VISIBLE);
                            cardBackground.c(true, true, false, false);
                            viewHolder.contentLayout.setBackground(
                                    ViewUtils.createRippleDrawable(true, true, false, false));
                            break;
                        case 3:
                            viewHolder.divider.setVisibility(View.VISIBLE);
                            cardBackground.c(false, false, false, false);
                            viewHolder.contentLayout.setBackground(
                                    ViewUtils.createRippleDrawable(false, false, false, false));
                            break;
                        case 4:
                            cardBackground.c(false, false, true, true);
                            viewHolder.contentLayout.setBackground(
                                    ViewUtils.createRippleDrawable(false, false, true, true));
                            break;
                    }
                    convertView.setBackground(cardBackground);
                }
                return convertView;
            // This is the header for the custom effects. Unlike the first header it is inflated
            // with no parent, so its root layout parameters are not taken from the list.
            case 3:
                if (convertView == null) {
                    convertView = inflater.inflate(2131558535, null);
                    viewHolder.titleView = (TextView) convertView.findViewById(2131363289);
                    viewHolder.secondaryView = convertView.findViewById(2131362594);
                    viewHolder.hintView = convertView.findViewById(2131362245);
                    ViewUtils.isFoldableDevice();
                    if (ViewUtils.isTabletMode()) {
                        viewHolder.secondaryView.setVisibility(View.GONE);
                        viewHolder.hintView.setVisibility(View.VISIBLE);
                    }
                    viewHolder.titleView.setText(context.getString(2131821948));
                    viewHolder.titleView.setVisibility(View.VISIBLE);
                    viewHolder.titleView.setTypeface(TypefaceUtils.getTypeface(50));
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                convertView.setClickable(false);
                convertView.setEnabled(false);
                TwsLogUtils.logDebug("RenviLiaAdapter",
                        "TYPE_CUSTOM_HINT isAdaptVivoCardStyle" + ViewUtils.isTabletMode());
                if (ViewUtils.isTabletMode()) {
                    viewHolder.titleView.setPadding(0,
                            ViewUtils.getDimenPixelSize(context, 2131168165), 0,
                            ViewUtils.getDimenPixelSize(context, 2131168165));
                    viewHolder.titleView.setGravity(Gravity.BOTTOM);
                }
                return convertView;
            // These are custom effect rows from position 6, and the row position minus 6 indexes
            // the repository's effects. Example: position 8 reads effect 2.
            case 4:
                if (convertView == null) {
                    convertView = inflater.inflate(2131558557, null);
                    viewHolder.radioButton = (RadioButton) convertView.findViewById(2131363024);
                    viewHolder.titleView =
                            (TextView) convertView.findViewById(2131362259);
                    viewHolder.titleView.setTypeface(TypefaceUtils.getTypeface(60));
                    viewHolder.iconView = (ImageView) convertView.findViewById(2131362176);
                    viewHolder.divider = convertView.findViewById(2131362036);
                    viewHolder.clickArea =
                            (FrameLayout) convertView.findViewById(2131362334);
                    viewHolder.divider.setVisibility(View.GONE);
                    viewHolder.iconView.setContentDescription(
                            convertView.getContext().getString(2131821781));
                    try {
                        viewHolder.contentLayout =
                                (LinearLayout) convertView.findViewById(2131362650);
                        viewHolder.contentLayout.setClickable(true);
                        VivoListViewSelectorDrawable selectorDrawable2 =
                                new VivoListViewSelectorDrawable(context);
                        viewHolder.contentLayout.setBackground(selectorDrawable2);
                        // Set only when the row is inflated; it records touches for any position.
                        // An exception is only logged.
                        viewHolder.contentLayout.setOnTouchListener(
                                new MultiTouchListener(this, position));
                    } catch (Exception e2) {
                        TwsLogUtils.logErrorWithThrowable("RenviLiaAdapter", "getViewCustom", e2);
                    }
                    convertView.setTag(viewHolder);
                } else {
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                int effectIndex = position - 6;
                RenviLiaRepository repository2 = this.repository;
                RenviLiaBean effectCustomBean = repository2.getEffect(effectIndex);
                // Alpha and icon state are reset first because a recycled row may carry the dimmed
                // state of an earlier bind.
                convertView.setAlpha(1.0f);
                viewHolder.iconView.setEnabled(true);
                viewHolder.iconView.setClickable(true);
                // Rebuilt on every bind so clicks carry the bean (which may be null) and the
                // position now shown.
                viewHolder.iconView.setOnClickListener(
                        new RenviLiaClickListener(this, effectCustomBean, 0));
                viewHolder.contentLayout.setOnClickListener(
                        new RenviLiaClickListener(this, effectCustomBean, 1));
                viewHolder.clickArea.setOnClickListener(
                        new ContentItemClickListener(this, position));
                viewHolder.contentLayout.setOnLongClickListener(
                        new ItemLongClickListener(this, position));
                // With a null bean the title keeps whatever text the layout or an earlier bind
                // left.
                if (effectCustomBean != null) {
                    viewHolder.titleView.setText(effectCustomBean.getName());
                }
                // In edit mode the radio button shows the ticks in selectedItems instead of the
                // single choice in checkedItems.
                if (this.editMode) {
                    viewHolder.iconView.setAlpha(0.5f);
                    viewHolder.iconView.setEnabled(false);
                    viewHolder.iconView.setClickable(false);
                    viewHolder.radioButton.setChecked(this.selectedItems[position]);
                } else {
                    viewHolder.iconView.setAlpha(1.0f);
                    viewHolder.iconView.setEnabled(true);
                    viewHolder.iconView.setClickable(true);
                    viewHolder.radioButton.setChecked(this.checkedItems[position]);
                }
                // As with the example rows, a disabled adapter dims the row and its icon in either
                // mode.
                if (!this.enabled) {
                    convertView.setAlpha(0.5f);
                    viewHolder.iconView.setEnabled(false);
                    viewHolder.iconView.setClickable(false);
                }
                TwsLogUtils.logDebug("RenviLiaAdapter",
                        "TYPE_CONTENT_CUSTOM isAdaptVivoCardStyle" + ViewUtils.isTabletMode());
                // In tablet mode a single effect gets all four flags and no divider. With several
                // effects, position 6, the last row (getCount() - 1) and the rows between get
                // different flag sets, with a divider on all but the last. Example: 3 effects make
                // 6 first, 8 last and 7 between.
                if (ViewUtils.isTabletMode()) {
                    RoundCornerDrawable customCardBackground = new RoundCornerDrawable(com.bumptech.glide.CommonUtilsAliases.r(12.0f),
                            ResUtils.getThemeColor(2131099841), 0, 0);
                    if (((java.util.ArrayList) repository2.effects).size() == 1) {
                        viewHolder.divider.setVisibility(View.GONE);
                        customCardBackground.c(true, true, true, true);
                    } else if (((java.util.ArrayList) repository2.effects).size() > 1) {
                        if (position == 6) {
                            viewHolder.divider.setVisibility(View.VISIBLE);
                            customCardBackground.c(true, true, false, false);
                            viewHolder.contentLayout.setBackground(
                                    ViewUtils.createRippleDrawable(true, true, false, false));
                        } else if (position == getCount() - 1) {
                            viewHolder.divider.setVisibility(View.GONE);
                            customCardBackground.c(false, false, true, true);
                            viewHolder.contentLayout.setBackground(
                                    ViewUtils.createRippleDrawable(false, false, true, true));
                        } else {
                            viewHolder.divider.setVisibility(View.VISIBLE);
                            customCardBackground.c(false, false, false, false);
                            viewHolder.contentLayout.setBackground(
                                    ViewUtils.createRippleDrawable(false, false, false, false));
                        }
                    }
                    convertView.setBackground(customCardBackground);
                }
                int padding2 = ViewUtils.isTabletMode() ? 0
                        : ViewUtils.getDimenPixelSize(context, 2131167399);
                convertView.setPadding(padding2, 0, padding2, 0);
                return convertView;
            // getItemViewType never returns another type, so no position counted by getCount
            // reaches this branch.
            default:
                return null;
        }
    }

    @Override
    public final int getViewTypeCount() {
        // This is one per type 0 to 4 from getItemViewType.
        return 5;
    }

    /**
     * Starts the detail screen with the given mode plus the device and the scanner flag. Modes 1
     * to 3 come from ActionClickListener on the example rows.
     */
    public final void openDetailActivity(int mode) {
        Intent intent = new Intent(this.activity, RenviLiaDetailActivity.class);
        intent.putExtra("key_type", mode);
        intent.putExtra("key_device", this.device);
        intent.putExtra("key_has_scanner", this.hasScanner);
        this.activity.startActivity(intent);
    }

    /**
     * Does the same launch with mode 4 and the chosen effect bean, for the custom rows' icon and
     * content area. This putExtra overload needs the bean type to be Parcelable or Serializable.
     */
    public final void openDetailActivityWithBean(RenviLiaBean bean) {
        Intent intent = new Intent(this.activity, RenviLiaDetailActivity.class);
        intent.putExtra("key_type", 4);
        intent.putExtra("key_bean", bean);
        intent.putExtra("key_device", this.device);
        intent.putExtra("key_has_scanner", this.hasScanner);
        this.activity.startActivity(intent);
    }

    /**
     * Returns true when every custom row from 6 to 6 plus the effect count minus 1 is ticked, and
     * also when there are no effects. Example: 2 effects check positions 6 and 7 only.
     */
    public final boolean allItemsSelected() {
        if (((java.util.ArrayList) this.repository.effects).size() > 0) {
            for (int i = 6; i < 6 + ((java.util.ArrayList) this.repository.effects).size(); i++) {
                if (!this.selectedItems[i]) {
                    return false;
                }
            }
        }
        return true;
    }

    public final void selectItem(int position) {
        // Positions 1 and 5 are headers and change nothing, not even a refresh. Outside edit mode
        // the tapped row becomes the only checked one. In edit mode a custom row's tick toggles,
        // and taps on 0 or 2 to 4 change nothing but still refresh.
        switch (position) {
            case 1:
            case 5:
                break;
            default:
                if (this.editMode) {
                    if (position > 5) {
                        boolean[] selected = this.selectedItems;
                        selected[position] = !selected[position];
                    }
                } else {
                    // Clearing first keeps at most one row checked.
                    Arrays.fill(this.checkedItems, false);
                    this.checkedItems[position] = true;
                }
                // Makes the list call getView again so the radio buttons show the new state.
                notifyDataSetChanged();
                break;
        }
    }

    /**
     * Moves the checked row up after custom effects are removed. The entries are effect indexes,
     * so each is compared as its row index plus 6, and only rows strictly above the checked one
     * count. Example: checked row 9 with deleted [0, 2] gives rows 6 and 8, a count of 2, and new
     * checked row 7.
     */
    public final void updateCheckedAfterDelete(ArrayList<Integer> deletedPositions) {
        if (deletedPositions.size() == 0) {
            return;
        }
        TwsLogUtils.logDebug("RenviLiaAdapter",
                "delete index is: " + Arrays.toString(deletedPositions.toArray()));
        // Takes the first checked row, and with none there is nothing to move.
        int currentChecked = -1;
        for (int i = 0; i < this.checkedItems.length; i++) {
            if (this.checkedItems[i]) {
                currentChecked = i;
                break;
            }
        }
        if (currentChecked == -1) {
            return;
        }
        TwsLogUtils.logDebug("RenviLiaAdapter", "checked index is: " + currentChecked);
        int deleteCount = 0;
        Iterator<Integer> it = deletedPositions.iterator();
        while (it.hasNext()) {
            int iValue = it.next();
            // A deleted entry at the checked row itself is not counted, so the check stays at that
            // position.
            if (iValue + 6 < currentChecked) {
                deleteCount++;
            }
        }
        // No notifyDataSetChanged call happens here, so the new check shows only on the next
        // rebind.
        if (deleteCount > 0) {
            LogHelper.logValue(deleteCount, "lowerCount: ", "RenviLiaAdapter");
            this.checkedItems[currentChecked] = false;
            int newChecked = currentChecked - deleteCount;
            LogHelper.logValue(newChecked, "now set the target: ", "RenviLiaAdapter");
            if (newChecked >= 0) {
                this.checkedItems[newChecked] = true;
            }
        }
    }
}
