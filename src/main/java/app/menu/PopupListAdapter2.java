/*
 * Adapter that supplies DropDownItem rows to the owner popup's list. Each position maps to one of
 * four view types by its place in the list (first, middle, last or only item), and the type picks
 * both the row layout and which sides get padding. getView inflates or recycles a row and fills an
 * ItemViewHolder2. It then binds the title, icons, dividers, sizes, alpha, selector background,
 * hover listener and accessibility delegate from the item and the owner's display settings, and
 * finally hands the row's views back to the item. The owner's display info, flags and margins are
 * read again on every bind.
 */
package app.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.PathInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import appcontext.AppContextHolder;
import app.color.theme.VivoListViewSelectorDrawable;
import app.dispatch.MultiTargetHandler;
import app.grid.ResponsiveState;
import app.util2.CommonUtils;

import android.support.v4.media.DeviceScreenUtils;

import com.bumptech.glide.ReflectionUtils;
import com.torviria.core.utils.AnimUtils;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ThemeUtils;
import com.torviria.core.utils.ViewUtils;
import com.torviria.widget.popup.VListItemView;
import com.vivo.ai.skillkit.client.ClientUtils;

import java.util.ArrayList;

public final class PopupListAdapter2 extends BaseAdapter {

    /**
     * Untyped list of DropDownItem objects; getView and isEnabled cast entries to DropDownItem.
     */
    public final ArrayList items;

    public final LayoutInflater inflater;
    /**
     * Divider tints applied in getView to visible dividers. They are not set by this class's
     * constructor, so they are null unless assigned on the instance.
     */
    public ColorStateList bottomTint;
    public ColorStateList topTint;
    /**
     * Pressed color for light-theme selectors. It is chosen from the owner's screen size and dark
     * mode once, at construction.
     */
    public int selectorColor;
    public final VListPopupWindow owner;

    public PopupListAdapter2(VListPopupWindow owner) {
        this.owner = owner;
        Context context = owner.context2;
        float screenSizeDp = owner.screenSizeDp;
        boolean isDark = ThemeUtils.isDarkMode(context);

        this.selectorColor = PopupUtils.getBackgroundColor(context, screenSizeDp, isDark);

        this.items = new ArrayList();
        this.inflater = LayoutInflater.from(context);


    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final Object getItem(int i) {


        return items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position doubles as the id.
        return (long) i;
    }

    @Override
    public final int getItemViewType(int i) {
        ArrayList items = this.items;
        if (i == 0) {
            if (items.size() == 1) {
                return 3;
            }
            return 0;
        } else if (i == items.size() - 1) {
            return 2;
        } else {
            return 1;
        }
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        ViewGroup.MarginLayoutParams marginLayoutParams;
        ViewGroup.MarginLayoutParams marginLayoutParams2;
        Context context = owner.context2;

        int itemViewType = getItemViewType(i);


        ItemViewHolder2 holder = null;
        View newView = null;
        // A row is inflated only when no recycled view is offered, with the layout chosen by view
        // type. ListView recycles views per view type, so a recycled view already carries a holder
        // built for the same type.
        if (view == null) {
            LayoutInflater inflater = this.inflater;

            if (itemViewType != 0) {
                if (itemViewType != 2) {
                    if (itemViewType != 3) {
                        newView = inflater.inflate(2131558733, null);
                    } else {
                        newView = inflater.inflate(2131558734, null);
                    }
                } else {
                    newView = inflater.inflate(2131558731, null);
                }
            } else {
                newView = inflater.inflate(2131558735, null);
            }
            int layoutRes = owner.layoutRes;
            PathInterpolator interpolator = ViewUtils.interpolator;

            // When the owner's layoutRes is valid, it replaces the layout of the row's stub before
            // the stub is inflated. This puts the same custom content in every new row, and each
            // stub is inflated only once.
            if (newView != null && ByteUtils.isResValid(2131363748) && ByteUtils.isResValid(layoutRes)) {
                ViewStub viewStub = (ViewStub) (!ByteUtils.isResValid(2131363748) ? null : newView.findViewById(2131363748));
                if (viewStub != null) {
                    if (ByteUtils.isResValid(layoutRes)) {
                        viewStub.setLayoutResource(layoutRes);
                    }
                    viewStub.inflate();
                }
            }


            // Subview lookups happen once per inflated row. The holder is then kept as the tag for
            // later reuse.
            holder = new ItemViewHolder2();

            holder.rootView = newView;

            holder.minHeightView =  newView.findViewById(2131362471);
            holder.itemContainer =  newView.findViewById(2131362472);
            holder.titleView = (TextView) newView.findViewById(2131362480);
            holder.iconView = (ImageView) newView.findViewById(2131362581);
            holder.checkView = (ImageView) newView.findViewById(2131363070);
            holder.endIconView = (ImageView) newView.findViewById(2131363072);
            holder.arrowView = (ImageView) newView.findViewById(2131362200);
            holder.topDivider = newView.findViewById(2131362473);
            holder.bottomDivider = newView.findViewById(2131362475);
            newView.setTag(holder);

        } else {
            holder = (ItemViewHolder2) view.getTag();
            newView = view;
        }


        ResponsiveState displayInfo = owner.displayInfo;
        boolean showIcon = owner.showIcon;

        // Wide paddings only apply when icons are shown on a suitable display
        boolean useWidePadding;
        int device;
        // For example, device 16 on display 0, with icons shown, outside multi-window and with a
        // screen width value of 3, gets wide padding.
        if (displayInfo == null || !showIcon || (device = displayInfo.device) == 2 || device == 8 || ((device == 16 && displayInfo.display.getDisplayId() == 1) || DeviceScreenUtils.isMultiWindow(displayInfo.window) || displayInfo.screenWidth == 0 || displayInfo.screenWidth == 2)) {

            useWidePadding = false;

        } else {

            useWidePadding = true;
        }

        // Index 0 is the row's minimum height and index 1 the horizontal padding. Index 2 repeats
        // index 1 and is not read here.
        int[] padding = PopupUtils.getItemPaddings(context, owner.displayInfo, useWidePadding, itemViewType, VListPopupWindow.isLargeScreen(owner));



        // Minimum height is forced only on screens that are not large. It is written only when it
        // differs, which avoids an extra layout request.
        if (!VListPopupWindow.isLargeScreen(owner)) {
            View minHeightView = holder.minHeightView;

            int i2 = padding[0];
            PathInterpolator interpolator2 = ViewUtils.interpolator;
            if (!(minHeightView == null || minHeightView.getMinimumHeight() == i2)) {
                minHeightView.setMinimumHeight(i2);
            }
        }
        // On screens that are not large, a single row pads both sides, the first row only its
        // start, the last row only its end, and middle rows neither. On large screens every row is
        // padded on both sides.
        if (itemViewType == 3) {
            ViewUtils.setStartPadding(padding[1], holder.itemContainer);
            ViewUtils.setEndPadding(padding[1], holder.itemContainer);
        } else if (itemViewType == 0) {
            ViewUtils.setStartPadding(padding[1], holder.itemContainer);
            if (VListPopupWindow.isLargeScreen(owner)) {
                ViewUtils.setEndPadding(padding[1], holder.itemContainer);
            }
        } else if (itemViewType == 2) {
            if (VListPopupWindow.isLargeScreen(owner)) {
                ViewUtils.setStartPadding(padding[1], holder.itemContainer);
            }
            ViewUtils.setEndPadding(padding[1], holder.itemContainer);
        } else {
            if (VListPopupWindow.isLargeScreen(owner)) {
                ViewUtils.setStartPadding(padding[1], holder.itemContainer);
                ViewUtils.setEndPadding(padding[1], holder.itemContainer);
            }
        }

        View rootView = holder.rootView;
        View minHeightView = holder.minHeightView;

        ImageView iconView = holder.iconView;

        ImageView checkView = holder.checkView;
        ImageView arrowView = holder.arrowView;
        ImageView endIconView = holder.endIconView;

        View itemContainer = holder.itemContainer;
        View bottomDivider = holder.bottomDivider;
        View topDivider = holder.topDivider;
        VListItemView voListItemView = (VListItemView) rootView;
        // The shared handler is created on the main looper the first time any row binds, then
        // reused for every row.
        if (owner.handler2 == null) {
            owner.handler2 = new MultiTargetHandler(owner, Looper.getMainLooper(), 1);
        }
        voListItemView.setHandler(owner.handler2);
        DropDownItem dropDownItem = (DropDownItem) AppContextHolder.getItemAt(i, this.items);
        String title = dropDownItem.title;
        TextView textView2 = holder.titleView;
        PathInterpolator interpolator3 = ViewUtils.interpolator;
        if (textView2 != null) {
            textView2.setText(title);
        }
        int dimenPx = ByteUtils.getDimenPx(context, 2131166661);
        // The title's bottom margin is rewritten and relaid out only when it differs from the
        // themed dimension.
        if (!(textView2 == null || !(textView2.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || (marginLayoutParams2 = (ViewGroup.MarginLayoutParams) textView2.getLayoutParams()) == null || marginLayoutParams2.bottomMargin == dimenPx)) {
            marginLayoutParams2.bottomMargin = dimenPx;
            textView2.requestLayout();
        }
        int i3 = owner.itemPaddingStart;
        // An owner value of -1 selects the themed default text style, and any other value is
        // applied directly.
        if (i3 != -1) {
            ViewUtils.setTextStyle(textView2, i3);
        } else {
            ViewUtils.setTextStyle(textView2, ByteUtils.getDimenForTheme(2131166660, context, ClientUtils.useAlternateTheme(context)));
        }
        int i4 = owner.itemPaddingEnd;
        // Text sizes are reset only when the owner value is not -1.
        if (i4 != -1) {
            CommonUtils.resetTextSizes(context, textView2, i4);
        }
        if (ReflectionUtils.isCompactDevice()) {
            AnimUtils.setAnimDuration(textView2, 500);
        } else {
            AnimUtils.setAnimDuration(textView2, 65);
        }


        // The left icon shows only when the item has one. The check view is hidden and cleared on
        // every bind, so a check mark from a previous item never carries over into a recycled row.
        ViewUtils.setVisibility((dropDownItem.leftIcon == null ? 8 : 0), iconView);
        ViewUtils.setVisibility(8, checkView);

        boolean z4 = dropDownItem.showDivider;


        Drawable drawable = dropDownItem.leftIcon;


        if (iconView != null) {
            iconView.setImageDrawable(drawable);
        }
        if (checkView != null) {
            checkView.setImageDrawable(null);
        }
        int dimenForTheme = ByteUtils.getDimenForTheme(2131166644, context, ClientUtils.useAlternateTheme(context));
        ViewUtils.setSize(iconView, dimenForTheme, dimenForTheme);
        int dimenPx2 = ByteUtils.getDimenPx(context, 2131166657);
        ViewUtils.setSize(checkView, dimenPx2, dimenPx2);
        ViewUtils.setTint(ByteUtils.getDimenForTheme(2131166643, context, ClientUtils.useAlternateTheme(context)), iconView);
        int dimenForTheme2 = ByteUtils.getDimenForTheme(2131166658, context, ClientUtils.useAlternateTheme(context));
        ViewUtils.setSize(endIconView, dimenForTheme2, dimenForTheme2);
        int dimenForTheme3 = ByteUtils.getDimenForTheme(2131166659, context, ClientUtils.useAlternateTheme(context));
        ViewUtils.setEndMargin(dimenForTheme3, checkView);
        ViewUtils.setEndMargin(dimenForTheme3, endIconView);



        // The owner binds item-specific content after the shared styling, so its changes take
        // effect over the defaults set above.
        owner.bindItemView(holder, dropDownItem);

        // The arrow is hidden on every bind but still given a content description.
        arrowView.setVisibility(8);
        arrowView.setContentDescription(context.getResources().getString(2131821167));

        int i5 = ClientUtils.useAlternateTheme(context)? 2131166647 : 2131166645;
        ViewUtils.setTint(ByteUtils.getDimenPx(context, i5), minHeightView);
        // On large screens the bottom divider is the inverse of showDivider, so each row shows at
        // most one of its two dividers. Elsewhere the bottom divider is left as it is.
        if (VListPopupWindow.isLargeScreen(owner) && bottomDivider != null) {
            ViewUtils.setVisibility(!z4 ? 0 : 8, bottomDivider);
            if (ViewUtils.hasContent(bottomDivider)) {
                ViewUtils.setBackgroundTint(bottomDivider, this.bottomTint);
            }
        }

        ViewUtils.setVisibility(z4 ? 0 : 8, topDivider);
        // Tint, margins and large-screen padding and offset are applied only when hasContent
        // reports true for the top divider. The margins are rewritten only when they differ.
        if (ViewUtils.hasContent(topDivider)) {
            ViewUtils.setBackgroundTint(topDivider, this.topTint);
            int itemMargin = PopupUtils.getItemMargin(context, useWidePadding, VListPopupWindow.isLargeScreen(owner));

            if (!(topDivider == null || !(topDivider.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) || (marginLayoutParams = (ViewGroup.MarginLayoutParams) topDivider.getLayoutParams()) == null || (marginLayoutParams.topMargin == itemMargin && marginLayoutParams.bottomMargin == itemMargin))) {
                marginLayoutParams.setMargins(marginLayoutParams.leftMargin, itemMargin, marginLayoutParams.rightMargin, itemMargin);
                topDivider.requestLayout();
            }
            if (VListPopupWindow.isLargeScreen(owner)) {
                ViewUtils.setPadding(topDivider, owner.dropdownMargins[0], owner.dropdownMargins[1]);

                ViewUtils.setTopOffset(owner.popupMargin, topDivider);
            }
        }

        float alpha;
        // Disabled items are dimmed to 0.3 alpha, and their root is disabled. Enabled items are
        // reset to 1 because a recycled row may still carry the dimmed value.
        if (dropDownItem.enabled) {
            alpha = 1.0f;
            itemContainer.setAlpha(alpha);

        } else {
            itemContainer.setAlpha(0.3f);
        }

        rootView.setEnabled(dropDownItem.enabled);
        VivoListViewSelectorDrawable selector = null;
        // In dark mode the press color falls back to a black-based color built by withAlpha with
        // 51 when the two theme colors are equal. Light mode uses selectorColor instead.
        if (owner.isDarkModeOn) {
            int color = ByteUtils.getColor(context, 2131100499);
            if (color == ByteUtils.getColor(context, 2131100497)) {
                color = ByteUtils.withAlpha(-16777216, 51);
            }
            selector = new VivoListViewSelectorDrawable(context);
            selector.setPressColor(ColorStateList.valueOf(color));

        } else {
            selector = new VivoListViewSelectorDrawable(context, selectorColor);
        }
        // The selector may draw a selected state only when the owner's item style is 0.
        selector.allowSelected = owner.itemStyle == 0;
        itemContainer.setBackground(selector);
        // A new hover listener and accessibility delegate are created on each bind, so they refer
        // to the item now in this row rather than the one it held before recycling.
        itemContainer.setOnHoverListener(new HoverListener(dropDownItem));
        rootView.setAccessibilityDelegate(new ItemAccessibilityDelegate2(this, viewGroup, dropDownItem));
        View designContainer = holder.rootView;
        // The item keeps references to its row's views. Because rows are recycled, these
        // references stay valid only while this item was the last one bound to the row.
        dropDownItem.menuLeftIcon = iconView;
        dropDownItem.endIcon = checkView;
        dropDownItem.anchorView = minHeightView;
        dropDownItem.designContainer = designContainer;

        return newView;
    }

    @Override
    public final int getViewTypeCount() {
        return 4;
    }

    @Override
    public final boolean isEnabled(int i) {
        // Falls back to the BaseAdapter default when no item is found. Otherwise the row is
        // enabled exactly when its item is.
        DropDownItem dropDownItem = (DropDownItem) AppContextHolder.getItemAt(i, this.items);
        if (dropDownItem == null) {
            return super.isEnabled(i);
        }
        return dropDownItem.enabled;
    }
}
