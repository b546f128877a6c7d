/*
 * Handles clicks on the upload-log activity by action code; any action other than 0 acts as a back
 * press. Action 0 opens a time picker seeded with the issue hour and minute from the view model's
 * stateInfo. The picker dialog is first reset field by field. The compact path then hands it a
 * compact delegate dialog; the full path gives it an inflated picker layout, 24-hour mode, sizing,
 * a time-set listener and a change listener. Both paths end with show() on the outer dialog.
 */
package app.ui.log;

import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;

import app.analytics.DeviceHelper;
import app.callbacks.EarStatusCallback;
import log.upload.UploadLogStateInfo;

import com.torviria.widget.timepicker.VTimePicker;
import com.torviria.widget.timepicker.CompactTimePickerDialog;
import com.torviria.widget.timepicker.TimePickerDialog;
import com.vivo.ai.skillkit.client.SystemInfo;
import com.vivo.tws.settings.log.view.UploadLogActivity;
import com.vivo.tws.settings.log.viewmodel.UploadLogViewModel;

import java.util.Calendar;

import app.dialog.DialogController;
import app.dialog.DialogUtils;

public final class LogClickListener implements View.OnClickListener {

    public final int action;
    public final UploadLogActivity activity;

    public LogClickListener(UploadLogActivity target, int action) {
        this.action = action;
        this.activity = target;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                // Built before the branch, but attached to the dialog as activityHolder only on
                // the full picker path.
                EarStatusCallback timeSetListener = new EarStatusCallback(26, activity);
                UploadLogStateInfo stateInfo = ((UploadLogViewModel) activity.viewModel).stateInfo;
                // Hour and minute are read once here; the title and the picker both start from
                // these two values.
                int issueHour = stateInfo.issueHour;
                int issueMinute = stateInfo.issueMinute;
                // The theme is chosen by night mode; the compact dialog below picks from its own
                // pair of themes the same way.
                int themeResId = DialogUtils.isNightMode(activity) ? 2131887012 : 2131887015;
                TimePickerDialog dialog = new TimePickerDialog(activity, themeResId);
                // These fields start null or at fixed defaults, and the full path then fills them.
                // The compact path leaves the picker, calendar and date format null on this
                // dialog.
                dialog.timePicker = null;
                dialog.activityHolder = null;
                dialog.calendar = null;
                dialog.dateFormat = null;
                dialog.showTitleTime = true;
                dialog.boldButtons = true;
                dialog.direction_change = false;
                dialog.layoutListener = null;
                // Small screens get the compact picker dialog instead of the inline picker
                boolean smallScreen;
                if (com.bumptech.glide.FontCallbackAndHelpers.F() && com.vivo.ai.skillkit.client.ClientUtilsShortcuts.C(activity) < 7.0F) {
                    smallScreen = true;
                } else {
                    smallScreen = false;
                }
                // The branch result is stored on the dialog as well as steering the code below.
                dialog.delegated = smallScreen;
                CharSequence text = activity.getText(android.R.string.ok);
                DialogController controller = dialog.controller;
                // -1 is DialogInterface.BUTTON_POSITIVE and -2 is BUTTON_NEGATIVE; both buttons
                // use the dialog itself as their click listener.
                controller.setButton(-1, text, dialog);
                controller.setButton(-2, activity.getText(android.R.string.cancel), dialog);
                controller.setIcon(0);
                if (smallScreen) {
                    int compactThemeResId = DialogUtils.isNightMode(activity) ? 2131887016 : 2131886994;
                    CompactTimePickerDialog compactDialog = new CompactTimePickerDialog(activity, compactThemeResId);
                    compactDialog.timePicker = null;
                    compactDialog.activityHolder = null;
                    compactDialog.calendar = null;
                    compactDialog.dateFormat = null;
                    compactDialog.showTitleTime = true;
                    compactDialog.boldButtons = true;
                    compactDialog.direction_change = false;
                    compactDialog.layoutListener = null;
                    // The compact dialog is only stored as the delegate; show() is still called on
                    // the outer dialog.
                    dialog.delegate = compactDialog;
                } else {
                    dialog.dpWidth = SystemInfo.getRomVersion(activity);
                    dialog.context = activity;
                    dialog.activityHolder = timeSetListener;
                    dialog.dateFormat = DateFormat.getTimeFormat(activity);
                    dialog.calendar = Calendar.getInstance();
                    dialog.updateTitle(issueHour, issueMinute);
                    // The layout is inflated without a parent and installed as the controller's
                    // custom view; the picker is then found inside it by id.
                    View content = controller.customView = ((LayoutInflater) activity.getSystemService("layout_inflater"))
                            .inflate(2131558721, null);
                    controller.viewSpacingSpecified = false;
                    VTimePicker picker = (VTimePicker) content.findViewById(2131361974);
                    dialog.timePicker = picker;
                    // 24-hour mode is set before applyLayoutParams reads it back through
                    // is24HourView, so the layout always gets true.
                    picker.setIs24HourView(Boolean.TRUE);
                    // Tablets use fractions 0.507 and 0.493, then 0.22, 0.44 and 0.34; other
                    // devices use 0.485 and 0.515, then 0.26, 0.41 and 0.33. Each group sums to 1,
                    // and the four size values also differ per device type.
                    if (DeviceHelper.isDeviceType("tablet")) {
                        dialog.applyLayoutParams(picker.is24HourView(), 0, 0.507F, 0.493F, com.bumptech.glide.CommonUtilsAliases.s(activity, 15.0F),
                                com.bumptech.glide.CommonUtilsAliases.s(activity, 42.0F), 0.22F, 0.44F, 0.34F,
                                com.bumptech.glide.CommonUtilsAliases.s(activity, 29.0F), com.bumptech.glide.CommonUtilsAliases.s(activity, 39.0F));
                    } else {
                        dialog.applyLayoutParams(picker.is24HourView(), 0, 0.485F, 0.515F, com.bumptech.glide.CommonUtilsAliases.s(activity, 27.0F),
                                com.bumptech.glide.CommonUtilsAliases.s(activity, 46.0F), 0.26F, 0.41F, 0.33F,
                                com.bumptech.glide.CommonUtilsAliases.s(activity, 33.0F), com.bumptech.glide.CommonUtilsAliases.s(activity, 44.0F));
                    }
                    // The change listener is registered only after the starting hour and minute
                    // are set, so those two calls don't reach the dialog as changes.
                    picker.setCurrentHour(issueHour);
                    picker.setCurrentMinute(issueMinute);
                    picker.setOnTimeChangedListener(dialog);
                }
                dialog.show();
                break;
            }
            default:
                activity.onBackPressed();
                break;
        }
    }
}
