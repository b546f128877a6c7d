/*
 * Wraps an inflated layout in a RelativeLayout and sends the background setters to the icon view
 * inside it instead of the container. Accessibility services are told the view is a Button.
 */
package com.torviria.widget.sheet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.FontCallbackAndHelpers;
import com.torviria.core.utils.ViewUtils;

public class VHotspotButton extends RelativeLayout {
    public final ImageView buttonIcon;

    public VHotspotButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // Inflates the layout with this view as root, then looks up the icon; buttonIcon is
        // assigned only here.
        View view = LayoutInflater.from(context).inflate(2131558705, this);
        ImageView imageView = (ImageView) view.findViewById(2131362019);
        this.buttonIcon = imageView;
        ViewUtils.configureView(view, true);
        FontCallbackAndHelpers.X(imageView, 0);
        imageView.setForceDarkAllowed(false);
    }

    public ImageView getButtonIcon() {
        return this.buttonIcon;
    }

    @Override // android.view.View
    public final void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(accessibilityNodeInfo);
        accessibilityNodeInfo.setClassName(Button.class.getName());
    }

    @Override // android.view.View
    public void setBackground(Drawable drawable) {
        // The View constructor can apply a background attribute before buttonIcon is assigned; the
        // field is still null then, so that background is dropped.
        if (this.buttonIcon != null) {
            this.buttonIcon.setBackground(drawable);
        }
    }

    @Override // android.view.View
    public void setBackgroundDrawable(Drawable drawable) {
        if (this.buttonIcon != null) {
            this.buttonIcon.setBackgroundDrawable(drawable);
        }
    }

    @Override // android.view.View
    public void setBackgroundResource(int resId) {
        if (this.buttonIcon != null) {
            this.buttonIcon.setBackgroundResource(resId);
        }
    }
}
