/*
 * Collects dialog settings into the AlertParams held by helper.target and records which ones were
 * set as bits in flags; create() then copies them onto a new VDialog's DialogController. Each
 * setter stores one value and most of them OR in a flag bit, and calling a setter again overwrites
 * the earlier value. The list setters also keep their ItemAdapter in buttonHolder, so that
 * create() can give it a weak reference to the finished dialog. addCheckBox builds a checkbox row
 * inside scrollView and makes that scroll view the custom view. create() reads flags again to
 * choose the scroll view padding, so every setter has to run before it.
 */
package app.dialog;

import alert.TaggedHolder;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import callback.DialogClickListener;
import choice.EffectOptionClickListener;

import app.analytics.DeviceHelper;

import com.torviria.resmap.ConfigMonitor;
import com.torviria.resmap.attr.BaseViewAttr;
import com.torviria.resmap.attr.ParserUtil;
import com.torviria.resmap.attr.TextViewAttr;
import com.torviria.resmap.attr.ViewAttrConstant;
import com.torviria.widget.dialog.RecycleListView;
import com.vivo.tws.privacy.view.PrivacyKeyListener;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 警告弹窗构建器
 *
 * 提供弹窗 UI 构建能力，包括标题、消息、图标、按钮、列表、复选框和自定义视图，
 * 配置完成后调用 {@link #create()} 创建弹窗实例。
 */
public final class AlertDialogBuilder extends DialogBuilder {

    /** 弹窗参数持有者，存储所有配置参数 */
    public TaggedHolder helper = null;

    /**
     * 构造函数
     *
     * @param context    上下文环境
     * @param themeResId 主题资源 ID
     */
    public AlertDialogBuilder(Context context, int themeResId) {
        super(context, themeResId);
        // A positive themeResId is used as the style directly, while zero or a negative value is
        // passed to getStyleForType to choose one; for example, 0 becomes getStyleForType(0).
        helper = new TaggedHolder(themedContext, themeResId > 0 ? themeResId : 
                getStyleForType(themeResId));
    }

    /**
     * 在内容区域下方添加一个复选框，并把内容区域设置为自定义视图
     *
     * @return 构建器实例，支持链式调用
     */
    public AlertDialogBuilder addCheckBox() {
        flags |= 0x800;
        CharSequence text = themedContext.getText(2131821362);
        flags |= 0x800;
        // The scroll view is created here only when no earlier step has made it, so repeated calls
        // reuse the same one.
        if (scrollView == null) {
            initScrollView();
        }
        int[] styleable = StyleableIds.DIALOG_STYLEABLE;
        Context context = themedContext;
        // Each getResourceId below falls back to its given default resource when the theme leaves
        // that index unset.
        TypedArray typedArray = context.obtainStyledAttributes(null, styleable, 0,
                DialogBuilder.getThemeResId(context));
        int layoutResId = typedArray.getResourceId(116, 2131558682);
        int textAppearanceResId = typedArray.getResourceId(62, 2131886926);
        // The text colour comes from index 63 in day mode and index 64 in night mode, and both
        // share the same default.
        int textColorResId = typedArray.getResourceId(!DialogUtils.isNightMode(context) ? 63 : 64, 2131100207);
        // The TypedArray is recycled only after all three ids are read, because reading from a
        // recycled array throws.
        typedArray.recycle();
        View view = View.inflate(context, layoutResId, null);
        ViewGroup group = (LinearLayout) view.findViewById(2131362115);
        DialogHolder2 holder = new DialogHolder2();
        holder.checkBox = new TextColorCheckBox(context, 6);
        // The same holder is both checkBoxHolder and an entry in buttonList, so code that reaches
        // either one sees the same checkbox.
        checkBoxHolder = holder;
        buttonList.add(holder);
        TextColorCheckBox checkBox = checkBoxHolder.checkBox;
        if (checkBox != null) {
            // The colour is set before setTextAppearance on purpose:
            // TextColorCheckBox.setTextAppearance reapplies a non-zero textColorRes after the
            // appearance has replaced the text colour.
            checkBox.setTextColorResId(textColorResId);
        }
        checkBox.setTextAppearance(context, textAppearanceResId);
        // The 11 sp size on tablets is set after the appearance has been applied; applying the
        // appearance afterwards would replace it.
        if (DeviceHelper.isDeviceType("tablet")) {
            checkBox.setTextSize(11.0F);
        }
        checkBox.setText(text);
        BaseViewAttr viewAttr = ParserUtil.getOrCreateViewAttr(checkBox);
        viewAttr.setPaddingActiveMode(ViewAttrConstant.createActiveMode(false));
        // The text colour mode is changed only when the attribute is a TextViewAttr and
        // DialogUtils.cachedFlag is false; otherwise only the padding mode is set.
        if (viewAttr instanceof TextViewAttr && !DialogUtils.cachedFlag) {
            ((TextViewAttr) viewAttr)
                    .setTextColorActiveMode(ViewAttrConstant.createActiveMode(false, false, false, false, true));
        }
        checkBox.setPaddingRelative(com.bumptech.glide.CommonUtilsAliases.r(6.0F), 0, 0, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The checkbox is wrap_content and centred inside the inflated group, and the whole row is
        // appended after any views contentLayout already holds.
        params.gravity = Gravity.CENTER;
        group.addView(checkBoxHolder.checkBox, params);
        contentLayout.addView(view);
        // Making scrollView the custom view stores it in params.view and sets bit 0x80000
        // (524288), which create() removes with flags % 524288 when it chooses padding.
        setCustomView(scrollView);
        return this;
    }

    /**
     * 设置消息文本（资源 ID）
     *
     * @param resId 消息文本资源 ID
     * @return 构建器实例，支持链式调用
     */
    public AlertDialogBuilder setMessageRes(int resId) {
        // Only this resource variant sets bit 0x20; setMessage(String) passes its text to
        // setSubtitle without touching flags.
        flags |= 0x20;
        return (AlertDialogBuilder) super.setSubtitle(themedContext.getText(resId));
    }

    /**
     * 设置消息文本
     *
     * @param message 消息文本
     * @return 构建器实例，支持链式调用
     */
    public AlertDialogBuilder setMessage(String message) {
        return (AlertDialogBuilder) super.setSubtitle(message);
    }

    /**
     * 设置消息文本（CharSequence）
     *
     * @param message 消息文本
     * @return 构建器实例，支持链式调用
     */
    public AlertDialogBuilder setMessageSequence(CharSequence message) {
        // The text goes to setSummary rather than setSubtitle, so it fills a different slot from
        // setMessage.
        return (AlertDialogBuilder) super.setSummary(message);
    }

    @Override
    public DialogBuilder setSummary(CharSequence summary) {
        return (AlertDialogBuilder) super.setSummary(summary);
    }

    /**
     * 设置小标题文本（资源 ID）
     *
     * @param resId 小标题文本资源 ID
     * @return 构建器实例，支持链式调用
     */
    public AlertDialogBuilder setSubMessageRes(int resId) {
        flags |= 0x40;
        // Bit 0x40 is set only by this resource variant; setSubMessage(String) reaches the same
        // setMessage without setting it.
        return (AlertDialogBuilder) super.setMessage(themedContext.getText(resId));
    }

    /**
     * 设置小标题文本
     *
     * @param message 小标题文本
     * @return 构建器实例，支持链式调用
     */
    public AlertDialogBuilder setSubMessage(String message) {
        return (AlertDialogBuilder) super.setMessage(message);
    }

    /**
     * 设置图标图片，调用 setIconImage 方法
     *
     * @param icon 图标图片
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setIcon(Drawable icon) {
        setIconImage(icon);
        return this;
    }
    /**
     * 设置标题文本（资源 ID）
     *
     * @param resId 标题资源 ID
     */
    public void setTitleRes(int resId) {
        flags |= 0x1;
        AlertParams params = (AlertParams) helper.target;
        // The text is resolved once, here, through params.context, and the stored CharSequence is
        // what create() shows.
        params.title = params.context.getText(resId);
    }

    /**
     * 设置标题文本
     *
     * @param title 标题文本
     */
    public void setTitle2(CharSequence title) {
        flags |= 0x1;
        ((AlertParams) helper.target).title = title;
    }

    /**
     * 设置小标题文本，调用 setSubTitleText 方法
     *
     * @param title 小标题文本
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setTitle(CharSequence title) {
        // The text is stored in params.message, not params.title, so create() shows it in the
        // message view.
        setSubTitleText(title);
        return this;
    }

    /**
     * 设置富文本消息
     *
     * @param message 富文本消息
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setRichMessage(SpannableStringBuilder message) {
        // Bit 0x4 lies within flags % 16, so when create() pads scrollView, a rich message makes
        // the top padding use the fixed resource.
        flags |= 0x4;
        ((AlertParams) helper.target).spannedMessage = message;
        return this;
    }

    /**
     * 设置提示文本（标题）
     *
     * 调用 setTitle2 方法
     *
     * @param tips 提示文本
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setTips(CharSequence tips) {
        setTitle2(tips);
        return this;
    }

    /**
     * 设置自定义视图
     *
     * 调用 setCustomView2 方法
     *
     * @param view 自定义视图
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setCustomView(View view) {
        setCustomView2(view);
        return this;
    }

    /**
     * 设置自定义视图
     *
     * @param view 自定义视图
     */
    public void setCustomView2(View view) {
        // Bit 0x80000 equals 524288, the modulus create() applies to flags, so this bit never
        // affects the padding check.
        flags |= 0x80000;
        ((AlertParams) helper.target).view = view;
    }

    /**
     * 设置弹窗为不可取消
     */
    public void setNotCancelable() {
        ((AlertParams) helper.target).cancelable = false;
    }

    /**
     * 把标题设置为默认的提示文本
     *
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setCancelable() {
        setTitleRes(2131822334);
        return this;
    }

    /**
     * 设置图标图片
     *
     * @param icon 图标图片
     */
    public void setIconImage(Drawable icon) {
        // Bit 0x2 is one of the low four bits that create() tests with flags % 16 to choose the
        // fixed top padding.
        flags |= 0x2;
        ((AlertParams) helper.target).icon = icon;
    }

    /**
     * 设置小标题文本（资源 ID）
     *
     * @param resId 小标题资源 ID
     */
    public void setSubTitleRes(int resId) {
        flags |= 0x10;
        AlertParams params = (AlertParams) helper.target;
        params.message = params.context.getText(resId);
    }

    /**
     * 设置小标题文本
     *
     * @param text 小标题文本内容
     */
    public void setSubTitleText(CharSequence text) {
        // Bit 0x10 is 16, and 16 % 16 is 0, so a message does not change the top padding the way a
        // title, icon or rich message does.
        flags |= 0x10;
        ((AlertParams) helper.target).message = text;
    }

    /**
     * 设置 Dismiss 监听器
     *
     * 在弹窗关闭时触发
     *
     * @param listener Dismiss 监听器
     */
    public void setDismissListener(DialogInterface.OnDismissListener listener) {
        ((AlertParams) helper.target).onDismissListener = listener;
    }

    /**
     * 设置 Positive 按钮（国际化字符串版本）
     *
     * @param text     按钮文本资源 ID
     * @param listener 点击监听器
     */
    public void setPositiveButtonRes(int text, DialogInterface.OnClickListener listener) {
        flags |= 0x100000;
        // This local variable named helper shadows the field and holds the AlertParams, not the
        // TaggedHolder.
        AlertParams helper = (AlertParams) this.helper.target;
        helper.positiveButtonText = helper.context.getText(text);
        helper.positiveButtonListener = listener;
    }

    /**
     * 设置 Positive 按钮
     *
     * @param text       按钮文本
     * @param listener   点击监听器
     */
    public void setPositiveButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        // Bit 0x100000 is 1048576, the bound that create() compares flags with: positive alone
        // (1048576) keeps the themed bottom padding, but positive plus title (1048577) uses the
        // fixed one.
        flags |= 0x100000;
        AlertParams params = (AlertParams) helper.target;
        params.positiveButtonText = text;
        params.positiveButtonListener = listener;
    }

    /**
     * 设置 Negative 按钮（国际化字符串版本）
     *
     * @param text     按钮文本资源 ID
     * @param listener 点击监听器
     */
    public void setNegativeButtonRes(int text, DialogInterface.OnClickListener listener) {
        // Bit 0x200000 alone already exceeds 1048576, so whenever create() pads scrollView, a
        // negative button gives it the fixed bottom padding.
        flags |= 0x200000;
        AlertParams params = (AlertParams) helper.target;
        params.negativeButtonText = params.context.getText(text);
        params.negativeButtonListener = listener;
    }

    /**
     * 设置 Neutral 按钮（国际化字符串版本）
     *
     * @param text     按钮文本资源 ID
     * @param listener 点击监听器
     */
    public void setNeutralButton(int text, DialogInterface.OnClickListener listener) {
        // Bit 0x400000, like the negative button bit, pushes flags above 1048576.
        flags |= 0x400000;
        AlertParams params = (AlertParams) helper.target;
        params.neutralButtonText = params.context.getText(text);
        params.neutralButtonListener = listener;
    }

    /**
     * 设置 Negative 按钮
     *
     * @param text       按钮文本
     * @param listener   点击监听器
     */
    public void setNegativeButton2(CharSequence text, DialogInterface.OnClickListener listener) {
        flags |= 0x200000;
        AlertParams params = (AlertParams) helper.target;
        params.negativeButtonText = text;
        params.negativeButtonListener = listener;
    }

    /**
     * 调用 setPositiveButton2 方法设置 Positive 按钮
     *
     * @param text       按钮文本
     * @param listener   点击监听器
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setPositiveButton2(text, listener);
        return this;
    }

    /**
     * 调用 setNegativeButton2 方法设置 Negative 按钮
     *
     * @param text       按钮文本
     * @param listener   点击监听器
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        setNegativeButton2(text, listener);
        return this;
    }

    /**
     * 使用默认文本设置取消（Negative）按钮
     *
     * @param listener 点击监听器
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setAdapter(DialogClickListener listener) {
        // The default text resource goes to the negative button, and the DialogClickListener is
        // passed as that button's DialogInterface.OnClickListener.
        setNegativeButtonRes(2131820802, listener);
        return this;
    }

    /**
     * 设置普通列表框
     *
     * @param items    列表项数据
     * @param listener 点击监听器
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setItems(ArrayList items, EffectOptionClickListener listener) {
        flags |= 0x40000;
        ItemAdapter adapter = new ItemAdapter(themedContext, items, listener);
        // Keeping the adapter in buttonHolder lets create() hand it a weak reference to the
        // dialog.
        buttonHolder = adapter;
        AlertParams params = (AlertParams) helper.target;
        // With checkable true, create() puts the list in single choice mode; clearing
        // itemClickListener means no DialogItemClickListener is attached, so the listener reaches
        // clicks only through the adapter.
        params.checkable = true;
        params.adapter = adapter;
        params.itemClickListener = null;
        return this;
    }

    /**
     * 设置单选列表框
     *
     * @param items       列表项文本数组
     * @param checkedItem 默认选中的项索引
     * @param listener    点击监听器
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        setSingleChoiceItems2(items, checkedItem, listener);
        return this;
    }

    /**
     * 设置单选列表框
     *
     * @param items       列表项文本数组
     * @param checkedItem 默认选中的项索引
     * @param listener    点击监听器
     */
    public void setSingleChoiceItems2(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        flags |= 0x40000;
        // 字符数组转换为数据对象数组
        int size = items.length;
        ArrayList<ItemData> listData = new ArrayList<>();
        // One item is checked only when checkedItem is a valid index. For example, three items
        // with checkedItem 1 give false, true, false, while -1 or 3 leaves every item unchecked.
        for (int i = 0; i < size; i++) {
            ItemData itemData = new ItemData();
            // A null element throws here, because toString() is called on it directly.
            itemData.title = items[i].toString();
            itemData.checked = i == checkedItem;
            listData.add(itemData);
        }
        ItemAdapter adapter = new ItemAdapter(themedContext, listData, listener);
        buttonHolder = adapter;
        AlertParams params = (AlertParams) helper.target;
        params.checkable = true;
        params.adapter = adapter;
        params.itemClickListener = null;
    }

    /**
     * 设置多选列表框
     *
     * @param items        列表项文本数组
     * @param checkedItems 每项的选中状态数组
     * @param listener     选中状态改变监听器
     * @return 构建器实例，支持链式调用
     */
    @Override
    public DialogBuilder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, DialogInterface.OnMultiChoiceClickListener listener) {
        flags |= 0x20000;
        ArrayList<ItemData> listData = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            ItemData itemData = new ItemData();
            itemData.title = items[i].toString();
            // checkedItems needs at least items.length entries, or this line throws
            // ArrayIndexOutOfBoundsException.
            itemData.checked = checkedItems[i];
            listData.add(itemData);
        }
        // The adapter is filled field by field here. checkable is left untouched, so a value
        // set by an earlier call stays in place.
        ItemAdapter adapter = new ItemAdapter();
        adapter.selectedIndex = -1;
        adapter.summaryPaddingBottom = 0;
        adapter.titleMinHeight = 0;
        adapter.summaryMinHeight = 0;
        adapter.cachedRef = null;
        // The styled attributes come from one of two fixed theme resources, chosen by
        // DialogUtils.isVersionAtLeast17, rather than from the context's current theme.
        int themeResId = DialogUtils.isVersionAtLeast17(themedContext)
                ? 2131887016 : 2131886994;
        TypedArray typedArray = themedContext.obtainStyledAttributes(null,
                StyleableIds.DIALOG_STYLEABLE, 0, themeResId);
        adapter.titleMinHeight = typedArray.getResourceId(52, 2131166026);
        typedArray.getResourceId(51, 2131166026);
        adapter.summaryMinHeight = typedArray.getResourceId(48, 2131166014);
        typedArray.recycle();
        // The context is held through a WeakReference, so the adapter does not keep it alive on
        // its own.
        adapter.contextRef = new WeakReference<>(themedContext);
        adapter.inflater = LayoutInflater.from(themedContext);
        adapter.items = listData;
        // The caller's array itself is stored, not a copy, so the adapter and the caller share one
        // boolean array.
        adapter.checkedStates = checkedItems;
        adapter.preferenceAdapter = listener;
        adapter.summaryPaddingBottom = com.torviria.core.utils.WidgetUtils.M(themedContext, 2131166090);
        buttonHolder = adapter;
        AlertParams params = (AlertParams) helper.target;
        params.adapter = adapter;
        params.itemClickListener = null;
        return this;
    }

    /**
     * 设置更新回调，此构建器不做任何处理
     *
     * @param dialog 弹窗实例
     */
    @Override
    public void updateDialog(Dialog dialog) {
    }


    /**
     * 创建弹窗实例
     *
     * @return 配置好的弹窗实例
     */
    @Override
    public VDialog create() {
        TaggedHolder holder = helper;
        AlertParams params = (AlertParams) holder.target;
        VDialog dialog = new VDialog(params.context, holder.index);
        DialogController controller = dialog.controller;
        CharSequence title = params.title;
        // Each value is copied only when it is set, so unset values leave the controller's
        // defaults in place; existing views are updated as well.
        if (title != null) {
            controller.title = title;
            TextView titleView = controller.titleView;
            if (titleView != null) {
                titleView.setText(title);
            }
        }
        SpannableStringBuilder spannedMessage = params.spannedMessage;
        // The rich message is written to messageView first. If a plain message is also set, the
        // step below writes to the same view and replaces this text there.
        if (spannedMessage != null) {
            controller.spannedMessage = spannedMessage;
            TextView spannedMessageView = controller.messageView;
            if (spannedMessageView != null) {
                spannedMessageView.setText(spannedMessage);
            }
        }
        Drawable icon = params.icon;
        if (icon != null) {
            controller.icon = icon;
            // Setting a drawable clears controller.iconId, and a non-zero params.iconId is applied
            // afterwards, so the icon id takes effect last.
            controller.iconId = 0;
            ImageView iconView = controller.iconView;
            if (iconView != null) {
                iconView.setVisibility(View.VISIBLE);
                controller.iconView.setImageDrawable(icon);
            }
        }
        int iconId = params.iconId;
        if (iconId != 0) {
            controller.setIcon(iconId);
        }
        CharSequence message = params.message;
        if (message != null) {
            controller.message = message;
            TextView messageView = controller.messageView;
            if (messageView != null) {
                messageView.setText(message);
            }
        }
        CharSequence positiveText = params.positiveButtonText;
        // Each button is added only when its text is non-null, so a listener set without text is
        // dropped.
        if (positiveText != null) {
            controller.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, params.positiveButtonListener);
        }
        CharSequence negativeText = params.negativeButtonText;
        if (negativeText != null) {
            controller.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, params.negativeButtonListener);
        }
        CharSequence neutralText = params.neutralButtonText;
        if (neutralText != null) {
            controller.setButton(DialogInterface.BUTTON_NEUTRAL, neutralText, params.neutralButtonListener);
        }
        // A list is built when either raw items or an adapter exists. The layout chosen from
        // checkable is used only when no adapter was supplied, in which case ChoiceAdapter is
        // built from a copy of params.items.
        if (params.items != null || params.adapter != null) {
            RecycleListView listView = (RecycleListView) params.inflater.inflate(controller.listLayout, null);
            listView.setNeedSpecialMeasure(false);
            int itemLayout = params.checkable ? controller.singleChoiceItemLayout : controller.listItemLayout;
            BaseAdapter adapter = params.adapter;
            controller.adapter = adapter == null
                    ? new ChoiceAdapter(params, params.context, itemLayout,
                            new ArrayList<>(Arrays.asList(params.items)), listView, controller)
                    : adapter;
            controller.checkedItem = params.checkedItem;
            // Each list setter in this class sets itemClickListener to null, so after any of them
            // no DialogItemClickListener is attached here.
            if (params.itemClickListener != null) {
                listView.setOnItemClickListener(new androidx.appcompat.app.DialogItemClickListener(params, 1, controller));
            }
            // Single choice mode depends on checkable alone, so a multi choice list also gets it
            // if an earlier call left checkable true.
            if (params.checkable) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            }
            controller.listView = listView;
        }
        View customView = params.view;
        if (customView != null) {
            controller.customView = customView;
            // viewSpacingSpecified is reset to false whenever a custom view is present.
            controller.viewSpacingSpecified = false;
        }
        dialog.setCancelable(params.cancelable);
        // A cancelable dialog is also cancelled by outside touches; when cancelable is false, the
        // outside-touch setting is left as it was.
        if (params.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        dialog.setOnCancelListener(params.cancelListener);
        dialog.setOnDismissListener(params.onDismissListener);
        PrivacyKeyListener keyListener = params.onKeyListener;
        if (keyListener != null) {
            dialog.setOnKeyListener(keyListener);
        }
        super.adjustDialogLayout(dialog);
        //设置排版间距
        if (scrollView != null) {
            // For non-negative flags, flags % 524288 keeps the bits below 0x80000, which drops the
            // custom view bit. Padding is applied only when the remainder is at most 32768. For
            // example, title plus checkbox (0x1, 0x800 and 0x80000) leaves 2049 and passes, while
            // a list bit (0x20000 or 0x40000) leaves at least 131072 and skips it.
            if (flags % 524288 <= 32768) {
                TypedArray typedArray = themedContext.obtainStyledAttributes(null,
                        StyleableIds.DIALOG_STYLEABLE, 0, DialogBuilder.getThemeResId(themedContext));
                int topPaddingResId;
                int bottomPaddingResId;
                // Bit 0x2000 selects attribute indices 60 and 59 instead of 33 and 27, each pair
                // with its own defaults.
                if ((flags & 0x2000) == 0x2000) {
                    topPaddingResId = typedArray.getResourceId(60, 2131166045);
                    bottomPaddingResId = typedArray.getResourceId(59, 2131166042);
                } else {
                    topPaddingResId = typedArray.getResourceId(33, 2131165961);
                    bottomPaddingResId = typedArray.getResourceId(27, 2131165944);
                }
                typedArray.recycle();
                ScrollView view = scrollView;
                int currentFlags = flags;
                // The top argument falls back to 2131166125 when flags % 16 > 0, which means bit
                // 0x1, 0x2, 0x4 or 0x8 is set. The last argument falls back to it when flags >
                // 1048576; otherwise the themed values read above are used.
                ParserUtil.setViewPadding(view, 2131166125,
                        currentFlags % 16 > 0 ? 2131166125 : topPaddingResId, 2131166125,
                        currentFlags > 1048576 ? 2131166125 : bottomPaddingResId);
            }
        }
        // On tablets, the fixImeAnimForPad field of the window attributes is set through
        // reflection. If that fails, the exception is caught and only logged, and creation
        // continues.
        if (DeviceHelper.isDeviceType("tablet")) {
            WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
            try {
                Field field = attributes.getClass().getDeclaredField("fixImeAnimForPad");
                field.setAccessible(true);
                field.set(attributes, Boolean.TRUE);
            } catch (Exception e) {
                com.torviria.core.utils.WidgetLogUtils.d("Exception in fixImeAnimForPad");
            }
        }
        // The superclass's clickListener becomes the show listener, replacing any show listener
        // set on this dialog earlier.
        dialog.setOnShowListener(clickListener);
        //给适配器添加弹窗对象引用
        ItemAdapter buttonHolder = this.buttonHolder;
        if (buttonHolder != null) {
            // The adapter gets the dialog only through a WeakReference, so it does not keep the
            // dialog alive; when buttonHolder is null, this step is skipped.
            buttonHolder.cachedRef = new WeakReference<>(dialog);
        }
        ConfigMonitor.get().onDialogCreate(dialog);
        return dialog;
    }

}
