/*
 * Turns a list of DropDownItem entries into the rows of a popup menu owned by MenuPopupWindow. On
 * every bind it reads colors, sizes, text settings, indicator settings and pressed positions from
 * that window. getView builds a row tree once for each new view, chooses the layout by view type
 * and keeps the child views in an ItemViewHolder stored as the root's tag. Each time a row is
 * shown it binds the entry's title, subtitle, icons, dividers, alpha, selector background and
 * accessibility delegate, then writes the bound views back onto the entry. Every adapter position
 * is shifted by headerOffset before indexing the list. applyIconTint and applyItemAccessibility
 * hold the tint and selection rules for a single row.
 */
package app.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.widget.components.switches.VMoveBoolButton;
import com.torviria.widget.popup.VListPopupWindowImageView;
import com.torviria.widget.selection.VRadioButton;
import com.vivo.widget.hover.HoverEffect;
import com.vivo.widget.hover.scene.SingleScene;

import accessibility.AccessibilityAction;
import pritadex.PritaDexHelper;
import pritadex.SymbolRequest;
import app.color.IconId;
import app.color.theme.VivoListViewSelectorDrawable;
import util.CommonUtils;
import jaldevik.LabelImageLayout;
import jaldevik.MeasureLinearLayout;

import java.util.ArrayList;

/**
 * Rows are counted after headerOffset and typed by their position alone, while widths, colors and
 * text settings come from the menu at bind time, so a change to those menu fields shows on the
 * next getView.
 */
public final class PopupListAdapter extends BaseAdapter {
    /**
     * Owning popup window. getView reads its context, colors, heights, paddings, text settings,
     * indicator settings and pressed positions from it, and applyItemAccessibility writes its
     * title field.
     */
    public final MenuPopupWindow menu;
    /**
     * Raw list of entries. Each read casts the element to DropDownItem after adding headerOffset
     * to the adapter position, so every index from headerOffset onward must hold a DropDownItem or
     * null.
     */
    public final ArrayList items;
    /**
     * Value 1 makes getView compare against pressedPosition and permits hover registration, and
     * value 2 sets headerOffset to 1. Any other value compares against subPressedPosition. It is
     * also copied into the state of each new PopupItemLayout.
     */
    public final int listType;
    /**
     * Either 0 or 1, and added to every adapter position before the list is indexed.
     */
    public final int headerOffset;

    /**
     * The list is kept by reference and not copied, so entries the caller adds or removes change
     * getCount directly.
     */
    public PopupListAdapter(MenuPopupWindow menuPopupWindow, ArrayList arrayList, int i9) {
        this.menu = menuPopupWindow;
        this.items = arrayList;
        this.listType = i9;
        // List type 2 carries a header entry at index 0 that is not shown as a row
        this.headerOffset = i9 == 2 ? 1 : 0;
    }

    /**
     * Uses the default color of the menu's titleColors list and falls back to menu.getTitleColor()
     * only when that list is null. getView compares the two results to choose the arrow color.
     */
    public final int getTitleColor() {
        ColorStateList colorStateList = this.menu.titleColors;
        return colorStateList != null ? colorStateList.getDefaultColor() : this.menu.getTitleColor();
    }

    /**
     * Tints a bound row's left and end icons with one color. If either icon view is absent from
     * the holder, neither is tinted. Otherwise only icons that are VISIBLE at the time of the call
     * are tinted, so their visibility must be decided before this runs.
     */
    public final void applyIconTint(ItemViewHolder holder, int i9) {
        if (holder == null) {
            return;
        }
        ImageView imageView = holder.leftIcon;
        ImageView imageView2 = holder.endIcon;
        if (imageView == null || imageView2 == null) {
            return;
        }

        // Checking visibility first keeps hidden icons from being tinted; a later bind that shows
        // them sets the color again.
        if (imageView.getVisibility() == View.VISIBLE) {
            MenuPopupWindow.tintIcon(this.menu, imageView, i9);
        }

        if (imageView2.getVisibility() == View.VISIBLE) {
            MenuPopupWindow.tintIcon(this.menu, imageView2, i9);
        }
    }

    /**
     * Fills accessibility info for one entry from its selected flag. A selected entry is described
     * by its title, is marked selected and not clickable, and loses the click action. An entry
     * that is not selected gains ACTION_CLICK only when readSubtitle is true, and its content view
     * is passed with ACTION_CLICK and the cached menu title to ViewCompatHelper.g.
     */
    public static void applyItemAccessibility(final PopupListAdapter outer, View contentView, AccessibilityNodeInfo info, boolean readSubtitle, DropDownItem item) {
        MenuPopupWindow menuPopupWindow = outer.menu;
        if (item.selected) {
            info.setSelected(true);
            String string = item.title;
            String string2 = item.subtitle;
            if (string2 != null && !string2.isEmpty()) {
                StringBuilder sb = new StringBuilder();
                sb.append(string);
                sb.append('\uff0c');
                sb.append(item.subtitle);
                string = sb.toString();
            }

            // The description is built from the entry's own text, so a selected row is announced
            // with its subtitle even when the subtitle view is hidden.
            info.setContentDescription(string);
            info.setClickable(false);
            info.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);

        } else {
            // In this branch the node keeps whatever clickable state and click action it already
            // had; nothing is removed.
            AccessibilityNodeInfo.AccessibilityAction acc = AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK;
            if (readSubtitle) {
                info.addAction(acc);
            }

            // The value from WidgetUtils.Z is fetched only while menu.title is null, then reused
            // by every later call on the same menu.
            if (menuPopupWindow.title == null) {
                menuPopupWindow.title = com.torviria.core.utils.WidgetUtils.Z(menuPopupWindow.context, 2131821400);
            }
            // Runs for every entry that is not selected, whatever readSubtitle is.
            androidx.core.view.ViewCompatHelper.g(contentView, AccessibilityAction.ACTION_CLICK, menuPopupWindow.title, null);
        }
    }

    /**
     * Math.max keeps the count from going negative. For list type 2, an empty list gives 0 rows
     * instead of -1, and a list of five entries gives four rows because index 0 is skipped.
     */
    @Override
    public int getCount() {
        return Math.max(0, items.size() - headerOffset);
    }

    /**
     * Adapter position 0 maps to items[headerOffset]. For list type 2 the first visible row
     * therefore returns the second list element.
     */
    @Override
    public Object getItem(int i9) {
        return (DropDownItem) items.get(i9 + headerOffset);
    }

    /**
     * The id is just the adapter position and is not taken from the entry, so ids shift whenever
     * entries are inserted or removed.
     */
    @Override
    public long getItemId(int i9) {
        return (long)i9;
    }

    /**
     * ListView requires every value from getItemViewType to be below this count. Eight allows
     * types 0 to 7, the full range that getView branches on.
     */
    @Override
    public int getViewTypeCount() {
        return 8;
    }

    /**
     * The type depends only on where the row sits among the visible rows: a single row is 3, the
     * first row 0, the last row 2 and every other row 1. Four rows give 0, 1, 1, 2, and two rows
     * give 0 and 2.
     */
    @Override
    public int getItemViewType(int i9) {
        ((DropDownItem) items.get(i9 + headerOffset)).getClass();
        // The cast and getClass call just above throw for a null entry, or one that is not a
        // DropDownItem, before a type is chosen.
        int count = getCount();
        if (count == 1) {
            return 3;
        }
        if (i9 == 0) {
            return 0;
        } else {
            return i9 == count - 1 ? 2 : 1;
        }
    }

    /**
     * A null entry counts as disabled instead of throwing. Otherwise the entry's enabled flag
     * decides whether the list treats the row as clickable.
     */
    @Override
    public boolean isEnabled(int i9) {
        DropDownItem listItem = (DropDownItem) items.get(i9 + headerOffset);
        if (listItem == null) {
            return false;
        } else {
            return listItem.enabled ? true : false;
        }
    }

    /**
     * Returns the row view in three phases. First it builds a new PopupItemLayout tree for the
     * row's type, or reads the holder back from a recycled view. Then it binds the entry along the
     * path for that type. Last it may register the row with the menu's hover effect. Recycling
     * relies on the list returning only views of the same type, because the holder's fields depend
     * on which tree was built.
     */
    @Override
    public View getView(int i9, View recycledView, ViewGroup outerParent) {
        View listItemViewRoot;
        ItemViewHolder listItemViewHolder;
        MenuPopupWindow outerMenu = menu;
        Context context = outerMenu.context;
        // Computed once. It selects both the tree built below and the binding path taken
        // afterwards.
        int itemViewItemType = getItemViewType(i9);
        int currentListType = this.listType;

        PopupItemLayout popupItemLayout;
        // Building happens only for a fresh view. A recycled view keeps its tree and is only
        // rebound, so anything set in this block is never reset by later binds.
        if (recycledView == null) {
            popupItemLayout = new PopupItemLayout(outerMenu.context);
            // The menu becomes the layout's presenter and the list type its state before any
            // children are added.
            popupItemLayout.presenter = outerMenu;
            popupItemLayout.state = currentListType;
            popupItemLayout.setOrientation(LinearLayout.VERTICAL);
            popupItemLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            RelativeLayout contentsLayoutContainer;
            // Types 5 and 6 build a row of two cells. Type 5 sets expanded on the cell container
            // and uses the taller image limit.
            if (itemViewItemType == 5 || itemViewItemType == 6) {
                boolean z = itemViewItemType == 5;

                // Both dividers are created hidden and stacked above the content. Binding decides
                // whether each one shows.
                View menuDivider = new View(context);
                menuDivider.setTag("menu_divider");
                menuDivider.setVisibility(View.GONE);
                com.bumptech.glide.FontCallbackAndHelpers.X(menuDivider, 0);
                menuDivider.setBackgroundColor(outerMenu.getTitleColor());
                // The menu divider's height is menu.itemHeight here, while the normal divider
                // below uses menu.itemPadding.
                popupItemLayout.addView(menuDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, outerMenu.itemHeight));

                View normalDivider = new View(context);
                normalDivider.setTag("normal_divider");
                normalDivider.setVisibility(View.GONE);
                normalDivider.setBackgroundColor(outerMenu.getSubtitleColor());
                popupItemLayout.addView(normalDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, outerMenu.itemPadding));

                RelativeLayout contentLayout = new RelativeLayout(context);
                contentLayout.setTag("content_with_dot");
                popupItemLayout.addView(contentLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Horizontal holder for the two cells, padded on both sides by
                // CommonUtilsAliases.s(context, 16), with the menu as its touchGuard.
                LabelImageLayout visualCellsContainer = new LabelImageLayout(context);
                visualCellsContainer.touchGuard = outerMenu;
                visualCellsContainer.expanded = itemViewItemType == 5;
                visualCellsContainer.setOrientation(LinearLayout.HORIZONTAL);
                visualCellsContainer.setTag("visual_cells_container");
                // The same value is used as both the start and end padding, keeping the cells
                // centered.
                int i10 = com.bumptech.glide.CommonUtilsAliases.s(context, 16.0f);
                visualCellsContainer.setPadding(i10, 0, i10, 0);
                // Gap value, applied only as the start margin of a cell after the first.
                int i11 = com.bumptech.glide.CommonUtilsAliases.s(context, 12.0f);
                contentLayout.addView(visualCellsContainer, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                // Builds exactly two cells. Each is a vertical stack of an image, a label, a
                // flexible spacer and a radio button.
                for (int visualCellIndex = 0; visualCellIndex < 2; visualCellIndex++) {
                    MeasureLinearLayout measureLinearLayout = new MeasureLinearLayout(context);
                    measureLinearLayout.setOrientation(LinearLayout.VERTICAL);
                    measureLinearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                    
                    // The cell is focusable and important for accessibility while its image,
                    // label, spacer and radio are all marked not important, so accessibility focus
                    // lands on the whole cell and not its parts.
                    measureLinearLayout.setFocusable(true);
                    measureLinearLayout.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
                    ImageView imageView = new ImageView(context);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageView.setTag("visual_image");

                    imageView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    // The image height is capped at CommonUtilsAliases.s(context, 100) for type 5
                    // and CommonUtilsAliases.s(context, 48) for type 6. With adjustViewBounds the
                    // image keeps its aspect ratio within that cap.
                    int i2 = com.bumptech.glide.CommonUtilsAliases.s(context, z ? 100.0f : 48.0f);
                    int i12 = com.bumptech.glide.CommonUtilsAliases.s(context, 12.0f);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.topMargin = i12;
                    imageView.setMaxHeight(i2);
                    imageView.setAdjustViewBounds(true);
                    measureLinearLayout.addView(imageView, layoutParams);
                    TextView textView = new TextView(context);
                    textView.setTag("visual_label");
                    textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    // Unit 2 is scaled pixels, so the label follows the user's font scale. Gravity
                    // 17 below is CENTER.
                    textView.setTextSize(2, 12.0f);
                    textView.setTextColor(outerMenu.subtitleColor);
                    textView.setGravity(17);
                    textView.setIncludeFontPadding(false);
                    // One line keeps both cells' labels the same height, so the spacer below
                    // absorbs any remaining difference.
                    textView.setMaxLines(1);
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams2.topMargin = com.bumptech.glide.CommonUtilsAliases.s(context, 6.0f);
                    layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
                    measureLinearLayout.addView(textView, layoutParams2);
                    View view = new View(context);
                    view.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    
                    // A zero-height spacer with weight 1 takes all spare height, which pushes the
                    // radio to the bottom of a cell that is taller than its content.
                    measureLinearLayout.addView(view,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
                    // The radio only shows state: it is neither clickable nor focusable, so
                    // touches and focus go to the cell.
                    VRadioButton vRadioButton = new VRadioButton(context, null);
                    vRadioButton.setTag("visual_radio");
                    vRadioButton.setClickable(false);
                    vRadioButton.setFocusable(false);
                    vRadioButton.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
                    // Unchecked tint depends on whether the night UI mode is active
                    int i13 = (context.getResources().getConfiguration().uiMode & 48) == 32 ? -1711276033 : 855638016;

                    // The checked state gets the menu's accent color, and the unchecked state gets
                    // the night-dependent value computed above.
                    int[][] states = {
                            {android.R.attr.state_checked},
                            {-android.R.attr.state_checked}
                    };
                    vRadioButton.setButtonTintList(new ColorStateList(states, new int[]{outerMenu.accentColor, i13}));
                    // Under the global theme the radio height becomes -2, which is WRAP_CONTENT,
                    // in place of the fixed CommonUtilsAliases.s(context, 24) value.
                    int i14 = com.bumptech.glide.CommonUtilsAliases.s(context, 24.0f);
                    if (outerMenu.isGlobalTheme) {
                        i14 = -2;
                    }
                    LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(-2, i14);
                    layoutParams3.topMargin = com.bumptech.glide.CommonUtilsAliases.s(context, 4.0f);
                    layoutParams3.bottomMargin = com.bumptech.glide.CommonUtilsAliases.s(context, 12.0f);
                    layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
                    measureLinearLayout.addView(vRadioButton, layoutParams3);
                    // Width 0 with weight 1 splits the container's width equally between the two
                    // cells.
                    LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
                    // Only the second cell gets the margin, so the gap falls between the cells and
                    // never at an outer edge.
                    if (visualCellIndex > 0) {
                        layoutParams4.setMarginStart(i11);
                    }
                    visualCellsContainer.addView(measureLinearLayout, layoutParams4);
                }
                // The dot starts hidden. It is added after the cell container, so it is drawn on
                // top of it.
                ImageView imageView2 = new ImageView(context);
                imageView2.setVisibility(View.GONE);
                imageView2.setTag("dot");
                RelativeLayout.LayoutParams layoutParams5 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Rule 21 is ALIGN_PARENT_END, which pins the dot to the end edge of the content
                // layout.
                layoutParams5.addRule(21);
                layoutParams5.setMarginEnd(com.bumptech.glide.CommonUtilsAliases.s(context, 4.0f));
                contentLayout.addView(imageView2, layoutParams5);

            } else {
                // All other types share this divider pair and a content RelativeLayout holding one
                // horizontal row. Only the row's children differ by type.
                View divider = new View(context);
                divider.setTag("menu_divider");
                divider.setVisibility(View.GONE);
                divider.setBackgroundColor(outerMenu.getTitleColor());
                popupItemLayout.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, outerMenu.itemHeight));
                
                View normalDivider = new View(context);
                normalDivider.setTag("normal_divider");
                normalDivider.setVisibility(View.GONE);
                com.bumptech.glide.FontCallbackAndHelpers.X(normalDivider, 0);
                normalDivider.setBackgroundColor(outerMenu.getSubtitleColor());
                popupItemLayout.addView(normalDivider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, outerMenu.itemPadding));
                
                // Holder for the horizontal row below; binding takes the row's padding, height,
                // background and alpha from the holder's fields.
                contentsLayoutContainer = new RelativeLayout(context);
                contentsLayoutContainer.setTag("content_with_dot");
                popupItemLayout.addView(contentsLayoutContainer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                
                // Row filled from start to end with an icon, the text, and the trailing widgets
                // for the type.
                LinearLayout linearLayout = new LinearLayout(context);
                linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                linearLayout.setGravity(Gravity.CENTER_VERTICAL);

                // These margins keep the row content 16 in from each side, scaled by
                // CommonUtilsAliases.s.
                RelativeLayout.LayoutParams layoutParams6 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams6.setMarginStart(com.bumptech.glide.CommonUtilsAliases.s(context, 16.0f));
                layoutParams6.setMarginEnd(com.bumptech.glide.CommonUtilsAliases.s(context, 16.0f));

                // Type 4 row: an 18 by 18 left icon, a weighted title and subtitle column, an end
                // icon CommonUtilsAliases.s(context, 10) wide and s(context, 16) high, and a
                // trailing image sized from a dimension resource.
                if (itemViewItemType == 4) {
                    linearLayout.setGravity(Gravity.CENTER_VERTICAL);
                    ImageView imageView3 = new ImageView(context);
                    imageView3.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView3.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(com.bumptech.glide.CommonUtilsAliases.s(context, 18.0f), com.bumptech.glide.CommonUtilsAliases.s(context, 18.0f));
                    layoutParams7.setMarginEnd(com.bumptech.glide.CommonUtilsAliases.s(context, 8.0f));
                    layoutParams7.gravity = Gravity.CENTER_VERTICAL;
                    linearLayout.addView(imageView3, layoutParams7);
                    LinearLayout linearLayout2 = new LinearLayout(context);
                    linearLayout2.setOrientation(LinearLayout.VERTICAL);
                    LinearLayout.LayoutParams layoutParams8 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                    layoutParams8.gravity = Gravity.CENTER_VERTICAL;
                    TextView textView2 = new TextView(context);
                    // setTextSize without a unit uses scaled pixels. These 15 and 12 values are
                    // starting sizes; binding replaces the title size with the menu's setting.
                    textView2.setTextSize(15.0f);
                    textView2.setTextColor(outerMenu.getTitleColor());
                    // A 100-line limit lets long titles wrap over many lines, whereas the type 7
                    // title is capped at 3.
                    textView2.setMaxLines(100);
                    textView2.setGravity(16);
                    textView2.setIncludeFontPadding(false);
                    linearLayout2.addView(textView2, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView textView3 = new TextView(context);
                    textView3.setTextSize(12.0f);
                    textView3.setTextColor(outerMenu.subtitleColor);
                    // Gravity 8388627 is START combined with CENTER_VERTICAL.
                    textView3.setGravity(8388627);
                    textView3.setIncludeFontPadding(false);
                    textView3.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams9 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams9.topMargin = com.bumptech.glide.CommonUtilsAliases.s(context, 2.0f);
                    linearLayout2.addView(textView3, layoutParams9);
                    linearLayout.addView(linearLayout2, layoutParams8);
                    // This end icon has no visibility set when built; binding sets it GONE on
                    // every bind.
                    ImageView imageView4 = new ImageView(context);
                    imageView4.setScaleType(ImageView.ScaleType.CENTER_INSIDE);

                    LinearLayout.LayoutParams layoutParams10 = new LinearLayout.LayoutParams(com.bumptech.glide.CommonUtilsAliases.s(context, 10.0f), com.bumptech.glide.CommonUtilsAliases.s(context, 16.0f));
                    layoutParams10.setMarginStart(com.bumptech.glide.CommonUtilsAliases.s(context, 12.0f));
                    layoutParams10.gravity = 16;
                    linearLayout.addView(imageView4, layoutParams10);
                    // The trailing image starts hidden with a fixed image resource. Binding
                    // replaces that image and decides its visibility.
                    ImageView imageView5 = new ImageView(context);
                    imageView5.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView5.setImageResource(2131232634);
                    imageView5.setVisibility(View.GONE);
                    // A square of the same dimension resource is used for the trailing image in
                    // the default row too.
                    int dimensionPixelSize = context.getResources().getDimensionPixelSize(2131166658);
                    LinearLayout.LayoutParams layoutParams11 = new LinearLayout.LayoutParams(dimensionPixelSize, dimensionPixelSize);
                    layoutParams11.setMarginStart(com.bumptech.glide.CommonUtilsAliases.s(context, 8.0f));
                    layoutParams11.gravity = Gravity.CENTER_VERTICAL;
                    linearLayout.addView(imageView5, layoutParams11);
                    contentsLayoutContainer.addView(linearLayout, layoutParams6);
                } else if (itemViewItemType == 7) {
                    ImageView leftIcon2 = new ImageView(context);
                    leftIcon2.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    leftIcon2.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams12 = new LinearLayout.LayoutParams(com.bumptech.glide.CommonUtilsAliases.s(context, 18.0f), com.bumptech.glide.CommonUtilsAliases.s(context, 18.0f));
                    layoutParams12.setMarginEnd(com.bumptech.glide.CommonUtilsAliases.s(context, 8.0f));
                    layoutParams12.gravity = Gravity.CENTER_VERTICAL;
                    linearLayout.addView(leftIcon2, layoutParams12);
                    TextView textView4 = new TextView(context);
                    textView4.setTextSize(15.0f);
                    textView4.setTextColor(outerMenu.getTitleColor());
                    // Three lines here, against 100 in the other row types, keeps the switch row
                    // from growing tall.
                    textView4.setMaxLines(3);
                    textView4.setGravity(16);
                    textView4.setIncludeFontPadding(false);
                    LinearLayout.LayoutParams layoutParams13 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f)    ;
                    layoutParams13.gravity = Gravity.CENTER_VERTICAL;
                    linearLayout.addView(textView4, layoutParams13);
                    // The switch is tagged switch_view and starts with no padding, so only its
                    // margin separates it from the title.
                    VMoveBoolButton vMoveBoolButton = new VMoveBoolButton(context);
                    vMoveBoolButton.setTag("switch_view");
                    // The switch takes touches itself but does not take focus, so keyboard focus
                    // stays on the row.
                    vMoveBoolButton.setClickable(true);
                    vMoveBoolButton.setFocusable(false);
                    vMoveBoolButton.setAdaptNightMode(true);
                    vMoveBoolButton.setPadding(0, 0, 0, 0);
                    LinearLayout.LayoutParams layoutParams14 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams14.setMarginStart(com.bumptech.glide.CommonUtilsAliases.s(context, 12.0f));
                    layoutParams14.gravity = Gravity.CENTER_VERTICAL;
                    linearLayout.addView(vMoveBoolButton, layoutParams14);
                    contentsLayoutContainer.addView(linearLayout, layoutParams6);
                } else {
                    // Used for every type other than 4 to 7, which covers 0 to 3 from
                    // getItemViewType. It builds a left icon, a title and subtitle column, a dot,
                    // an end icon and a trailing image.
                    ImageView imageView6 = new ImageView(context);
                    imageView6.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView6.setVisibility(View.GONE);

                    LinearLayout.LayoutParams layoutParams23 = new LinearLayout.LayoutParams(com.bumptech.glide.CommonUtilsAliases.s(context, 18.0f), com.bumptech.glide.CommonUtilsAliases.s(context, 18.0f));
                    layoutParams23.setMarginEnd(com.bumptech.glide.CommonUtilsAliases.s(context, 8.0f));
                    layoutParams23.gravity = Gravity.CENTER_VERTICAL;
                    linearLayout.addView(imageView6, layoutParams23);
                    LinearLayout linearLayout3 = new LinearLayout(context);
                    linearLayout3.setOrientation(LinearLayout.VERTICAL);
                    linearLayout3.setGravity(Gravity.CENTER_VERTICAL);
                    TextView titleView = new TextView(context);
                    titleView.setTextSize(15.0f);
                    titleView.setTextColor(outerMenu.getTitleColor());
                    titleView.setMaxLines(100);
                    titleView.setGravity(16);
                    titleView.setIncludeFontPadding(false);
                    linearLayout3.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    TextView subtitleView = new TextView(context);
                    subtitleView.setTextSize(12.0f);
                    subtitleView.setTextColor(outerMenu.subtitleColor);
                    subtitleView.setGravity(8388627);
                    subtitleView.setIncludeFontPadding(false);
                    subtitleView.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams32 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams32.topMargin = com.bumptech.glide.CommonUtilsAliases.s(context, 2.0f);
                    linearLayout3.addView(subtitleView, layoutParams32);
                    // When ClientUtilsShortcuts.M(context) is true, the column is wrapped together
                    // with the dot in a weighted row and only wraps its own content, so the dot
                    // sits right after the text. Otherwise the column itself takes all spare width
                    // and the dot lands beside the end icons.
                    if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.M(context)) {
                        LinearLayout linearLayout4 = new LinearLayout(context);
                        linearLayout4.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout4.setGravity(Gravity.CENTER_VERTICAL);
                        LinearLayout.LayoutParams layoutParams15 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParams15.gravity = Gravity.CENTER_VERTICAL;
                        LinearLayout.LayoutParams layoutParams222 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams222.gravity = Gravity.CENTER_VERTICAL;
                        linearLayout4.addView(linearLayout3, layoutParams222);
                        ImageView imageView7 = new ImageView(context);
                        imageView7.setVisibility(View.GONE);
                        imageView7.setTag("dot");
                        imageView7.setImageResource(2131232620);
                        imageView7.setScaleType(ImageView.ScaleType.CENTER);
                        LinearLayout.LayoutParams layoutParams23222 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams23222.setMarginStart(com.bumptech.glide.CommonUtilsAliases.s(context, 8.0f));
                        layoutParams23222.gravity = Gravity.CENTER_VERTICAL;
                        linearLayout4.addView(imageView7, layoutParams23222);
                        linearLayout.addView(linearLayout4, layoutParams15);
                    } else {
                        // Weight 1 with width 0 lets the text column fill the space left by the
                        // icons.
                        LinearLayout.LayoutParams layoutParams16 = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                        layoutParams16.gravity = Gravity.CENTER_VERTICAL;
                        linearLayout.addView(linearLayout3, layoutParams16);
                        ImageView dotView = new ImageView(context);
                        dotView.setVisibility(View.GONE);
                        dotView.setTag("dot");
                        dotView.setImageResource(2131232620);
                        dotView.setScaleType(ImageView.ScaleType.CENTER);
                        LinearLayout.LayoutParams layoutParams17 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams17.setMarginStart(com.bumptech.glide.CommonUtilsAliases.s(context, 8.0f));
                        layoutParams17.gravity = 16;
                        linearLayout.addView(dotView, layoutParams17);
                    }
                    // End icon, 14 by 14, spaced from the text by CommonUtilsAliases.s(context,
                    // 12).
                    ImageView imageView8 = new ImageView(context);
                    imageView8.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView8.setVisibility(View.GONE);
                    LinearLayout.LayoutParams layoutParams18 = new LinearLayout.LayoutParams(com.bumptech.glide.CommonUtilsAliases.s(context, 14.0f), com.bumptech.glide.CommonUtilsAliases.s(context, 14.0f));
                    layoutParams18.setMarginStart(com.bumptech.glide.CommonUtilsAliases.s(context, 12.0f));
                    layoutParams18.gravity = 16;
                    linearLayout.addView(imageView8, layoutParams18);
                    // Trailing image with the same resource and dimension size as in the type 4
                    // row, hidden until binding decides.
                    ImageView imageView9 = new ImageView(context);
                    imageView9.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                    imageView9.setImageResource(2131232634);
                    imageView9.setVisibility(View.GONE);
                    // Width and height both come from this one pixel size, so the trailing image
                    // is square.
                    int dimensionPixelSize2 = context.getResources().getDimensionPixelSize(2131166658);
                    LinearLayout.LayoutParams layoutParams19 = new LinearLayout.LayoutParams(dimensionPixelSize2, dimensionPixelSize2);
                    layoutParams19.setMarginStart(com.bumptech.glide.CommonUtilsAliases.s(context, 8.0f));
                    layoutParams19.gravity = 16;
                    linearLayout.addView(imageView9, layoutParams19);
                    contentsLayoutContainer.addView(linearLayout, layoutParams6);
                }

            }

            // The holder is built from the finished tree and tagged on the root, which is where
            // the recycle branch reads it back.
            ItemViewHolder itemViewHolder = new ItemViewHolder(popupItemLayout, itemViewItemType);
            popupItemLayout.setTag(itemViewHolder);
            listItemViewHolder = itemViewHolder;
            listItemViewRoot = popupItemLayout;
        } else {
            // A recycled view must carry the ItemViewHolder it was given when built; the cast
            // fails for a view tagged with anything else.
            listItemViewRoot = recycledView;
            listItemViewHolder = (ItemViewHolder) recycledView.getTag();
        }

        // Throws if the recycled view's tag was null, before any binding starts.
        listItemViewHolder.getClass();
        // Adds headerOffset exactly as getItem does, so the bound entry matches the entry the list
        // asks about.
        int dataItemPosition = i9 + headerOffset;
        DropDownItem listItemDataEntry = (DropDownItem) items.get(dataItemPosition);
        MenuPopupWindow outerMenu2 = menu;
        // Kept for the selector background created later. Its getClass calls there throw if the
        // menu has no style.
        PopupHelper colorHelper = outerMenu2.style;
        Context outerContext = outerMenu2.context;
        // For the cell types only the entry's null check runs; nothing from the entry is written
        // into the cells in this method.
        if (itemViewItemType == 5 || itemViewItemType == 6) {
            ViewGroup viewGroup = listItemViewHolder.cellsContainer;
            if (viewGroup != null) {
                listItemDataEntry.getClass();
            }
        } else {
            // The row root gets an accessibility delegate in both binding paths below.
            View rootView = listItemViewHolder.root;
            if (itemViewItemType == 7) {
                // The result of ClientUtilsShortcuts.K goes to getItemPaddings and also decides
                // which edge calls get the padding value for rows that are not at the ends.
                boolean isphoneske14orlater = com.vivo.ai.skillkit.client.ClientUtilsShortcuts.K(outerContext);
                int iconMin = 0;
                int iconTopDimenss = 1;

                PopupHelper helper = outerMenu2.style;
                helper.getClass();
                // Index 0 of the returned array becomes the content view's minimum height, and
                // index 1 is the value passed to WidgetViewUtils.T and R. iconMin and
                // iconTopDimenss are simply the indexes 0 and 1.
                int[] paddings = PopupUtils.getItemPaddings(outerContext, null, false, 7, isphoneske14orlater);
                int i15 = paddings[iconMin];
                View contentView2 = listItemViewHolder.contentView;
                ImageView endIcon2 = listItemViewHolder.endIcon;
                ImageView imageView10 = listItemViewHolder.leftIcon;
                VMoveBoolButton vMoveBoolButton2 = listItemViewHolder.switchButton;
                TextView titleView2 = listItemViewHolder.titleView;
                // The null check guards only this call; later alpha and background calls use
                // contentView2 directly.
                if (contentView2 != null) {
                    contentView2.setMinimumHeight(i15);
                }

                // A single row gets paddings[1] for both calls. The first row gets it for T, and
                // for R only when isphoneske14orlater is true, else 0. The last row mirrors that,
                // and middle rows get it for both only when the flag is true. Example: three rows
                // with the flag false give T and R values of (p, 0), (0, 0), (0, p).
                int itemCount = getCount();
                if (itemCount == iconTopDimenss) {
                    com.torviria.core.utils.WidgetViewUtils.T(paddings[iconTopDimenss], contentView2);
                    com.torviria.core.utils.WidgetViewUtils.R(paddings[iconTopDimenss], contentView2);
                } else if (i9 == 0) {
                    com.torviria.core.utils.WidgetViewUtils.T(paddings[iconTopDimenss], contentView2);
                    com.torviria.core.utils.WidgetViewUtils.R(isphoneske14orlater ? paddings[iconTopDimenss] : 0, contentView2);
                } else if (i9 == itemCount - 1) {
                    com.torviria.core.utils.WidgetViewUtils.T(isphoneske14orlater ? paddings[iconTopDimenss] : iconMin, contentView2);
                    com.torviria.core.utils.WidgetViewUtils.R(paddings[iconTopDimenss], contentView2);
                } else {
                    com.torviria.core.utils.WidgetViewUtils.T(isphoneske14orlater ? paddings[iconTopDimenss] : iconMin, contentView2);
                    com.torviria.core.utils.WidgetViewUtils.R(isphoneske14orlater ? paddings[iconTopDimenss] : iconMin, contentView2);
                }

                // Title, size, scale, weight and color are all rebound, so a recycled switch row
                // shows none of the previous entry's text settings.
                if (titleView2 != null) {
                    titleView2.setText(listItemDataEntry.title);
                    // With a textSize of -1, WidgetViewUtils.a0 gets the value from WidgetUtils.L
                    // for a dimension resource instead of the menu's size.
                    if (outerMenu2.textSize != -1) {
                        com.torviria.core.utils.WidgetViewUtils.a0(titleView2, outerMenu2.textSize);
                    } else {
                        PopupHelper titleSizeHelper = outerMenu2.style;
                        titleSizeHelper.getClass();
                        com.torviria.core.utils.WidgetViewUtils.a0(titleView2, com.torviria.core.utils.WidgetUtils.L(2131166660, outerContext,
                                com.vivo.ai.skillkit.client.ClientUtilsShortcuts.N(outerContext)));
                    }
                    // A textScale of -1 skips CommonUtils.resetTextSizes; any other value is
                    // passed straight through.
                    if (outerMenu2.textScale != -1) {
                        CommonUtils.resetTextSizes(outerContext, titleView2, outerMenu2.textScale);
                    }
                    // The weight argument to TypefaceWeightUtils.l is 400 when
                    // FontCallbackAndHelpers.F() is true and 65 otherwise.
                    if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                        com.torviria.core.utils.TypefaceWeightUtils.l(titleView2, 400);
                    } else {
                        com.torviria.core.utils.TypefaceWeightUtils.l(titleView2, 65);
                    }

                    // Color is applied last, using the default of titleColors when that list is
                    // present.
                    titleView2.setTextColor(getTitleColor());
                }
                // The icon is shown only when the entry has one. Setting GONE otherwise stops a
                // recycled row from keeping the previous entry's drawable.
                if (imageView10 != null) {
                    if (listItemDataEntry.leftIcon != null) {
                        imageView10.setVisibility(View.VISIBLE);
                        imageView10.setImageDrawable(listItemDataEntry.leftIcon);
                    } else {
                        imageView10.setVisibility(View.GONE);
                    }
                }
                // showDivider shows the menu divider. The normal divider shows only on rows after
                // the first whose entry lacks that flag, so the two never show together.
                boolean isentrancesonecard = listItemDataEntry.showDivider;
                View menuDividerView2 = listItemViewHolder.menuDivider;
                View normalDividerView2 = listItemViewHolder.normalDivider;
                if (menuDividerView2 != null) {
                    menuDividerView2.setVisibility(!isentrancesonecard ? View.GONE : View.VISIBLE);
                    if (isentrancesonecard) {
                        // Force dark is turned off so the divider keeps the exact color set just
                        // below.
                        menuDividerView2.setForceDarkAllowed(false);
                        com.bumptech.glide.FontCallbackAndHelpers.X(menuDividerView2, 0);
                        menuDividerView2.setBackgroundColor(outerMenu2.getTitleColor());
                        ViewGroup.LayoutParams layoutParams21 = menuDividerView2.getLayoutParams();
                        // Margins are applied only when the params support them. Top and bottom
                        // both take PopupUtils.getItemMargin, while start and end take
                        // menu.itemPaddings[0] and [1].
                        if (layoutParams21 instanceof ViewGroup.MarginLayoutParams) {
                            layoutParams21.height = outerMenu2.itemHeight;
                            ViewGroup.MarginLayoutParams layoutParams222 = (ViewGroup.MarginLayoutParams) layoutParams21;
                            PopupHelper colorHelper2 = outerMenu2.style;
                            Context context2 = outerMenu2.context;
                            colorHelper2.getClass();

                            // Bottom is computed once and copied to top, so the divider gets equal
                            // space above and below.
                            layoutParams222.bottomMargin = PopupUtils.getItemMargin(context2, false, true);
                            layoutParams222.topMargin = layoutParams222.bottomMargin ;
                            layoutParams222.setMarginStart(outerMenu2.itemPaddings[iconMin]);
                            layoutParams222.setMarginEnd(outerMenu2.itemPaddings[iconTopDimenss]);
                            menuDividerView2.setLayoutParams(layoutParams21);
                        }
                    }
                }
                // The normal divider's height is reset to menu.itemPadding on every bind in which
                // it shows.
                if (normalDividerView2 != null) {
                    // Example: position 0 never shows it, and position 3 shows it unless its entry
                    // sets showDivider.
                    boolean isShowNormalDivider = (isentrancesonecard || i9 <= iconMin) ? false : true;
                    normalDividerView2.setVisibility(!isShowNormalDivider ? View.GONE : View.VISIBLE);
                    if (isShowNormalDivider) {
                        normalDividerView2.setForceDarkAllowed(false);
                        com.bumptech.glide.FontCallbackAndHelpers.X(normalDividerView2, 0);
                        normalDividerView2.setBackgroundColor(outerMenu2.getSubtitleColor());
                        ViewGroup.LayoutParams layoutParams23 = normalDividerView2.getLayoutParams();
                        if (layoutParams23 != null) {
                            layoutParams23.height = outerMenu2.itemPadding;
                            normalDividerView2.setLayoutParams(layoutParams23);
                        }
                    }
                }

                // A disabled entry draws its title, subtitle and icons at 0.3 alpha while the
                // content view and the switch stay at 1, so only the text and icons look dimmed.
                boolean isItemEnabled = listItemDataEntry.enabled;
                float c1 = isItemEnabled ? 1f : 0.3f;
                // Reset to 1 on each bind, so the row is never dimmed as a whole.
                contentView2.setAlpha(1f);
                if (titleView2 != null) {
                    titleView2.setAlpha(c1);
                }

                if (imageView10 != null) {
                    imageView10.setAlpha(c1);
                }

                View subtitleView2 = listItemViewHolder.subtitleView;
                if (subtitleView2 != null) {
                    subtitleView2.setAlpha(c1);
                }

                if (endIcon2 != null) {
                    endIcon2.setAlpha(c1);
                }

                if (vMoveBoolButton2 != null) {
                    vMoveBoolButton2.setAlpha(1.0f);
                }

                // romVersion and isGlobalTheme pick the background color given to the selector
                // below.
                float themeLevel4 = outerMenu2.romVersion;
                boolean c2 = outerMenu2.isGlobalTheme;
                PopupHelper colorHelper3 = colorHelper;
                colorHelper3.getClass();

                // A new selector drawable is created on every bind from
                // PopupUtils.getBackgroundColor, with allowSelected turned off.
                VivoListViewSelectorDrawable vivoListViewSelectorDrawable3 = new VivoListViewSelectorDrawable(outerContext,PopupUtils.getBackgroundColor(outerContext,themeLevel4, c2));
                vivoListViewSelectorDrawable3.allowSelected = false;
                contentView2.setBackground(vivoListViewSelectorDrawable3);

                // The old listener is cleared before the checked state is restored, so restoring
                // the state on a recycled row cannot reach the listener of the entry it showed
                // before.
                if (vMoveBoolButton2 != null) {
                    vMoveBoolButton2.setOnBBKCheckedChangeListener(null);
                    vMoveBoolButton2.setCheckedDirectly(listItemDataEntry.checked);
                    // The new listener holds the current entry, switch and position, so a toggle
                    // is reported for the row now shown.
                    vMoveBoolButton2.setOnBBKCheckedChangeListener(new SwitchCheckListener(this, listItemDataEntry, vMoveBoolButton2, i9));
                    // The switch is disabled when the item is disabled or when
                    // FontCallbackAndHelpers.F() is true. In every other case it is explicitly
                    // enabled again, because the view may be recycled.
                    if (!listItemDataEntry.enabled || com.bumptech.glide.FontCallbackAndHelpers.F()) {
                        vMoveBoolButton2.setEnabled(false);
                    } else {
                        vMoveBoolButton2.setEnabled(true);
                    }

                }

                // Value 4 is NO_HIDE_DESCENDANTS for the switch and value 2 is NO for the title,
                // so neither is reported as its own accessibility node.
                if (vMoveBoolButton2 != null) {
                    vMoveBoolButton2.setImportantForAccessibility( 4);
                }

                if (titleView2 != null) {
                    titleView2.setImportantForAccessibility(2);
                }

                // The root gets a fresh StateAccessibilityDelegate built from the current entry.
                rootView.setAccessibilityDelegate(new StateAccessibilityDelegate(0, listItemDataEntry));
                View contentView3 = listItemViewHolder.contentView;
                // The entry records the views that currently show it: its left icon, end icon and
                // content view.
                listItemDataEntry.menuLeftIcon = imageView10;
                listItemDataEntry.endIcon = endIcon2;
                listItemDataEntry.anchorView = contentView3;
            } else {
                // These rows ask getItemPaddings with their own type and a fixed true. Index 0
                // becomes the minimum height, and index 1 goes to both T and R whatever the
                // position.
                PopupHelper paddingHelper4 = outerMenu2.style;
                paddingHelper4.getClass();
                int[] itemPaddings = PopupUtils.getItemPaddings(outerContext, null, false, itemViewItemType, true);
                int itemPadding2 = itemPaddings[0];
                View contentView4 = listItemViewHolder.contentView;
                ImageView endIcon3 = listItemViewHolder.endIcon;
                ImageView imageView12 = listItemViewHolder.leftIcon;
                View normalDividerView3 = listItemViewHolder.normalDivider;
                View menuDividerView3 = listItemViewHolder.menuDivider;
                TextView subtitleView2 = listItemViewHolder.subtitleView;
                TextView titleView3 = listItemViewHolder.titleView;
                ImageView trailingIcon = listItemViewHolder.trailingIcon;
                // Minimum height is set before the title so a short title still gets the full row
                // height.
                if (contentView4 != null) {
                    contentView4.setMinimumHeight(itemPadding2);
                }
                com.torviria.core.utils.WidgetViewUtils.T(itemPaddings[1], contentView4);

                com.torviria.core.utils.WidgetViewUtils.R(itemPaddings[1], contentView4);
                // Unlike the type 7 path, titleView3 is used without a null check, so these trees
                // must contain a title.
                titleView3.setText(listItemDataEntry.title);
                if (outerMenu2.textSize != -1) {
                    com.torviria.core.utils.WidgetViewUtils.a0(titleView3,outerMenu2.textSize);
                } else {
                    PopupHelper helper5 = outerMenu2.style;
                    helper5.getClass();
                    com.torviria.core.utils.WidgetViewUtils.a0(titleView3,
                            com.torviria.core.utils.WidgetUtils.L(2131166660,
                            outerContext,
                            com.vivo.ai.skillkit.client.ClientUtilsShortcuts.N(outerContext)));
                }
                if (outerMenu2.textScale != -1) {
                    CommonUtils.resetTextSizes(outerContext, titleView3,outerMenu2.textScale);
                }
                // Types other than 4 start-align the title and make both the title and its parent
                // column wrap their width; type 4 keeps the widths it was built with.
                if (itemViewItemType != 4) {
                    titleView3.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);

                    ViewGroup.LayoutParams layoutParams51 = titleView3.getLayoutParams();
                    if (layoutParams51 != null) {
                        layoutParams51.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        titleView3.setLayoutParams(layoutParams51);
                    }
                    // The cast relies on the title's parent being a View, which holds for every
                    // tree built above.
                    View linearLayout6 = (View) titleView3.getParent();
                    ViewGroup.LayoutParams layoutParams52 = linearLayout6.getLayoutParams();
                    if (layoutParams52 != null) {
                        layoutParams52.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                        linearLayout6.setLayoutParams(layoutParams52);
                    }
                }
                // Same weight rule as the type 7 path.
                if (com.bumptech.glide.FontCallbackAndHelpers.F()) {
                    com.torviria.core.utils.TypefaceWeightUtils.l(titleView3, 400);
                } else {
                    com.torviria.core.utils.TypefaceWeightUtils.l(titleView3, 65);
                }

                int iconSize;
                // preferredWidth may be null, in which case the icon size falls back to 18 scaled
                // by CommonUtilsAliases.s. The same size is used for both width and height.
                if (outerMenu2.iconSize != null) {
                    iconSize = outerMenu2.iconSize;
                } else {
                    iconSize = com.bumptech.glide.CommonUtilsAliases.s(outerContext, 18.0f);
                }
                // End margin applied to the left icon below, replacing the one set when the row
                // was built.
                int dropdown4Margin = com.bumptech.glide.CommonUtilsAliases.s(outerContext, 8.0f);
                // Visibility is decided before any tinting, because the tint helpers skip icons
                // that are not VISIBLE.
                if (listItemDataEntry.leftIcon != null) {
                    imageView12.setVisibility(View.VISIBLE);
                    imageView12.setImageDrawable(listItemDataEntry.leftIcon);
                } else {
                    imageView12.setVisibility(View.GONE);
                }
                // Both dimensions become iconSize with the margin above, and the params are
                // rewritten on every bind.
                ViewGroup.LayoutParams layoutParams61 = imageView12.getLayoutParams();
                if (layoutParams61 instanceof ViewGroup.MarginLayoutParams) {
                    layoutParams61.width = iconSize;
                    layoutParams61.height = iconSize;
                    ((ViewGroup.MarginLayoutParams) layoutParams61).setMarginEnd(dropdown4Margin);
                    imageView12.setLayoutParams(layoutParams61);
                }

                // i32 from WidgetUtils.M is used as both sizes in WidgetViewUtils.e0 for the end
                // icon, and i30 from WidgetUtils.L is passed to WidgetViewUtils.L for that same
                // icon.
                outerMenu2.style.getClass();
                int i32 = com.torviria.core.utils.WidgetUtils.M(outerContext, 2131166657);
                PopupHelper helper7 = outerMenu2.style;

                helper7.getClass();
                int i30 = com.torviria.core.utils.WidgetUtils.L(2131166659,
                        outerContext,
                        com.vivo.ai.skillkit.client.ClientUtilsShortcuts.N(outerContext));
                // Both branches leave the end icon GONE. Only the non-4 branch also clears its
                // rotation and horizontal mirroring.
                if (itemViewItemType == 4) {
                    endIcon3.setVisibility(8);
                } else {
                    endIcon3.setVisibility(View.GONE);
                    endIcon3.setRotation(0f);
                    endIcon3.setScaleX(1f);
                }
                // Sizing is applied even while the icon is hidden.
                com.torviria.core.utils.WidgetViewUtils.e0(endIcon3,i32,i32);
                com.torviria.core.utils.WidgetViewUtils.L(i30, endIcon3);

                // Rotation, mirroring and image are reset before either branch, so no row keeps an
                // arrow or mirror state left from another bind.
                if (trailingIcon != null) {
                    trailingIcon.setRotation(0f);
                    trailingIcon.setScaleX(1f);
                    trailingIcon.setImageResource(2131232634);
                    // Type 4 rows show an animated arrow as the trailing image; all other types
                    // use it as a selection check.
                    if (itemViewItemType == 4) {
                        titleView3.setTextColor(getTitleColor());
                        ColorStateList iconColors = outerMenu2.iconColors;
                        applyIconTint(listItemViewHolder, iconColors != null ? iconColors.getDefaultColor() : outerMenu2.getTitleColor());
                        trailingIcon.setVisibility(View.VISIBLE);
                        // Fallback arrow color, read through WidgetUtils.F from a color resource.
                        int arrowDefaultColor = com.torviria.core.utils.WidgetUtils.F(outerContext, 2131100509);
                        // The arrow takes the title color only when titleColors gives a color
                        // different from menu.getTitleColor(). When the two match, or titleColors
                        // is null, it uses the fallback color.
                        int arrowColor = getTitleColor() != outerMenu2.getTitleColor() ? getTitleColor() : arrowDefaultColor;
                        PritaDexHelper symbolHelper = PritaDexHelper.getInstance();
                        // The request carries the icon id, symbol code, animated flag, color and a
                        // fallback resource. The result is set up with setAnimation(drawable,
                        // true, 500), started, then cast to Drawable for the image view.
                        SymbolRequest request = new SymbolRequest();
                        request.iconId = IconId.VLISTPOPUPWINDOW_ICON;
                        request.symbolCode = 1074472;
                        request.animated = true;
                        request.setColor(arrowColor);
                        request.fallbackResId = 2131232623;
                        Object arrowDrawable = symbolHelper.createDrawable(outerContext, request, false, true);
                        PritaDexHelper.getInstance().getClass();
                        // The animation is configured and started before the drawable is attached
                        // to the view.
                        PritaDexHelper.setAnimation(arrowDrawable, true, 500);
                        PritaDexHelper.getInstance().getClass();
                        PritaDexHelper.startAnimation(arrowDrawable);
                        trailingIcon.setImageDrawable((Drawable) arrowDrawable);
                        // scaledDp sizes the arrow 10 wide and 16 high, and the params are updated
                        // only when present.
                        int arrowWidth = MenuPopupWindow.scaledDp(outerMenu2, 10);
                        int arrowHeight = MenuPopupWindow.scaledDp(outerMenu2, 16);
                        ViewGroup.LayoutParams layoutParams62 = trailingIcon.getLayoutParams();
                        if (layoutParams62 != null) {
                            layoutParams62.width = arrowWidth;
                            layoutParams62.height = arrowHeight;
                            trailingIcon.setLayoutParams(layoutParams62);
                        }
                        trailingIcon.setRotation(0f);
                        // The arrow is mirrored for right-to-left layouts
                        trailingIcon.setScaleX(app.json.CommonUtils.isRtlLayout(outerContext) ? -1f : 1f);
                    } else {
                        // The dimension resource is turned back from pixels by dividing by display
                        // density and truncating to an int before scaledDp scales it. Example: 72
                        // pixels at density 3 give 24, and 73 pixels also give 24 because the cast
                        // drops the fraction.
                        int checkSize = MenuPopupWindow.scaledDp(outerMenu2,
                                (int) (outerContext.getResources().getDimensionPixelSize(2131166658)
                                / outerContext.getResources().getDisplayMetrics().density));
                        ViewGroup.LayoutParams layoutParams62 = trailingIcon.getLayoutParams();
                        if (layoutParams62 != null) {
                            layoutParams62.width = checkSize;
                            layoutParams62.height = checkSize;
                            trailingIcon.setLayoutParams(layoutParams62);
                        }
                        // Three colors feed the indicator logic: the title color, iconColor from
                        // iconColors or the menu title color, and the subtitle list's default.
                        int titleColor = getTitleColor();
                        ColorStateList iconColors = outerMenu2.iconColors;
                        int iconColor;
                        if (iconColors != null) {
                            iconColor = iconColors.getDefaultColor();
                        } else {
                            iconColor = outerMenu2.getTitleColor();
                        }
                        int subtitleColor = outerMenu2.subtitleColor.getDefaultColor();
                        // indicatorType 0 shows no selection at all: plain title and subtitle
                        // colors, icons tinted with iconColor, and the trailing image GONE.
                        if (outerMenu2.indicatorType == 0) {
                            titleView3.setTextColor(titleColor);
                            if (subtitleView2 != null) {
                                subtitleView2.setTextColor(subtitleColor);
                            }
                            applyIconTint(listItemViewHolder, iconColor);
                            trailingIcon.setVisibility(View.GONE);
                        } else {
                            // For any other indicatorType, indicatorMode decides how a selected
                            // entry is marked. Every mode sets the text colors, the trailing image
                            // and the icon filters, so a recycled row never keeps another entry's
                            // look.
                            boolean isItemSelected = listItemDataEntry.selected;
                            int selectedColor = outerMenu2.accentColor;
                            switch (outerMenu2.indicatorMode) {
                                case 1:
                                    // Mode 1: INVISIBLE rather than GONE keeps the check's space
                                    // on unselected rows, so the titles line up. Selection colors
                                    // text, check and visible icons with the accent, and
                                    // unselected rows tint icons with iconColor.
                                    trailingIcon.setVisibility(isItemSelected ? View.VISIBLE : View.INVISIBLE);
                                    trailingIcon.setColorFilter(selectedColor);
                                    titleView3.setTextColor(isItemSelected ? selectedColor : titleColor);
                                    if (subtitleView2 != null) {
                                        subtitleView2.setTextColor(isItemSelected ? selectedColor : subtitleColor);
                                    }
                                    if (imageView12.getVisibility() == View.VISIBLE) {
                                        if (isItemSelected) {
                                            MenuPopupWindow.tintIcon(outerMenu2, imageView12, selectedColor);
                                        } else {
                                            MenuPopupWindow.tintIcon(outerMenu2, imageView12, iconColor);
                                        }
                                    }
                                    if (endIcon3.getVisibility() == View.VISIBLE) {
                                        if (isItemSelected) {
                                            MenuPopupWindow.tintIcon(outerMenu2, endIcon3, selectedColor);
                                        } else {
                                            MenuPopupWindow.tintIcon(outerMenu2, endIcon3, iconColor);
                                        }
                                    }
                                    break;
                                // Mode 2 treats the check and text like mode 1 but clears the icon
                                // filters, so icons keep their own colors.
                                case 2:
                                    trailingIcon.setVisibility(isItemSelected ? View.VISIBLE : View.INVISIBLE);
                                    trailingIcon.setColorFilter(selectedColor);
                                    titleView3.setTextColor(isItemSelected ? selectedColor : titleColor);
                                    if (subtitleView2 != null) {
                                        subtitleView2.setTextColor(isItemSelected ? selectedColor : subtitleColor);
                                    }
                                    if (imageView12.getVisibility() == View.VISIBLE) {
                                        imageView12.clearColorFilter();
                                    }
                                    if (endIcon3.getVisibility() == View.VISIBLE) {
                                        endIcon3.clearColorFilter();
                                    }
                                    break;
                                // Mode 3 hides the check and marks selection by color alone.
                                // Selected icons get the accent filter. Unselected icons get
                                // iconColor only when they are VListPopupWindowImageView instances
                                // and otherwise lose any filter.
                                case 3:
                                    trailingIcon.setVisibility(View.GONE);
                                    titleView3.setTextColor(isItemSelected ? selectedColor : titleColor);
                                    if (subtitleView2 != null) {
                                        subtitleView2.setTextColor(isItemSelected ? selectedColor : subtitleColor);
                                    }
                                    if (imageView12.getVisibility() == View.VISIBLE) {
                                        if (isItemSelected) {
                                            imageView12.setColorFilter(selectedColor);
                                        } else if (imageView12 instanceof VListPopupWindowImageView) {
                                            imageView12.setColorFilter(iconColor);
                                        } else {
                                            imageView12.clearColorFilter();
                                        }
                                    }
                                    if (endIcon3.getVisibility() == View.VISIBLE) {
                                        if (isItemSelected) {
                                            endIcon3.setColorFilter(selectedColor);
                                        } else if (endIcon3 instanceof VListPopupWindowImageView) {
                                            endIcon3.setColorFilter(iconColor);
                                        } else {
                                            endIcon3.clearColorFilter();
                                        }
                                    }
                                    break;
                                // Mode 4 marks selection only through text color; the check is
                                // hidden and icon filters are cleared.
                                case 4:
                                    trailingIcon.setVisibility(View.GONE);
                                    titleView3.setTextColor(isItemSelected ? selectedColor : titleColor);
                                    if (subtitleView2 != null) {
                                        subtitleView2.setTextColor(isItemSelected ? selectedColor : subtitleColor);
                                    }
                                    if (imageView12.getVisibility() == View.VISIBLE) {
                                        imageView12.clearColorFilter();
                                    }
                                    if (endIcon3.getVisibility() == View.VISIBLE) {
                                        endIcon3.clearColorFilter();
                                    }
                                    break;
                                // Any other mode keeps plain colors and passes selection to the
                                // content view's activated state, which a state-based background
                                // can draw.
                                default:
                                    trailingIcon.setVisibility(View.GONE);
                                    titleView3.setTextColor(titleColor);
                                    if (subtitleView2 != null) {
                                        subtitleView2.setTextColor(subtitleColor);
                                    }
                                    if (imageView12.getVisibility() == View.VISIBLE) {
                                        imageView12.clearColorFilter();
                                    }
                                    if (endIcon3.getVisibility() == View.VISIBLE) {
                                        endIcon3.clearColorFilter();
                                    }
                                    // Set on every bind in this mode, so a recycled row drops the
                                    // activated state when its new entry is not selected.
                                    contentView4.setActivated(isItemSelected);
                                    break;
                            }
                        }
                    }
                }
                // The subtitle shows only when it is non-null and non-empty. A hidden view never
                // displays the previous entry's text.
                if (subtitleView2 != null) {
                    String subtitle = listItemDataEntry.subtitle;
                    if (subtitle != null && !subtitle.isEmpty()) {
                        subtitleView2.setVisibility(View.VISIBLE);
                        subtitleView2.setText(listItemDataEntry.subtitle);
                    } else {
                        subtitleView2.setVisibility(View.GONE);
                    }
                }
                // Same divider rules as the type 7 path: showDivider shows the menu divider with
                // menu.itemHeight height.
                boolean isentrancesonecard = listItemDataEntry.showDivider;
                if (menuDividerView3 != null) {
                    menuDividerView3.setVisibility(isentrancesonecard ? View.VISIBLE : View.GONE);
                    if (isentrancesonecard) {
                        menuDividerView3.setBackgroundColor(outerMenu2.getTitleColor());
                        ViewGroup.LayoutParams layoutParams71 = menuDividerView3.getLayoutParams();
                        // Top and bottom margins both take PopupUtils.getItemMargin, while start
                        // and end take itemPaddings[0] and [1].
                        if (layoutParams71 instanceof ViewGroup.MarginLayoutParams) {
                            layoutParams71.height = outerMenu2.itemHeight;
                            ViewGroup.MarginLayoutParams layoutParams72 = (ViewGroup.MarginLayoutParams) layoutParams71;
                            outerMenu2.style.getClass();
                            layoutParams72.bottomMargin = PopupUtils.getItemMargin(outerContext, false, true);
                            layoutParams72.topMargin = layoutParams72.bottomMargin;
                            layoutParams72.setMarginStart(outerMenu2.itemPaddings[0]);
                            layoutParams72.setMarginEnd(outerMenu2.itemPaddings[1]);
                            menuDividerView3.setLayoutParams(layoutParams71);
                        }
                    }
                }

                // Shown from position 1 onward when showDivider is false. WidgetViewUtils.d0 gets
                // the visibility and H gets menu.itemPadding.
                if (normalDividerView3 != null) {
                    boolean isShowNormalDivider2 = (isentrancesonecard || i9 <= 0) ? false : true;
                    com.torviria.core.utils.WidgetViewUtils.d0(isShowNormalDivider2 ? View.VISIBLE : View.GONE, normalDividerView3);
                    if (isShowNormalDivider2) {
                        com.torviria.core.utils.WidgetViewUtils.H(outerMenu2.itemPadding, normalDividerView3);
                        normalDividerView3.setBackgroundColor(outerMenu2.getSubtitleColor());
                    }
                }
                // d0 receives GONE and the dot view on every bind of these types.
                com.torviria.core.utils.WidgetViewUtils.d0(View.GONE, listItemViewHolder.dotView);
                // Here a disabled entry dims the whole content view to 0.3 and its children are
                // held at 1, the opposite split from the type 7 path.
                boolean isItemEnabled = listItemDataEntry.enabled;
                float c3 = isItemEnabled ? 1f : 0.3f;
                contentView4.setAlpha(c3);
                titleView3.setAlpha(1f);
                imageView12.setAlpha(1f);
                if (subtitleView2 != null) {
                    subtitleView2.setAlpha(1f);
                }
                if (endIcon3 != null) {
                    endIcon3.setAlpha(1f);
                }

                // romVersion and isGlobalTheme select the background color for the new selector
                // drawable.
                float themeLevel9 = outerMenu2.romVersion;
                boolean darkMode = outerMenu2.isGlobalTheme;
                PopupHelper helper9 = colorHelper;
                helper9.getClass();

                VivoListViewSelectorDrawable vivoListViewSelectorDrawable2 = new VivoListViewSelectorDrawable(outerContext, PopupUtils.getBackgroundColor(outerContext,themeLevel9, darkMode));
                // animationStyle 80 is set only on this path, not on type 7 rows.
                vivoListViewSelectorDrawable2.animationStyle = 80;
                vivoListViewSelectorDrawable2.allowSelected = false;
                contentView4.setBackground(vivoListViewSelectorDrawable2);

                // List type 1 compares against pressedPosition, and other list types against
                // subPressedPosition. A row is highlighted only when it matches and its entry is
                // enabled. Example: subPressedPosition 2 on a sub list highlights row 2 unless
                // that entry is disabled.
                boolean isItemHovered = this.listType == 1 ? outerMenu2.pressedPosition == i9 : outerMenu2.subPressedPosition == i9;
                if (!isItemHovered || !listItemDataEntry.enabled) {
                    MenuPopupWindow.setItemHighlighted(contentView4, false);
                } else {
                    MenuPopupWindow.setItemHighlighted(contentView4, true);
                }
                // A new hover listener bound to the current entry replaces the one from any
                // earlier bind.
                contentView4.setOnHoverListener(new HoverListener(this, listItemDataEntry));

                // True exactly when the trailing image serves as a check, which means modes 1 and
                // 2 with a nonzero indicatorType. The check is then hidden from accessibility and
                // the flag goes to the delegate.
                boolean isItemHasMultipleIconType = (outerMenu2.indicatorType != 0 && (outerMenu2.indicatorMode == 1 || outerMenu2.indicatorMode == 2)) ? true : false;
                if (isItemHasMultipleIconType && trailingIcon != null) {
                    trailingIcon.setImportantForAccessibility(2);
                }
                // The delegate is built fresh with the entry, position, holder and flag, so it
                // always matches the entry now shown.
                rootView.setAccessibilityDelegate(new ItemAccessibilityDelegate(this, listItemDataEntry, i9, listItemViewHolder, isItemHasMultipleIconType));
                View contentView5 = listItemViewHolder.contentView;
                listItemDataEntry.menuLeftIcon = imageView12;
                listItemDataEntry.endIcon = endIcon3;
                listItemDataEntry.anchorView = contentView5;
            }
        }
        // A view that has not been laid out yet, such as one built in this call, has zero size and
        // returns here. Only rebinding a view that already has a size can reach hover
        // registration.
        if (listItemViewRoot.getHeight() == 0 || listItemViewRoot.getWidth() == 0) {
            return listItemViewRoot;
        }
        // Hover targets are added only for list type 1.
        if (currentListType != 1) {
            return listItemViewRoot;
        }
        // Without a hoverEffect on the menu no hover target is added.
        HoverEffect hoverEffect = outerMenu.hoverEffect;
        if (hoverEffect == null) {
            return listItemViewRoot;
        }
        // Width and height go through CommonUtilsAliases.U before addHoverTarget, with a new
        // SingleScene on each call.
        hoverEffect.addHoverTarget(listItemViewRoot, new SingleScene(), com.bumptech.glide.CommonUtilsAliases.U(context, listItemViewRoot.getWidth()), com.bumptech.glide.CommonUtilsAliases.U(context, listItemViewRoot.getHeight()), 0);
        return listItemViewRoot;
    }
}
