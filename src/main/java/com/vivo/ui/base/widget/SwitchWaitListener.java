/*
 * Handles the wait phase of a VMoveBoolButton toggle for a CustomSettingPreference by asking the
 * target's bound callback whether to accept the new state. The target must be an
 * alert.TaggedHolder whose target is a ViewDataBinding that is also a
 * callback.CheckedChangeCallback; any other target makes the casts throw. Every type value takes
 * the default branch.
 */
package com.vivo.ui.base.widget;

import androidx.databinding.ViewDataBinding;

import com.torviria.widget.components.switches.VMoveBoolButton;

import logutil.TwsLogUtils;

public final class SwitchWaitListener implements VMoveBoolButton.OnWaitListener {

    public final int type;
    public final WaitTarget target;
    public final CustomSettingPreference preference;

    public SwitchWaitListener(WaitTarget target, CustomSettingPreference preference, int i) {
        this.type = i;
        this.target = target;
        this.preference = preference;
    }


    @Override
    public final void onWait(VMoveBoolButton vMoveButton) {
        switch (this.type) {
            default:
                CustomSettingPreference customSettingPreference = this.preference;
                int i = CustomSettingPreference.DEFAULT_STATE;
                // The proposed state is the inverse of what the button shows now.
                boolean isChecked = !vMoveButton.isChecked();
                WaitTarget waitTarget = this.target;

                alert.TaggedHolder taggedholder;

                taggedholder = (alert.TaggedHolder) waitTarget;
                // When the callback returns false, the button is set to the inverse of its current
                // state, and the logged value is computed the same way just before.
                if (!((callback.CheckedChangeCallback) ((ViewDataBinding) taggedholder.target))._internalCallbackIntercept(taggedholder.index, customSettingPreference, isChecked, false)) {
                    String str = "setOnWaitChangeListener#setChecked: ";
                    TwsLogUtils.logDebug("CustomSettingPreference", str + !vMoveButton.isChecked());
                    vMoveButton.setChecked(!vMoveButton.isChecked());
                }
                return;
        }
    }
}
