/*
 * Gives typed access to the views of a theme-creation list item layout: image views, rounded
 * containers, rows, a text view and spacer views. Creation goes through static inflate and bind
 * overloads that all use one layout ID. The ones without a component argument forward to the
 * deprecated forms with DataBindingUtil.getDefaultComponent(). The subclass builds the instance,
 * casting each mapped slot to the field types declared here.
 */
package com.vivo.tws.ui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.vivo.commonbase.round.RoundConstraintLayout;

public abstract class CreateThemeItemBinding extends ViewDataBinding {
    @NonNull
    public final ImageView ivThemeAi;
    @NonNull
    public final ImageView ivThemeAlbum;
    @NonNull
    public final ImageView ivThemeStickerRow1;
    @NonNull
    public final ImageView ivThemeStickerRow2;
    @NonNull
    public final LinearLayout llRowSecond;
    @NonNull
    public final LinearLayout llThemeListItem;
    @NonNull
    public final RoundConstraintLayout rlAi;
    @NonNull
    public final RoundConstraintLayout rlAlbum;
    @NonNull
    public final RoundConstraintLayout rlStickerRow1;
    @NonNull
    public final RoundConstraintLayout rlStickerRow2;
    @NonNull
    public final TextView tvThemeAi;
    @NonNull
    public final View vGapAiSticker;
    @NonNull
    public final View vGapAlbumAi;
    @NonNull
    public final View vHead;
    @NonNull
    public final View vPlaceholder;

    /**
     * The fifteen views must come in exactly this order, since the subclass constructor casts its
     * slots in the same sequence; a shuffled slot would fail its cast or land in the wrong field.
     */
    public CreateThemeItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
        ImageView ivThemeAi, ImageView ivThemeAlbum, ImageView ivThemeStickerRow1,
        ImageView ivThemeStickerRow2, LinearLayout llRowSecond, LinearLayout llThemeListItem,
        RoundConstraintLayout rlAi, RoundConstraintLayout rlAlbum,
        RoundConstraintLayout rlStickerRow1, RoundConstraintLayout rlStickerRow2,
        TextView tvThemeAi, View vGapAiSticker, View vGapAlbumAi, View vHead, View vPlaceholder) {
        // The local field count goes unchanged to ViewDataBinding; the subclass shown passes 0.
        super(_bindingComponent, _root, _localFieldCount);
        this.ivThemeAi = ivThemeAi;
        this.ivThemeAlbum = ivThemeAlbum;
        this.ivThemeStickerRow1 = ivThemeStickerRow1;
        this.ivThemeStickerRow2 = ivThemeStickerRow2;
        this.llRowSecond = llRowSecond;
        this.llThemeListItem = llThemeListItem;
        this.rlAi = rlAi;
        this.rlAlbum = rlAlbum;
        this.rlStickerRow1 = rlStickerRow1;
        this.rlStickerRow2 = rlStickerRow2;
        this.tvThemeAi = tvThemeAi;
        this.vGapAiSticker = vGapAiSticker;
        this.vGapAlbumAi = vGapAlbumAi;
        this.vHead = vHead;
        this.vPlaceholder = vPlaceholder;
    }

    @NonNull
    public static CreateThemeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot) {
        // attachToRoot decides, as in LayoutInflater, whether the new tree is added to root or
        // root only supplies layout params.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static CreateThemeItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes no parent, so the item is inflated detached and gets no layout params from a
        // container.
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CreateThemeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // Any creation path ends here with the same layout ID used by the bind overload, so all of
        // them must be kept in step if the layout changes.
        return ViewDataBinding.inflateInternal(inflater, 2131558488, root, attachToRoot, component);
    }

    @NonNull
    @Deprecated
    public static CreateThemeItemBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable Object component) {
        // A null parent with attachToRoot false gives a detached tree.
        return ViewDataBinding.inflateInternal(inflater, 2131558488, null, false, component);
    }

    @NonNull
    public static CreateThemeItemBinding bind(@NonNull View view) {
        // Attaches to a view that is already inflated instead of inflating a new one.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static CreateThemeItemBinding bind(@NonNull View view, @Nullable Object component) {
        // The cast assumes that view came from this same layout resource.
        return (CreateThemeItemBinding) ViewDataBinding.bind(component, view, 2131558488);
    }
}
