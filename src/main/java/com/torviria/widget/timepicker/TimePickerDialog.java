/*
 * Hosts a VTimePicker in a dialog. Time changes can retitle it, and the positive button stores
 * hour, minute and a formatted time in the upload-log view model state. While delegated is true,
 * each overridden lifecycle, click, state and time-change method hands its call to delegate.
 * direction_change picks margins and weights by device type for applyLayoutParams, which
 * rearranges the picker's columns by 24-hour mode, dpWidth, locale and ROM version. show sets dim,
 * gravity and animations and keeps the tabs view out of the touch light effect.
 */
package com.torviria.widget.timepicker;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.callbacks.EarStatusCallback;
import com.torviria.widget.dialog.VMiroZoLinearLayout;
import com.vivo.tws.settings.log.view.UploadLogActivity;
import com.vivo.tws.settings.log.viewmodel.UploadLogViewModel;
import com.vivo.ui.base.mvvm.BaseMVVMActivity;
import compat.ObjectUtils;
import app.analytics.DeviceHelper;
import app.core2.DispatchHolder;
import view.effect.LightEffectBuilder;
import app.flags.DeviceUtils;
import app.dalmevik.MiroZoEventHandlerImpl;
import logging.LogUtils;
import app.touchlog.MiroZoLog;
import dalmevik.MiroZoDelegate;
import device2.TwsUtils;
import log.upload.UploadLogStateInfo;
import util.CommonUtils;
import app.dialog.DialogController;
import app.dialog.VDialog;

import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import com.vivo.ai.skillkit.client.SystemInfo;

public class TimePickerDialog extends VDialog implements DialogInterface.OnClickListener, TimeChangedListener {

    /**
     * Used only by updateTitle; both must be set before a time change arrives while showTitleTime
     * is true.
     */
    public DateFormat dateFormat;
    public Calendar calendar;
    public boolean showTitleTime;
    /**
     * Built on first attach and reused, so detach removes the same instance that attach added.
     */
    public TimePickerLayoutListener layoutListener;
    /**
     * Last state given to direction_change; a repeated call with the same value returns early.
     */
    public boolean direction_change = false;
    public VTimePicker timePicker;
    public Context context;
    /**
     * Compared against 13 in show and against 14 and 15 in applyLayoutParams.
     */
    public float dpWidth;
    public EarStatusCallback activityHolder;
    /**
     * Receives every forwarded call while delegated is true.
     */
    public CompactTimePickerDialog delegate;
    public boolean delegated;
    /**
     * When dpWidth is at least 13, makes show set the positive and negative button font weights.
     */
    public boolean boldButtons;

    public TimePickerDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
    /**
     * isv chooses the parameter set: true gives small equal values, false gives tablet or phone
     * values; applyLayoutParams branches on the picker's 24-hour flag, not on isv.
     */
    public final void direction_change(boolean isv) {
        // Nothing happens when delegated or when the state is unchanged, so layout work runs only
        // on a change.
        if (delegated || direction_change == isv) {
            return;
        }
        direction_change = isv;
        if (isv) {
            // This set gives end padding s(11)-s(11) in 24-hour mode and start padding s(6)-s(6)
            // in 12-hour mode, both 0, with every weight 1.
            applyLayoutParams(
                    timePicker.is24HourView(),
                    com.bumptech.glide.CommonUtilsAliases.s(context, 11f),
                    1.0f, 1.0f, com.bumptech.glide.CommonUtilsAliases.s(context, 11f), com.bumptech.glide.CommonUtilsAliases.s(context, 11f),
                    1.0f, 1.0f, 1.0f, com.bumptech.glide.CommonUtilsAliases.s(context, 6f), com.bumptech.glide.CommonUtilsAliases.s(context, 6f)
            );
        } else {
            if (DeviceHelper.isDeviceType("tablet")) {
                // Each weight set sums to 1: 0.507+0.493 for hour and minute, and 0.22+0.44+0.34
                // for AM/PM, hour and minute.
                applyLayoutParams(
                        timePicker.is24HourView(),
                        0,
                        0.507f, 0.493f, com.bumptech.glide.CommonUtilsAliases.s(context, 15f), com.bumptech.glide.CommonUtilsAliases.s(context, 42f),
                        0.22f, 0.44f, 0.34f, com.bumptech.glide.CommonUtilsAliases.s(context, 29f), com.bumptech.glide.CommonUtilsAliases.s(context, 39f)
                );
            } else {
                // Phone values give 24-hour end padding s(46)-s(27) and 12-hour start padding
                // s(44)-s(33), with weights again summing to 1.
                applyLayoutParams(
                        timePicker.is24HourView(),
                        0,
                        0.485f, 0.515f, com.bumptech.glide.CommonUtilsAliases.s(context, 27f), com.bumptech.glide.CommonUtilsAliases.s(context, 46f),
                        0.26f, 0.41f, 0.33f, com.bumptech.glide.CommonUtilsAliases.s(context, 33f), com.bumptech.glide.CommonUtilsAliases.s(context, 44f)
                );
            }
        }
    }
    /**
     * isv receives the picker's 24-hour flag: true lays out hour and minute only, false also the
     * AM/PM column. The picker's layout params must be FrameLayout ones, and those of the AM/PM,
     * hour and minute layouts LinearLayout ones, or the casts throw.
     */
    public final void applyLayoutParams(boolean isv, int hourLayout_paddingLeftAndRight, float param2Weight1, float param2Weight2, int minuteLayout_marginRight, int startLayout_marginRight, float param4Weight1, float param4Weight2, float param4Weight3, int startLayout_marginLeft, int endLayout_paddingLeftAndRight) {
        float displayMetrics = this.dpWidth;
        VTimePicker timePicker = this.timePicker;
        // Unless FontCallbackAndHelpers.F() holds, nothing changes when dpWidth is below 14 or the
        // default language is not "zh".
        if (!com.bumptech.glide.FontCallbackAndHelpers.F() && displayMetrics < 14f) {
            return;
        } else if (!com.bumptech.glide.FontCallbackAndHelpers.F() && !ObjectUtils.equalsNullable("zh", Locale.getDefault().getLanguage())) {
            return;
        }

        FrameLayout.LayoutParams bottomMargin = (FrameLayout.LayoutParams) timePicker.getLayoutParams();
        // Sets a 26 dp top margin, 78 px at density 3; the later branches may move or replace it.
        bottomMargin.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 26f, this.context.getResources().getDisplayMetrics());
        timePicker.setLayoutParams(bottomMargin);

        LinearLayout startLayout = timePicker.findViewById(R.id.amPmLayout);
        LinearLayout hourLayout = timePicker.findViewById(R.id.hourLayout);
        LinearLayout minuteLayout = timePicker.findViewById(R.id.minuteLayout);
        LinearLayout endLayout = timePicker.findViewById(R.id.endLayout);

        LinearLayout.LayoutParams startLayout_paddingTopAndBottom = (LinearLayout.LayoutParams) startLayout.getLayoutParams();
        LinearLayout.LayoutParams hourLayout_paddingTopAndBottom = (LinearLayout.LayoutParams) hourLayout.getLayoutParams();
        LinearLayout.LayoutParams minuteLayout_paddingTopAndBottom = (LinearLayout.LayoutParams) minuteLayout.getLayoutParams();

        int paddingTopAndBottom = 0;
        // At dpWidth 15 or more without F(), the margin turns into padding, half above and half
        // below each column: 78 px becomes 39 px each side and no margin.
        if (!com.bumptech.glide.FontCallbackAndHelpers.F() && displayMetrics >= 15f) {
            paddingTopAndBottom = bottomMargin.topMargin / 2;
            bottomMargin.topMargin = 0;
            timePicker.setLayoutParams(bottomMargin);
        }

        // With F() and a ROM version above 6, fixed margins and weights replace every passed
        // parameter, and the layout found by the numeric id is weighted along with the columns.
        if (com.bumptech.glide.FontCallbackAndHelpers.F() && SystemInfo.getRomVersion(getContext()) > 6f) {
            LinearLayout.LayoutParams startLayout_paddingTopAndBottom1 = (LinearLayout.LayoutParams) ((LinearLayout) timePicker.findViewById(2131363189)).getLayoutParams();
                    if (isv) {
                        bottomMargin.topMargin = com.bumptech.glide.CommonUtilsAliases.s(getContext(), 10f);
                        bottomMargin.bottomMargin = com.bumptech.glide.CommonUtilsAliases.s(getContext(), 12f);
                        timePicker.setLayoutParams(bottomMargin);
                        startLayout.setVisibility(View.GONE);
                        endLayout.setPaddingRelative(com.bumptech.glide.CommonUtilsAliases.s(getContext(), 54f), 0, com.bumptech.glide.CommonUtilsAliases.s(getContext(), 54f), 0);
                        // The 24-hour weights 0.368421+0.263158+0.368421 add up to 1.
                        hourLayout_paddingTopAndBottom.weight = 0.368421f;
                        startLayout_paddingTopAndBottom1.weight = 0.263158f;
                        minuteLayout_paddingTopAndBottom.weight = 0.368421f;
                    } else {
                        bottomMargin.topMargin = com.bumptech.glide.CommonUtilsAliases.s(getContext(), 11f);
                        bottomMargin.bottomMargin = com.bumptech.glide.CommonUtilsAliases.s(getContext(), 11f);
                        timePicker.setLayoutParams(bottomMargin);
                        startLayout.setVisibility(View.VISIBLE);
                        endLayout.setPaddingRelative(com.bumptech.glide.CommonUtilsAliases.s(getContext(), 14f), 0, com.bumptech.glide.CommonUtilsAliases.s(getContext(), 26f), 0);
                        // The 12-hour weights 0.3307+0.301+0.0411+0.3272 add up to 1.
                        startLayout_paddingTopAndBottom.weight = 0.3307f;
                        hourLayout_paddingTopAndBottom.weight = 0.301f;
                        startLayout_paddingTopAndBottom1.weight = 0.0411f;
                        minuteLayout_paddingTopAndBottom.weight = 0.3272f;
                    }
        } else {
            if (isv) {
                // Horizontal padding goes only on the outer sides: the start of the hour column
                // and the end of the minute column.
                timePicker.getHourPicker().setPaddingRelative(hourLayout_paddingLeftAndRight, paddingTopAndBottom, 0, paddingTopAndBottom);
                timePicker.getMinutePicker().setPaddingRelative(0, paddingTopAndBottom, hourLayout_paddingLeftAndRight, paddingTopAndBottom);
                // A width of 0 with a weight makes LinearLayout share the row by weight alone, for
                // example 0.485 and 0.515 on a phone.
                hourLayout_paddingTopAndBottom.width = 0;
                minuteLayout_paddingTopAndBottom.width = 0;
                hourLayout_paddingTopAndBottom.weight = param2Weight1;
                minuteLayout_paddingTopAndBottom.weight = param2Weight2;
                // End padding is the difference of two margins. It goes on the end side in 24-hour
                // mode and on the start side otherwise.
                endLayout.setPaddingRelative(0, 0, startLayout_marginRight - minuteLayout_marginRight, 0);
                // Setting the params again applies the changed widths and weights.
                hourLayout.setLayoutParams(hourLayout_paddingTopAndBottom);
                minuteLayout.setLayoutParams(minuteLayout_paddingTopAndBottom);
            } else {
                timePicker.getAmPmPicker().setPaddingRelative(0, paddingTopAndBottom, 0, paddingTopAndBottom);
                timePicker.getHourPicker().setPaddingRelative(0, paddingTopAndBottom, 0, paddingTopAndBottom);
                timePicker.getMinutePicker().setPaddingRelative(0, paddingTopAndBottom, 0, paddingTopAndBottom);
                startLayout_paddingTopAndBottom.width = 0;
                hourLayout_paddingTopAndBottom.width = 0;
                minuteLayout_paddingTopAndBottom.width = 0;
                startLayout_paddingTopAndBottom.weight = param4Weight1;
                hourLayout_paddingTopAndBottom.weight = param4Weight2;
                minuteLayout_paddingTopAndBottom.weight = param4Weight3;
                endLayout.setPaddingRelative(endLayout_paddingLeftAndRight - startLayout_marginLeft, 0, 0, 0);
                startLayout.setLayoutParams(startLayout_paddingTopAndBottom);
                hourLayout.setLayoutParams(hourLayout_paddingTopAndBottom);
                minuteLayout.setLayoutParams(minuteLayout_paddingTopAndBottom);
            }
        }
    }
    @Override
    public final void onTimeChanged(VTimePicker view, int hourOfDay, int minute) {
        if (delegated) {
            delegate.onTimeChanged(view, hourOfDay, minute);
            return;
        }

        // Without showTitleTime, a time change leaves the title as it is.
        if (showTitleTime) {
            updateTitle(hourOfDay, minute);
        }
    }

    public final void updateTitle(int hour, int minute) {
        final Calendar calendar = this.calendar;
        // Only hour and minute of the shared calendar change, so its date fields keep their
        // earlier values when formatted.
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        setTitle(dateFormat.format(calendar.getTime()));
        getWindow().setTitle(" ");
    }

    @Override
    public final void onAttachedToWindow() {
        // When delegated, this dialog's super call and listener setup are skipped entirely.
        if (delegated) {
            delegate.onAttachedToWindow();
            return;
        }
        super.onAttachedToWindow();
        // The listener is built once with this dialog, the picker, its context and its ROM
        // version.
        if (layoutListener == null) {
            View pickerView = this.timePicker;
            TimePickerLayoutListener listener = new TimePickerLayoutListener();
            listener.dialog = this;
            listener.pickerView = pickerView;
            listener.romVersion = SystemInfo.getRomVersion(listener.context = pickerView.getContext());
            layoutListener = listener;
        }

        final DialogController controller = this.controller;
        final View container = controller.roundRectLayout;
        // This registration is undone by the removal in onDetachedFromWindow.
        if (container != null && layoutListener != null) {
            container.addOnLayoutChangeListener(layoutListener);
        }
        Context context = getContext();
        TextView subtitle = controller.subtitleView;
        // Subtitle text sizes are reset only on ROM version 14 or later.
        if (subtitle != null && SystemInfo.getRomVersion(context) >= 14f) {
            CommonUtils.resetTextSizes(context, subtitle, 5);
        }
    }

    /**
     * activityHolder.target must be an UploadLogActivity whose viewModel is an UploadLogViewModel,
     * or the casts throw. Only the positive button writes the time.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        EarStatusCallback activity = this.activityHolder;
        VTimePicker picker = this.timePicker;
        if (delegated) {
            delegate.onClick(dialog, which);
            return;
        }

        // A null activityHolder makes the positive button do nothing as well.
        if (activity != null && which == DialogInterface.BUTTON_POSITIVE) {
            picker.clearFocus();
            int hour = picker.getCurrentHour();
            int minute = picker.getCurrentMinute();
            BaseMVVMActivity logActivity = (UploadLogActivity) activity.target;
            UploadLogViewModel viewModel = (UploadLogViewModel) logActivity.viewModel;
            UploadLogStateInfo stateInfo = viewModel.stateInfo;
            stateInfo.issueHour = hour;
            stateInfo.issueMinute = minute;
            // getInstance starts at the current date and time; only hour and minute are replaced,
            // so the date and seconds come from now.
            Calendar instance = Calendar.getInstance();
            instance.set(Calendar.HOUR_OF_DAY, hour);
            instance.set(Calendar.MINUTE, minute);
            // The pattern comes from a string resource and is formatted in the default locale.
            stateInfo.issueTime = new SimpleDateFormat(logActivity.getApplicationContext().getString(2131821808))
                    .format(instance.getTime());
            // The changed stateInfo is handed to updateState after all three fields are written.
            viewModel.updateState(viewModel.stateInfo);
        }
    }

    @Override
    public final void onDetachedFromWindow() {
        if (delegated) {
            delegate.onDetachedFromWindow();
            return;
        }
        super.onDetachedFromWindow();

        final DialogController controller = this.controller;
        final View container = controller.roundRectLayout;
        if (container != null && layoutListener != null) {
            container.removeOnLayoutChangeListener(layoutListener);
        }
    }

    @Override
    public final void onRestoreInstanceState(Bundle savedInstanceState) {
        VTimePicker picker = this.timePicker;
        if (delegated) {
            delegate.onRestoreInstanceState(savedInstanceState);
            return;
        }
        super.onRestoreInstanceState(savedInstanceState);
        // Keys match those written in onSaveInstanceState; a missing key reads as 0 or false under
        // the Bundle getters' defaults.
        final int hour = savedInstanceState.getInt("hour");
        final int minute = savedInstanceState.getInt("minute");
        final boolean is24hour = savedInstanceState.getBoolean("is24hour");

        // The 24-hour mode is applied before hour and minute are set.
        picker.setIs24HourView(is24hour);
        picker.setCurrentHour(hour);
        picker.setCurrentMinute(minute);
    }

    @Override
    public final Bundle onSaveInstanceState() {
        VTimePicker picker = this.timePicker;
        if (delegated) {
            return delegate.onSaveInstanceState();
        }

        // Adds the picker's values to the base dialog state under the keys that
        // onRestoreInstanceState reads.
        final Bundle state = super.onSaveInstanceState();
        state.putInt("hour", picker.getCurrentHour());
        state.putInt("minute", picker.getCurrentMinute());
        state.putBoolean("is24hour", picker.is24HourView());
        return state;
    }

    @Override
    public final void show() {
        if (delegated) {
            delegate.show();
            return;
        }

        final Context context = this.context;

        // create() builds the dialog before getButton is used; this happens only when dpWidth is
        // at least 13 and boldButtons is set.
        if (dpWidth >= 13.0f && boldButtons) {
            super.create();
            getButton(DialogInterface.BUTTON_POSITIVE).setFontWeight(70);
            getButton(DialogInterface.BUTTON_NEGATIVE).setFontWeight(60);
        }
        Window window = this.getWindow();

        // When MiscUtils.t(context) is true the window dims at 0.6, otherwise at 0.3.
        boolean underNightMode = com.bumptech.glide.MiscUtils.t(context);
        float alpha = underNightMode ? 0.6f : 0.3f;
        window.setDimAmount(alpha);

        // In custom desktop mode, gravity and animations are left as they are. Tablets center with
        // their own animation, and other devices sit at the bottom, getting the phone animation
        // only on ROM version 14 or later.
        if (!DeviceHelper.isCustomDesktopMode(context)) {
            if (DeviceHelper.isDeviceType("tablet")) {
                window.setWindowAnimations(R.style.V_TimePicker_Anim_Pad);
                window.setGravity(Gravity.CENTER);
            } else {
                window.setGravity(Gravity.BOTTOM);

                if (SystemInfo.getRomVersion(context) >= 14.0f) {
                    window.setWindowAnimations(R.style.V_TimePicker_Anim_Phone);
                }
            }

        }

        setCanceledOnTouchOutside(true);
        super.show();

        DialogController controller = this.controller;
        View rootView = controller.parentPanel;

        VMiroZoLinearLayout touchLayout = (controller != null) ? controller.touchLayout : null;
        MiroZoDelegate lightDelegate = (touchLayout != null) ? touchLayout.getMiroZoDelegate() : null;

        // Keep the tabs view out of the touch light effect
        if (lightDelegate != null && rootView != null) {
            View excludeView = rootView.findViewById(R.id.tabs);
            if (excludeView != null) {
                LightEffectBuilder lightEffect = lightDelegate.effects;

                if (lightEffect != null) {
                    DispatchHolder holder = lightEffect.vibrancyEffect;

                    // The handler is used only when the vibrancy holder has a secondary handler
                    // and the device supports the system effect; the cast needs that handler to be
                    // a MiroZoEventHandlerImpl.
                    if (holder.secondary != null) {
                        if (DeviceUtils.getInstance().isSystemEffectSupported()) {
                            MiroZoEventHandlerImpl handler =
                                    (MiroZoEventHandlerImpl) holder.secondary;

                            if (handler != null) {
                                boolean alreadyExcluded = false;
                                ArrayList<WeakReference<View>> exclusionViews =
                                        handler.exclusionViews;

                                // The scan stops a repeated show from adding the same view twice;
                                // a cleared reference returns null and never matches the non-null
                                // view.
                                for (WeakReference<View> ref : exclusionViews) {
                                    if (ref.get() == excludeView) {
                                        alreadyExcluded = true;
                                        break;
                                    }
                                }

                                if (!alreadyExcluded) {
                                    // A weak reference does not keep the tabs view alive.
                                    exclusionViews.add(new WeakReference(excludeView));
                                    MiroZoLog.logError("Exclusion view added: " + excludeView.getClass().getSimpleName());
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
