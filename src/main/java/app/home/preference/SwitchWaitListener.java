/*
 * Reacts to a VMoveBoolButton wait event for two switches, picked by kind. Kind 0 handles the
 * find-network-earphone switch on the home screen, and any other value handles the single-ear ANC
 * switch on the earphone settings screen. For kind 0 with no network, it shows a message dialog
 * and then calls findNetworkPre.n0 with the switch state. With a network, turning the switch on
 * asks for confirmation in a dialog, while turning it off calls switchFindNetwork(1) directly. For
 * other kinds, the new state is sent to the presenter as 0 or 1, and prepareEarInfo is then called
 * with a SwitchingListener wrapping the button. Owner and target must match kind, or the casts
 * throw.
 */
package app.home.preference;

import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;

import androidx.media3.exoplayer.SwitchingListener;

import app.compat.TwsCompatUtils;
import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;
import app.earphone.presenter.EarphoneSetPresenter;
import app.features.boot.BootStateBase;
import app.home.presenter.HomePresenter;
import appcontext.AppContextHolder;
import app.theme.list.DialogClickListener;
import app.util3.DialogUtils;
import com.torviria.widget.components.switches.VMoveBoolButton;
import earphone.settings.EarphoneSetPreferenceHelper;
import home.HomeFragment;
import logutil.TwsLogUtils;

public final class SwitchWaitListener implements VMoveBoolButton.OnWaitListener {
    public final Object owner;
    public final BootStateBase target;
    public final int kind;

    public SwitchWaitListener(Object owner, BootStateBase target, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }

    @Override
    public final void onWait(VMoveBoolButton switchButton) {
        switch (kind) {
            case 0: {
                HomePreferenceHelper helper = (HomePreferenceHelper) this.owner;
                HomePresenter controller = (HomePresenter) this.target;

                boolean isChecked = switchButton.isChecked();
                helper.getClass();
                TwsLogUtils.logDebug("HomePreferenceHelper", "mFindNetworkEarphonePre, onWait: " + isChecked);
                // The network check and the dialog strings use the application context. The dialog
                // itself needs the fragment's context and is skipped when the receiver or its
                // context is null.
                if (!TwsCompatUtils.isNetworkAvailable(AppContextHolder.application.getApplicationContext())) {
                    Context appContext = AppContextHolder.application.getApplicationContext();
                    BaseBundle bundle = new Bundle();
                    bundle.putString("title", appContext.getString(2131821336));
                    bundle.putString("message", appContext.getString(2131821337));
                    if (controller.receiver != null) {
                        Context dialogContext = ((HomeFragment) controller.receiver).getContext();
                        if (dialogContext != null) {
                            DialogUtils.showMessageDialog(dialogContext, null, null, bundle.getString("title"), bundle.getString("message"));
                        }
                    }
                    // Reached whenever there is no network, whether or not a dialog could be
                    // shown.
                    helper.findNetworkPre.n0(isChecked);
                    break;
                } else {
                    if (isChecked) {
                        // The DialogClickListener receives the helper, the controller, 1 and the
                        // switch, and handles both buttons. No dialog appears if the fragment or
                        // its context is missing.
                        DialogClickListener listener = new DialogClickListener(helper, controller, 1, switchButton);
                        if (controller.receiver != null) {
                            HomeFragment fragment = (HomeFragment) controller.receiver;
                            if (fragment.getContext() != null) {
                                AlertDialogBuilder builder = new AlertDialogBuilder(fragment.getContext(), -3);
                                builder.setPositiveButtonRes(2131820822, listener);
                                builder.setNegativeButtonRes(2131820802, listener);
                                builder.setTitleRes(2131820740);
                                builder.flags |= 0x100;
                                builder.setSummary(builder.themedContext.getText(2131820741));
                                VDialog alertDialog = builder.create();
                                alertDialog.show();
                                com.bumptech.glide.FontCallbackAndHelpers.W(alertDialog);
                            }
                        }
                    } else {
                        controller.switchFindNetwork(1);
                    }

                    // Returning here, like the break in the no-network branch, keeps kind 0 from
                    // falling into the default branch.
                    return;
                }

            }
            default: {
                EarphoneSetPreferenceHelper helper = (EarphoneSetPreferenceHelper) this.owner;
                EarphoneSetPresenter controller = (EarphoneSetPresenter) this.target;

                SwitchingListener earInfoReporter = helper.observer;
                boolean isChecked = switchButton.isChecked();
                TwsLogUtils.logDebug("EarphoneSetPreferenceHelper", "mSingleEarANCPre, onWait: " + isChecked);
                // Checked maps to 0 and unchecked to 1, each passed with the helper's observer;
                // for example, switching the button on sends handleSwitchValueChange3(0,
                // observer).
                if (isChecked) {
                    controller.handleSwitchValueChange3(0, earInfoReporter);
                } else {
                    controller.handleSwitchValueChange3(1, earInfoReporter);
                }

                // Runs after the value change whatever the new state is, with a fresh
                // SwitchingListener holding the button.
                controller.prepareEarInfo(new SwitchingListener(25, switchButton));
            }
        }
    }
}
