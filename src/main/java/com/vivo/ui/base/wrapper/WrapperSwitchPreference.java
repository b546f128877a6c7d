/*
 * Provides a switch preference with its own layout that keeps a reference to the bound switch view
 * when that view is a VMoveBoolButton. The loading type and wait listener are stored in fields, so
 * they can be set before any view exists. The setters apply them at once when a switch is bound,
 * and onBindViewHolder applies them again on every bind, because the preference can be rebound to
 * a new view. Calls that act on the switch do nothing while none is bound.
 */
package com.vivo.ui.base.wrapper;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreference;

import com.torviria.widget.components.switches.VMoveBoolButton;

public class WrapperSwitchPreference extends SwitchPreference {
    /**
     * This holds the switch from the latest bind. It is null before the first bind, or when the
     * bound widget is not a VMoveBoolButton.
     */
    private VMoveBoolButton switchButton;
    /**
     * 0 means no loading type has been chosen; onBindViewHolder passes on only nonzero values.
     */
    private int loadingType;
    private VMoveBoolButton.OnWaitListener waitListener;

    public WrapperSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Every constructor sets the same layout. That layout must hold a view with id
        // switch_widget, or the switch-specific methods find nothing to act on.
        setLayoutResource(2131558698);
    }

    public WrapperSwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(2131558698);
    }

    public WrapperSwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes 0 as defStyleRes so this constructor reaches the four-argument superclass
        // constructor.
        super(context, attrs, defStyleAttr, 0);
        setLayoutResource(2131558698);
    }

    public WrapperSwitchPreference(Context context) {
        super(context, null);
        setLayoutResource(2131558698);
    }

    @Override
    public final void performClick(View view) {
        super.performClick(view);
        TextUtils.equals("demestic", "demestic");
    }

    /** Sets the checked state. */
    public final void n0(boolean checked) {
        setChecked(checked);
    }

    /** Redraws the preference's view with its current state. */
    public final void a0() {
        notifyChanged();
    }

    /** Sets how the switch shows its loading; it applies now or on the next bind. */
    public final void l0(int type) {
        loadingType = type;
        if (switchButton != null) {
            switchButton.setLoadingType(type);
        }
    }

    /** The switch waits for this listener before a change applies. */
    public final void k0(VMoveBoolButton.OnWaitListener listener) {
        waitListener = listener;
        if (switchButton != null) {
            // Waiting is turned on before the listener is installed, so the switch consults the
            // listener on its next change.
            switchButton.setNotWait(false);
            switchButton.setOnWaitListener(listener);
        }
    }

    /** Starts the switch's loading animation; without a bound switch it does nothing. */
    public final void m0() {
        if (switchButton != null) {
            switchButton.startLoading();
        }
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View view = holder.findViewById(android.R.id.switch_widget);
        // The field is replaced on every bind, so a view from an earlier bind is no longer
        // touched.
        switchButton = view instanceof VMoveBoolButton ? (VMoveBoolButton) view : null;
        if (switchButton != null) {
            if (loadingType != 0) {
                switchButton.setLoadingType(loadingType);
            }
            if (waitListener != null) {
                // This goes through k0, so the new view gets both the waiting flag and the
                // listener, not just the listener.
                k0(waitListener);
            }
        }
    }
}
