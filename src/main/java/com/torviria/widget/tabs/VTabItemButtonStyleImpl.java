/*
 * Builds a tab-indicator item that renders as a state button. The constructor picks a themed
 * context, resolves four colors and several sizes, and hands the colors to buttonHelper in the
 * order normal, pressed, text, main. setSelected switches font weight, marquee and button
 * animation on each selection change. setPadding2 and setOffset let the tab layout replace the
 * colors and corner radius afterwards.
 */
package com.torviria.widget.tabs;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.ByteUtils;
import com.torviria.core.utils.ColorAlphaUtils;
import com.torviria.core.utils.ConfigCallback;
import com.torviria.core.utils.UploadLogViewModel;
import com.torviria.resmap.ResMapManager;
import com.torviria.widget.button.VButton;
import com.vivo.ai.skillkit.client.ClientUtils;

import app.analytics.DeviceHelper;
import app.tabindicator.TabItemView;

public class VTabItemButtonStyleImpl extends VButton implements TabItemView {

    
    public Context context;
    public final TextView textView;
    public int normalColor;
    public int textColor;
    public int mainColor;
    public int pressedColor;
    public float radius;

    
    public VTabItemButtonStyleImpl(Context context, AttributeSet attrs) {
        super(context, attrs, 2131886919);
        this.context = context;
        if (!ConfigCallback.isApplyGlobalTheme(context)) {
            // Without a global theme the context is swapped, and the local parameter is reassigned
            // below so every later lookup in the constructor uses the swapped one.
            this.context = ResMapManager.byRomVer(context);
        }
        context = this.context;

        textView = getButtonTextView();

        textColor = ByteUtils.getColor(context, 2131100546);
        mainColor = UploadLogViewModel.getThemeMainColor(context);
        normalColor = ByteUtils.getColor(context, 2131100545);
        pressedColor = ColorAlphaUtils.withAlpha(mainColor, 0.15f);

        if (ConfigCallback.isApplyGlobalTheme(this.context)) {
            mainColor = ByteUtils.getColor(context, 2131100157); // 当前主题色
            // Equality with this exact color switches to named color resources looked up by
            // identifier in another package; there pressed becomes the new main color at 20% alpha
            // and normal the new text color at 20% alpha. Any other theme color takes text, normal
            // and pressed from fixed resources instead.
            if (mainColor == Color.parseColor("#579CF8")) {
                mainColor = ByteUtils.getColor(context, ConfigCallback.getIdentifier(context, "title_btn_text_defualt_normal_light", "color", "vivo"));
                textColor = ByteUtils.getColor(context, ConfigCallback.getIdentifier(context, "text_menu_color", "color", "vivo"));

                pressedColor = ColorAlphaUtils.withAlpha(mainColor, 0.2f);
                normalColor = ColorAlphaUtils.withAlpha(textColor, 0.2f);
            } else {
                textColor = ByteUtils.getColor(context, 2131100173);
                normalColor = ByteUtils.getColor(context, 2131100169);
                pressedColor = ByteUtils.getColor(context, 2131100155);

            }
        }
        radius = ByteUtils.getDimensionPixelSize(context, 2131166724);

        // Applied once the theme branch has settled all four values; later changes come through
        // setPadding2.
        buttonHelper.setStateButtonColor(normalColor, pressedColor, textColor, mainColor);

        int minWidthResId = 2131166723;
        // Tablets use a different minimum-width dimension; the minimum height is the same on all
        // devices.
        if (DeviceHelper.isDeviceType("tablet")) {
            minWidthResId = 2131166725;
        }
        setMinWidth(ByteUtils.getDimensionPixelSize(context, minWidthResId));
        setMinHeight(ByteUtils.getDimensionPixelSize(context, 2131166722));
        setMarqueeIsCoverCN(true);

        setClickable(false);
        if (buttonHelper != null) {
            buttonHelper.interceptFastClick(true);
        }
        setIsInterceptStateColorComp(false);
        int paddingSize = ByteUtils.getDimensionPixelSize(context, 2131166726);
        // When the version check passes, the same padding goes on all four sides; otherwise only
        // start and end change and the existing top and bottom padding are kept.
        if (ClientUtils.isVersionAtLeast16(context)) {
            setPaddingRelative(paddingSize, paddingSize, paddingSize, paddingSize);
        } else {
            setPaddingRelative(paddingSize, getPaddingTop(), paddingSize, getPaddingBottom());
        }

        setFillet(0, radius);    
        // Both the button and its text view are excluded from the accessibility tree, so neither
        // gets its own node.
        setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO); 
        textView.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO); 
    }

    @Override
    public ImageView getIconView() {
        // No icon view exists; callers going through TabItemView get null.
        return null;
    }

    @Override
    public TextView getTextView() {
        return super.getButtonTextView();
    }

    @Override
    public void setText(CharSequence text) {
        super.setText(text);
    }

    public void setLineWidth(int width) {

    }

    @Override
    public void setIndicatorHeight(int height) {

    }

    @Override
    public void setIndicatorColor(int color) {

    }

    public void setIcon(Drawable drawable) {

    }

    @Override
    public void setTabLayoutArea(int position) {

    }

    @Override
    public void setSelected(boolean selected) {
        // Colors and fillet are refreshed before the weight and animation change, and the View's
        // selected flag is set only at the end. The weight pair depends on
        // FontCallbackAndHelpers.F(): 600 and 400 when it returns true, otherwise 70 and 60;
        // selecting also starts the marquee and click animation, deselecting runs the reset
        // animation.
        buttonHelper.updateColorAndFillet();
        if (FontCallbackAndHelpers.F()) {
            if (selected) {
                buttonHelper.setMarquee();
                setFontWeight(600);
                buttonHelper.stateButtonClickAnim();
            } else {
                setFontWeight(400);
                buttonHelper.stateButtonResetAnim();
            }
        } else {
            if (selected) {
                buttonHelper.setMarquee();
                setFontWeight(70);
                buttonHelper.stateButtonClickAnim();
            } else {
                setFontWeight(60);
                buttonHelper.stateButtonResetAnim();
            }
        }
        super.setSelected(selected);
    }

    @Override
    public final void setSelected2(boolean selected) {

    }

    @Override
    public final void setPadding2(int normalColor, int pressColor, int textColor, int mainColor) {
        this.normalColor = normalColor;
        this.pressedColor = pressColor;
        this.textColor = textColor;
        this.mainColor = mainColor;
        buttonHelper.setStateButtonColor(normalColor, pressColor, textColor, mainColor);
    }

    @Override
    public final void setOffset(float nocenter, float offset) {
        // The first argument becomes both the stored radius and the fillet radius.
        radius = nocenter;
        setFillet(0, nocenter);
    }

    @Override
    public void setIndicatorOffsetY(int offset) {

    }

    @Override
    public void setAnimationDuration(int animationDuration) {

    }

    @Override
    public void setLightEffectEnable(boolean enable) {

    }

    @Override
    public void setColors(ColorStateList colors) {
        // Normal comes from the enabled state and pressed from the enabled-selected state, each
        // falling back to the text view's current color when the list has no match; only the
        // stored fields change here, with no call to buttonHelper.
        int textColorNormal = textView.getCurrentTextColor(); 
        normalColor = colors.getColorForState(ENABLED_STATE_SET, textColorNormal);

        int textColorSelected = textView.getCurrentTextColor(); 
        pressedColor = colors.getColorForState(ENABLED_SELECTED_STATE_SET, textColorSelected);
    }

    @Override
    public void setFollowNightSystemColor(boolean followNightSystemColor) {
        super.setFollowNightSystemColor(followNightSystemColor);
    }

    @Override
    public void setFollowSystemColor(boolean followSystemColor) {
        super.setFollowSystemColor(followSystemColor);
    }
}
