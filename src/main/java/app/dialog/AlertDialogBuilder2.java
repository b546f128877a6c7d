/*
 * Builds an Android AlertDialog through a wrapped AlertDialog.Builder, recording each
 * configuration call as a bit in the inherited flags field. Setters replace dialogBuilder with the
 * builder each call returns, and some of them set a custom title view that is inflated on first
 * need and then receives any title text set before it existed. create builds the dialog, uses
 * flags to choose the scroll view padding, gives the window a dim amount when it has none and
 * hands the dialog to the item adapter, if any, through a weak reference. updateDialog later
 * styles the buttons from isDefaultStyle and isDestructive and uses flags to set the list's choice
 * mode and checked rows.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import callback.DialogClickListener;
import choice.EffectOptionClickListener;
import com.torviria.core.utils.GlobalThemeUtils;
import com.torviria.core.utils.WidgetLogUtils;
import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.core.utils.SystemStyleConfig;
import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.ParserUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

public final class AlertDialogBuilder2 extends DialogBuilder {
    /**
     * Holds the caller's own array, not a copy: CheckedItemClickListener writes each toggle back
     * into it, CheckedListAdapter reads it to draw rows and updateDialog reads it to check rows.
     */
    public boolean[] checkedItems;
    public AlertDialog.Builder dialogBuilder;
    /**
     * Called from CheckedItemClickListener; updateDialog attaches that click handler only when
     * this is non-null.
     */
    public DialogInterface.OnMultiChoiceClickListener listener;
    /**
     * Read by updateDialog to choose between three button styles: destructive, default, or
     * neither; destructive wins when both are true.
     */
    public boolean isDefaultStyle;
    public boolean isDestructive;
    /**
     * Kept so that setIcon and setRichMessage can copy a title set earlier onto the custom title
     * view they inflate.
     */
    public CharSequence titleText;
    /**
     * Null until inflateTitleView runs; once set, setTitleText writes into it instead of using the
     * plain builder title.
     */
    public View titleView2;

    public AlertDialogBuilder2(Context context, int dialogStyleId) {
        super(context, dialogStyleId);
    }

    @Override
    public final Dialog create() {
        // dialogBuilder must already hold every setting, since setters called after this point
        // change the builder but not this dialog.
        Dialog dialogCreate = dialogBuilder.create();
        super.adjustDialogLayout(dialogCreate);
        ScrollView scrollView2 = this.scrollView;
        Context contextWrapper = this.themedContext;
        // Pads the scroll view only when the flag bits below 524288 add up to at most 32768, so
        // the custom view bit is ignored while the list bits 131072 and 262144 each rule it out;
        // for example flags 17 gives 17 and pads, while flags 262145 gives 262145 and skips.
        if (scrollView2 != null && this.flags % 524288 <= 32768) {
            TypedArray typedArray = contextWrapper.obtainStyledAttributes(null, StyleableIds.DIALOG_STYLEABLE, 0, 2131886994);
            int topPaddingId;
            int bottomPaddingId;
            // Bit 0x2000 picks the other pair of attribute indices for the top and bottom padding;
            // the TypedArray is recycled once both ids are read.
            if ((this.flags & 0x2000) == 8192) {
                topPaddingId = typedArray.getResourceId(60, 2131166045);
                bottomPaddingId = typedArray.getResourceId(59, 2131166042);
            } else {
                topPaddingId = typedArray.getResourceId(33, 2131165961);
                bottomPaddingId = typedArray.getResourceId(27, 2131165944);
            }
            typedArray.recycle();
            // Any of the low four bits (1, 2, 4 or 8) swaps the top padding for the side value:
            // setTips gives flags 1, 1 % 16 = 1, so the side value is used; setTitle alone gives
            // 16, 16 % 16 = 0, so topPaddingId is kept.
            ParserUtil.setViewPadding(this.scrollView, 2131166125, this.flags % 16 > 0 ? 2131166125 : topPaddingId, 2131166125,
                    bottomPaddingId);
        }
        // Only a zero dim amount is replaced, so a dim the theme already set is kept; the new
        // value is 0.6 or 0.3 depending on MiscUtils.t for the themed context.
        if (dialogCreate.getWindow().getAttributes().dimAmount == 0.0F) {
            Window window = dialogCreate.getWindow();
            // static flag read; the value is unused
            boolean utilsFlag = SystemStyleConfig.a;
            window.setDimAmount(com.bumptech.glide.MiscUtils.t(contextWrapper) ? 0.6F : 0.3F);
        }
        // Installs the inherited clickListener as the dialog's show listener.
        dialogCreate.setOnShowListener(this.clickListener);
        ItemAdapter itemAdapter = this.buttonHolder;
        // setItems fills buttonHolder; the weak reference lets ChoiceItemClickListener pass this
        // dialog to its listeners without the adapter keeping the dialog reachable.
        if (itemAdapter != null) {
            itemAdapter.cachedRef = new WeakReference<>(dialogCreate);
        }
        // ConfigMonitor receives each dialog this method returns.
        ConfigMonitor.get().onDialogCreate(dialogCreate);
        return dialogCreate;
    }

    @Override
    public final DialogBuilder setIcon(Drawable drawable) {
        // Bit 2 is one of the low four bits that make create reuse the side padding for the top.
        this.flags |= 2;
        // The custom title is inflated on first need; a title set earlier through setTitleText
        // went to the plain builder title, so it is replayed into the new view before the icon is
        // shown.
        if (this.titleView2 == null) {
            inflateTitleView();
            CharSequence charSequence = this.titleText;
            if (charSequence != null) {
                setTitleText(charSequence);
            }
        }
        ((ImageView) this.titleView2.findViewById(android.R.id.icon)).setImageDrawable(drawable);
        // 0 is View.VISIBLE.
        this.titleView2.findViewById(android.R.id.icon).setVisibility(0);
        // The custom title replaces any plain title set on the builder.
        this.dialogBuilder = this.dialogBuilder.setCustomTitle(this.titleView2);
        return this;
    }

    @Override
    public final DialogBuilder setTitle(CharSequence charSequence) {
        // Despite the method name the text goes to the message; bit 0x10 lies outside the low four
        // bits, so it leaves create's top padding unchanged.
        this.flags |= 0x10;
        this.dialogBuilder = this.dialogBuilder.setMessage(charSequence);
        return this;
    }

    @Override
    public final DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        // Bit 131072 makes updateDialog put the list in multiple-choice mode and check the rows
        // marked true in checkedItems.
        this.flags |= 131072;
        this.checkedItems = checkedItems;
        this.listener = listener;
        ContextWrapper contextWrapper = this.themedContext;
        TypedArray typedArray = contextWrapper.obtainStyledAttributes(null, StyleableIds.DIALOG_STYLEABLE, 0, 2131886994);
        int resourceId = typedArray.getResourceId(117, 2131558668);
        typedArray.recycle();
        // Items are copied into a new ArrayList, so later edits to the caller's array do not show;
        // a null items array throws from Arrays.asList.
        CheckedListAdapter checkedListAdapter = new CheckedListAdapter(this, contextWrapper, resourceId, new ArrayList<>(Arrays.asList(items)));
        // No builder listener is given; clicks reach listener through CheckedItemClickListener,
        // which updateDialog attaches.
        this.dialogBuilder = this.dialogBuilder.setAdapter(checkedListAdapter, null);
        return this;
    }

    @Override
    public final DialogBuilder setItems(ArrayList arrayList, EffectOptionClickListener effectOptionClickListener) {
        // Bit 262144 is shared with setSingleChoiceItems and makes updateDialog set single-choice
        // mode; it also keeps create from padding the scroll view.
        this.flags |= 262144;
        // The adapter is also kept in buttonHolder so create can give it a weak reference to the
        // built dialog.
        ItemAdapter itemAdapter = this.buttonHolder = new ItemAdapter(this.themedContext, arrayList, effectOptionClickListener);
        this.dialogBuilder = this.dialogBuilder.setAdapter(itemAdapter, null);
        return this;
    }

    @Override
    public final DialogBuilder setAdapter(DialogClickListener dialogClickListener) {
        // Despite its name this adds a negative button with the fixed string 2131820802 and the
        // given listener, setting the same bit 2097152 as setNegativeButton.
        this.flags |= 2097152;
        this.dialogBuilder = this.dialogBuilder.setNegativeButton(2131820802, dialogClickListener);
        return this;
    }

    @Override
    public final DialogBuilder setNegativeButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        this.flags |= 2097152;
        this.dialogBuilder = this.dialogBuilder.setNegativeButton(charSequence, onClickListener);
        return this;
    }

    @Override
    public final DialogBuilder setPositiveButton(CharSequence charSequence, DialogInterface.OnClickListener onClickListener) {
        this.flags |= 1048576;
        this.dialogBuilder = this.dialogBuilder.setPositiveButton(charSequence, onClickListener);
        return this;
    }

    @Override
    public final DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener onClickListener) {
        // Bit 262144 makes updateDialog put the list in single-choice mode.
        this.flags |= 262144;
        Context contextWrapper = this.themedContext;
        TypedArray typedArray = contextWrapper.obtainStyledAttributes(null, StyleableIds.DIALOG_STYLEABLE, 0, 2131886994);
        int resourceId = typedArray.getResourceId(114, 2131558673);
        typedArray.recycle();
        // Rows use the layout from attribute index 114 and the text1 view; the items are copied
        // into a new list, and checkedItem goes unchanged to the builder, where -1 selects no row.
        androidx.appcompat.app.SingleChoiceItemAdapter choiceAdapter = new androidx.appcompat.app.SingleChoiceItemAdapter(contextWrapper, resourceId, android.R.id.text1,
                new ArrayList(Arrays.asList(items)));
        this.flags |= 262144;
        this.dialogBuilder = this.dialogBuilder.setSingleChoiceItems(choiceAdapter, checkedItem, onClickListener);
        return this;
    }

    @Override
    public final DialogBuilder setRichMessage(SpannableStringBuilder spannableStringBuilder) {
        // Bit 4 is one of the low four bits, so create uses the side padding at the top.
        this.flags |= 4;
        // As in setIcon, an earlier title is replayed into the freshly inflated title view.
        if (this.titleView2 == null) {
            inflateTitleView();
            CharSequence charSequence = this.titleText;
            if (charSequence != null) {
                setTitleText(charSequence);
            }
        }
        ((TextView) this.titleView2.findViewById(2131362169)).setText(spannableStringBuilder);
        // TypefaceWeightUtils.l is given 55 here and 75 for the title text in setTitleText.
        TypefaceWeightUtils.l((TextView) this.titleView2.findViewById(2131362169), 55);
        this.titleView2.findViewById(2131362169).setVisibility(0);
        this.dialogBuilder = this.dialogBuilder.setCustomTitle(this.titleView2);
        return this;
    }

    @Override
    public final DialogBuilder setCancelable() {
        // Nothing about cancelling is set here: it sets bit 1 and shows the fixed string
        // 2131822334 as the title.
        this.flags |= 1;
        setTitleText(this.themedContext.getText(2131822334));
        return this;
    }

    @Override
    public final DialogBuilder setTips(CharSequence charSequence) {
        // Same as setTitleText, returning the builder for chaining.
        setTitleText(charSequence);
        return this;
    }

    @Override
    public final DialogBuilder setCustomView(View view) {
        // Bit 524288 is dropped by the modulo in create, so a custom view alone does not stop the
        // scroll view padding.
        this.flags |= 524288;
        // The builder's own scrollView is passed as-is because create pads it; any other view is
        // wrapped in a vertical LinearLayout that fills the width, wraps its height and gets fixed
        // padding on all four sides.
        if (this.scrollView != view) {
            LinearLayout linearLayout = new LinearLayout(this.themedContext);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
            linearLayout.setOrientation(1);
            ParserUtil.setViewPadding(linearLayout, 2131166125, 2131166125, 2131166125, 2131165900);
            linearLayout.addView(view);
            this.dialogBuilder = this.dialogBuilder.setView(linearLayout);
            return this;
        }
        this.dialogBuilder = this.dialogBuilder.setView(view);
        return this;
    }

    @Override
    public final void updateDialog(Dialog dialog) {
        // Buttons -1, -2 and -3 are AlertDialog's positive, negative and neutral buttons.
        boolean defaultStyle = this.isDefaultStyle;
        boolean destructive = this.isDestructive;
        Context contextWrapper = this.themedContext;
        try {
            // Dialogs that are not an AlertDialog are left untouched.
            if (dialog instanceof AlertDialog) {
                boolean foldScreen = DialogUtils.isFoldScreen(contextWrapper);
                int index = 0;
                int customColorId;
                // customColorId stays 0 unless isFoldScreen holds and the GlobalThemeUtils.e
                // lookup returns a non-zero id.
                if (foldScreen) {
                    customColorId = GlobalThemeUtils.e(contextWrapper, "dialog_btn_text_normal_light", "color", "vivo");
                } else {
                    customColorId = 0;
                }
                // At 13 or more from ClientUtilsShortcuts.C the styling depends on
                // SystemStyleConfig and the two style fields; below that only text colours are
                // set.
                if (com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(contextWrapper) >= 13.0F) {
                    if (SystemStyleConfig.r && customColorId == 0 && (!SystemStyleConfig.k || !SystemStyleConfig.h())) {
                        int accentColor = SystemStyleConfig.d(contextWrapper);
                        // Neither style field set: all three buttons get the same colour.
                        if (!defaultStyle && !destructive) {
                            ((AlertDialog) dialog).getButton(-1).setTextColor(customColorId != 0 ? contextWrapper.getResources().getColor(customColorId) : accentColor);
                            ((AlertDialog) dialog).getButton(-2).setTextColor(customColorId != 0 ? contextWrapper.getResources().getColor(customColorId) : accentColor);
                            ((AlertDialog) dialog).getButton(-3).setTextColor(customColorId != 0 ? contextWrapper.getResources().getColor(customColorId) : accentColor);
                        } else {
                            // Destructive wins over default style when both are true.
                            if (destructive) {
                                ((AlertDialog) dialog).getButton(-1).setTextColor(contextWrapper.getResources().getColor(2131100876));
                                ((AlertDialog) dialog).getButton(-1).setBackground(contextWrapper.getResources().getDrawable(2131232796));
                            } else {
                                ((AlertDialog) dialog).getButton(-1).setTextColor(accentColor);
                                Drawable drawable = contextWrapper.getResources().getDrawable(2131232797);
                                // Only a GradientDrawable gets the stroke, of width
                                // CommonUtilsAliases.r(3.0F) in the accent colour; any other
                                // drawable is set unchanged.
                                if (drawable instanceof GradientDrawable) {
                                    ((GradientDrawable) drawable).setStroke(com.bumptech.glide.CommonUtilsAliases.r(3.0F), accentColor);
                                }
                                ((AlertDialog) dialog).getButton(-1).setBackground(drawable);
                            }
                            ((AlertDialog) dialog).getButton(-2).setTextColor(contextWrapper.getResources().getColor(2131100874));
                            ((AlertDialog) dialog).getButton(-3).setTextColor(contextWrapper.getResources().getColor(2131100874));
                        }
                    } else if (!defaultStyle && !destructive) {
                        // Only the positive button is changed here, through TypefaceWeightUtils.k;
                        // its colours stay as the dialog drew them.
                        TypefaceWeightUtils.k(((AlertDialog) dialog).getButton(-1));
                    } else {
                        // Same rules as the branch above, except the default-style positive text
                        // takes the fixed colour 2131100878 with no stroke, and the positive
                        // button then gets TypefaceWeightUtils.l with 70.
                        if (destructive) {
                            ((AlertDialog) dialog).getButton(-1).setTextColor(contextWrapper.getResources().getColor(2131100876));
                            ((AlertDialog) dialog).getButton(-1).setBackground(contextWrapper.getResources().getDrawable(2131232796));
                        } else {
                            ((AlertDialog) dialog).getButton(-1).setTextColor(contextWrapper.getResources().getColor(2131100878));
                            ((AlertDialog) dialog).getButton(-1).setBackground(contextWrapper.getResources().getDrawable(2131232797));
                        }
                        TypefaceWeightUtils.l(((AlertDialog) dialog).getButton(-1), 70);
                        ((AlertDialog) dialog).getButton(-2).setTextColor(contextWrapper.getResources().getColor(2131100874));
                        ((AlertDialog) dialog).getButton(-3).setTextColor(contextWrapper.getResources().getColor(2131100874));
                    }
                } else {
                    // The negative and neutral buttons take the fold-screen colour when one was
                    // found, else the accent colour.
                    int accentColor = SystemStyleConfig.d(contextWrapper);
                    if (destructive) {
                        ((AlertDialog) dialog).getButton(-1).setTextColor(contextWrapper.getResources().getColor(2131100876));
                    } else {
                        ((AlertDialog) dialog).getButton(-1).setTextColor(accentColor);
                    }
                    ((AlertDialog) dialog).getButton(-2).setTextColor(customColorId != 0 ? contextWrapper.getResources().getColor(customColorId) : accentColor);
                    ((AlertDialog) dialog).getButton(-3).setTextColor(customColorId != 0 ? contextWrapper.getResources().getColor(customColorId) : accentColor);
                }
                int flags = this.flags;
                // Multiple-choice wins: the method returns after this set-up, so the single-choice
                // bit is not checked.
                if ((flags & 131072) == 131072) {
                    ListView listView = ((AlertDialog) dialog).getListView();
                    // 2 is ListView.CHOICE_MODE_MULTIPLE.
                    listView.setChoiceMode(2);
                    // Only true entries are set, so every other row starts unchecked; a null
                    // checkedItems throws here and lands in the catch below.
                    while (index < this.checkedItems.length) {
                        boolean checked = this.checkedItems[index];
                        if (checked) {
                            listView.setItemChecked(index, checked);
                        }
                        index++;
                    }
                    if (this.listener != null) {
                        // Without a listener the list still toggles checks, but checkedItems is no
                        // longer updated.
                        listView.setOnItemClickListener(new CheckedItemClickListener(this, listView, dialog));
                        return;
                    }
                    return;
                }
                // Bit 262144 from setItems or setSingleChoiceItems selects
                // ListView.CHOICE_MODE_SINGLE, which is 1.
                if ((flags & 262144) == 262144) {
                    ((AlertDialog) dialog).getListView().setChoiceMode(1);
                }
            }
            return;
        } catch (Throwable th) {
            // Any Throwable from above is logged with its text and swallowed, so the steps after
            // the throwing line are skipped.
            WidgetLogUtils.d("error = " + th.toString());
            return;
        }
    }

    /**
     * Reads the title layout from attribute index 107, falling back to 2131558681, and inflates it
     * with no parent, so the root's layout attributes wait until the view is attached.
     */
    public final void inflateTitleView() {
        Context contextWrapper = this.themedContext;
        TypedArray typedArray = contextWrapper.obtainStyledAttributes(null, StyleableIds.DIALOG_STYLEABLE, 0, 2131886994);
        int resourceId = typedArray.getResourceId(107, 2131558681);
        typedArray.recycle();
        this.titleView2 = LayoutInflater.from(contextWrapper).inflate(resourceId, null);
    }

    /**
     * Bit 1 is one of the bits create tests through flags % 16; each call overwrites titleText.
     */
    public final void setTitleText(CharSequence charSequence) {
        this.flags |= 1;
        this.titleText = charSequence;
        View view = this.titleView2;
        // With a custom title view the text goes into it, made visible (0 is View.VISIBLE) with
        // TypefaceWeightUtils.l at 75; without one the plain builder title is used, and setIcon or
        // setRichMessage replays titleText later.
        if (view != null) {
            ((TextView) view.findViewById(2131361883)).setText(this.titleText);
            this.titleView2.findViewById(2131361883).setVisibility(0);
            TypefaceWeightUtils.l((TextView) this.titleView2.findViewById(2131361883), 75);
            this.dialogBuilder = this.dialogBuilder.setCustomTitle(this.titleView2);
            return;
        }
        this.dialogBuilder = this.dialogBuilder.setTitle(charSequence);
    }
}
