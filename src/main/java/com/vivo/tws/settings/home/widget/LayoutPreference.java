/*
 * A preference whose content is any layout named in its attributes, inflated once in the
 * constructor and moved into the item view at each bind. A missing layout attribute throws
 * IllegalArgumentException. Binding wires the shared click listener, copies isSelectable into the
 * focus and click state, and sets divider permissions from two boolean attributes.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.delegate.ClickDispatcher;
import app.res.Styleables;

public class LayoutPreference extends Preference {
    public static final int DEFAULT_VALUE = 0;
    public final ClickDispatcher clickListener = new ClickDispatcher(25, this);
    /**
     * Whether a divider may appear above (hasFirstFlag) or below (hasSecondFlag) this item; both
     * default to false.
     */
    public final boolean hasFirstFlag;
    public final boolean hasSecondFlag;
    public final View layoutView;

    public LayoutPreference(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, Styleables.preferenceAttrs);
        this.hasFirstFlag = typedArrayObtainStyledAttributes.getBoolean(16, typedArrayObtainStyledAttributes.getBoolean(16, false));
        this.hasSecondFlag = typedArrayObtainStyledAttributes.getBoolean(17, typedArrayObtainStyledAttributes.getBoolean(17, false));
        typedArrayObtainStyledAttributes.recycle();
        TypedArray typedArrayObtainStyledAttributes2 = context.obtainStyledAttributes(attributeSet, Styleables.preferenceAttrs, 0, 0);
        int resourceId = typedArrayObtainStyledAttributes2.getResourceId(3, 0);
        if (resourceId == 0) {
            throw new IllegalArgumentException("LayoutPreference requires a layout to be defined");
        }
        typedArrayObtainStyledAttributes2.recycle();
        View viewInflate = LayoutInflater.from(getContext()).inflate(resourceId, (ViewGroup) null, false);
        setLayoutResource(2131558587);
        this.layoutView = viewInflate;
        // Keeps the hosted view enabled even when the preference is disabled.
        setShouldDisableView(false);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.itemView;
        view.setOnClickListener(this.clickListener);
        view.setFocusable(isSelectable());
        view.setClickable(isSelectable());
        holder.setDividerAllowedAbove(this.hasFirstFlag);
        holder.setDividerAllowedBelow(this.hasSecondFlag);
        // The item root must be a FrameLayout, and it is emptied so that only the hosted view
        // remains.
        ViewGroup viewGroup = (FrameLayout) view;
        viewGroup.removeAllViews();
        ViewGroup viewGroup2 = (ViewGroup) this.layoutView.getParent();
        // A view can have only one parent, so detaching it from a previous holder keeps addView
        // from throwing IllegalStateException.
        if (viewGroup2 != null) {
            viewGroup2.removeView(this.layoutView);
        }
        viewGroup.addView(this.layoutView);
    }
}
