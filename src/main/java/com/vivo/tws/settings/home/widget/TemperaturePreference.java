/*
 * Binds a settings row for body-temperature measurement, and the row's look is chosen on each bind
 * by the public `mode` field. Mode 3 shows a minutes-and-seconds countdown, modes 2 and 4–8 show a
 * status message, and mode 0 shows the unmeasured prompt. Any other mode shows the parsed reading,
 * classed low, normal or high against 35.4 and 37.7, with the time since `measureTime`. The public
 * fields `mode`, `detecting`, `temperatureText`, `measureTime` and `millisUntilFinished` are read
 * only inside `onBindViewHolder`, so a change shows up after `notifyChanged` rebinds the row. The
 * theme colour callbacks store `mPrimaryColor` and `mBackgroundColor` and rebind. `onDetached`
 * detaches the presenter, resets the device's countdown and cancels a running countdown.
 */
package com.vivo.tws.settings.home.widget;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.icu.text.DateFormat;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.preference.LogJoiner;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.json.CommonUtils;
import animation.CubicBezierInterpolator;
import appcontext.AppContextHolder;
import app.analytics.DeviceHelper;
import app.compat.ResUtils;
import app.compat.TypefaceUtils;
import app.compat.ViewUtils;
import format.DateFormatUtils;
import logutil.TwsLogUtils;
import app.handler.ClickListenerHelper;
import app.home.presenter.DispatchRunnable;
import app.bluetooth.device.TimeFormatUtils;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.commonbase.widget.MaterialTextView;
import com.vivo.tws.settings.temperature.TemDetailActivity;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 蓝牙设置界面体温测量入口
 */
public class TemperaturePreference extends Preference implements TemperatureViewCallback, VThemeIconUtils.ISystemColorRom14, LifecycleEventObserver {

    private static final String TAG = "TemperaturePreference";
    /**
     * Assigned 0 in the static block below.
     */
    public static final int INITIAL_VALUE;

    public View.OnClickListener clickListener;
    /** The home presenter, which handles the row's actions (set beside clickListener). */
    public SettingsActionListener statusListener;
    /**
     * Detached in `onDetached`, and only when it is non-null.
     */
    public TemperaturePresenter presenter;

    /**
     * Remaining countdown in milliseconds, split into whole minutes and seconds only when mode is
     * 3; for example, 125000 gives 2 and 5.
     */
    public long millisUntilFinished;
    /**
     * Epoch milliseconds of the reading, subtracted from the current time to pick relative text or
     * a date.
     */
    public long measureTime;
    /**
     * Parsed as a float on each bind in the reading branch; text that can't be parsed, including
     * null, becomes 0 and so is classed low.
     */
    public String temperatureText;
    /**
     * Cancelled only by `cancelDetection`, and only when mode is 3, so it must be set whenever
     * mode 3 is.
     */
    public TemperatureCountDownTimer countDownTimer;
    /**
     * Both animators are rebuilt on every bind against that bind's button view; before the first
     * bind they are null and `fadeCursorView` does nothing.
     */
    public ObjectAnimator btnMeasureFadeInObjAnim;
    public ObjectAnimator btnMeasureFadeOutObjAnim;

    /**
     * Selects the bind branch: 3 is the countdown, 0 the empty prompt, 2 and 4–8 status messages,
     * and any other value a measured reading.
     */
    public int mode = 0;
    /**
     * The mode restored when a running countdown is cancelled.
     */
    public int defaultMode = 0;
    /**
     * Message 2000 is removed from this handler on bind in every branch except the status-message
     * one.
     */
    public final ClickListenerHelper handler = new ClickListenerHelper(this, Looper.getMainLooper(), 10);
    /**
     * Shared curve for both the fade-in and fade-out animators of the button view.
     */
    public final Interpolator rightOUTInterpolator;

    public BluetoothDevice device = null;
    /**
     * In the countdown and reading branches, true shows the detail title layout and hides the main
     * temperature layout.
     */
    public boolean detecting = false;

    public final DispatchRunnable animHelper;
    /**
     * Reapplied as the icon tint on every bind.
     */
    public int mPrimaryColor;
    /**
     * Paints the button view and the sensor view outside tablet mode.
     */
    public int mBackgroundColor;
    public final Drawable mIconDrawable;

    static {
        INITIAL_VALUE = 0;
    }

    public TemperaturePreference(Context context) {
        // Delegates to the three-argument constructor with a `defStyle` of -1.
        this(context, (AttributeSet) null);
    }

    public TemperaturePreference(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public TemperaturePreference(Context context, AttributeSet attrs, int defStyle) {
        // Passes 0 as the default style resource.
        super(context, attrs, defStyle, 0);
        CubicBezierInterpolator.create(0.25F, 0.45F, 0.3F, 0.1F);
        rightOUTInterpolator = CubicBezierInterpolator.create(0.33F, 0.0F, 0.61F, 1.0F);
        animHelper = new DispatchRunnable(25, this);
        setLayoutResource(2131558792);
        mPrimaryColor = ViewUtils.getDefaultColor();
        mBackgroundColor = ResUtils.getThemeColor(2131099801);
        mIconDrawable = context.getDrawable(2131232345);
    }

    @Override
    public final void onDetached() {
        // Local copy so the null check and the call see the same reference.
        TemperaturePresenter presenter1 = this.presenter;
        if (presenter1 != null) {
            presenter1.detach();
        }
        // The device's stored countdown is reset before the local countdown is cancelled.
        DeviceHelper.resetTemperatureCountdown(device);
        cancelDetection();
    }

    public final void cancelDetection() {
        // Only mode 3 has a running timer, so any other mode leaves the timer and mode untouched.
        if (mode != 3) {
            return;
        }

        countDownTimer.cancel();
        // Mode returns to `defaultMode` and the row is rebound, so the row leaves the countdown
        // layout.
        mode = defaultMode;
        notifyChanged();
    }

    /**
     * Rebinds the row with the current mode and values.
     */
    public final void refreshDisplay() {
        notifyChanged();
    }

    /**
     * Rebinds the row, so the latest temperature state is shown once detecting is over.
     */
    public final void updateTemperature() {
        notifyChanged();
    }

    @Override
    public final void onStateChanged(LifecycleOwner owner, Lifecycle.Event event) {
    }

    public final void applyTextSizeIfPresent(TextView view, int dimenResId) {
        // Skips views that a layout may not contain, so optional views can share the sizing code.
        if (view == null) return;
        // Pixel units keep the dimension resource from being scaled a second time as `sp`.
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getDimenPixelSize(getContext(), dimenResId));
    }

    /**
     * No null check, so callers pass only views the layout always contains.
     */
    public final void applyTextSize(TextView view, int dimenResId) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                ViewUtils.getDimenPixelSize(getContext(), dimenResId));
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        // In tablet mode all margins are cleared, otherwise start and end get the same dimension;
        // the cast requires a `LinearLayout` parent.
        View tem_layout_with_detecting = holder.findViewById(2131363112);
        Context context = getContext();
        if (tem_layout_with_detecting != null) {
            ViewGroup.LayoutParams temLp = tem_layout_with_detecting.getLayoutParams();
            ViewUtils.isFoldableDevice();
            if (ViewUtils.isTabletMode()) {
                ((LinearLayout.LayoutParams) temLp).setMargins(0, 0, 0, 0);
            } else {
                ((LinearLayout.LayoutParams) temLp).setMarginStart(ViewUtils.getDimenPixelSize(context, 2131167543));
                ((LinearLayout.LayoutParams) temLp).setMarginEnd(ViewUtils.getDimenPixelSize(context, 2131167543));
            }
        }

        MaterialTextView data2 = (MaterialTextView) holder.findViewById(2131363520);
        TextView data3 = (TextView) holder.findViewById(2131363521);
        TextView data3Unit = (TextView) holder.findViewById(2131363600);
        TwsTemCursorOverallView temCursorOverallView = (TwsTemCursorOverallView) holder.findViewById(2131363343);
        data2.setTypeface(TypefaceUtils.getTypeface(60));
        data3.setTypeface(TypefaceUtils.getTypeface(60));
        data3Unit.setTypeface(TypefaceUtils.getTypeface(50));
        applyTextSize(data2, 2131168392);
        applyTextSize(data3Unit, 2131168391);
        applyTextSize(data3, 2131168392);

        TextView data5 = (TextView) holder.findViewById(2131363605);
        TextView data6 = (TextView) holder.findViewById(2131363608);
        data6.setTypeface(TypefaceUtils.getTypeface(60));
        // Hidden on every bind; the reading branch later hands it to `showCelsiusUnit` along with
        // the value text.
        data6.setVisibility(View.GONE);
        data5.setTypeface(TypefaceUtils.getTypeface(75));
        applyTextSize(data5, 2131168411);

        TextView data4 = (TextView) holder.findViewById(2131363621);
        applyTextSizeIfPresent(data4, 2131168391);

        View imageButton = holder.findViewById(2131363717);
        ImageView imageView = (ImageView) holder.findViewById(2131362434);
        // The same drawable instance is re-tinted on each bind, so a colour callback's new primary
        // colour takes effect after rebinding.
        imageView.setImageDrawable(mIconDrawable);
        mIconDrawable.setTint(mPrimaryColor);

        TextView tipsView = (TextView) holder.findViewById(2131363492);
        applyTextSizeIfPresent(tipsView, 2131168391);

        View indicatorImage = holder.findViewById(2131362432);
        View view = holder.findViewById(2131362108);

        // Outside tablet mode the stored background colour is used, in tablet mode the theme
        // helper picks it; the seed-colour check further down can override both.
        if (!ViewUtils.isTabletMode()) {
            view.setBackgroundColor(mBackgroundColor);
        } else {
            ViewUtils.applyViewBackgroundColor(view);
        }

        if (view != null) {
            // Fade-in runs 150 ms and fade-out 200 ms on the view's alpha; the listener receives 0
            // for fade-in and 1 for fade-out.
            this.btnMeasureFadeInObjAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0F, 1.0F).setDuration(150L);
            this.btnMeasureFadeInObjAnim.setInterpolator(rightOUTInterpolator);
            this.btnMeasureFadeInObjAnim.addListener(new TouchAnimListener(0, view));
            this.btnMeasureFadeOutObjAnim = ObjectAnimator.ofFloat(view, "alpha", 1.0F, 0.0F).setDuration(200L);
            this.btnMeasureFadeOutObjAnim.setInterpolator(rightOUTInterpolator);
            this.btnMeasureFadeOutObjAnim.addListener(new TouchAnimListener(1, view));
        }

        TextView temDetailText = (TextView) holder.findViewById(2131363611);
        applyTextSizeIfPresent(temDetailText, 2131168391);
        com.torviria.core.utils.TypefaceWeightUtils.n(temDetailText, 50);

        TextView tem_custom_text_main = (TextView) holder.findViewById(2131363610);
        com.torviria.core.utils.TypefaceWeightUtils.n(tem_custom_text_main, 70);
        applyTextSizeIfPresent(tem_custom_text_main, 2131168400);

        // The image button gets action 0; the sensor view gets action 1 at the end of the bind.
        imageButton.setOnClickListener(new ConfigCallback(this, 0));
        View tem_layout = holder.findViewById(2131362560);
        View tem_detail_title_layout = holder.findViewById(2131362653);
        TextView detailSummary = (TextView) holder.findViewById(2131363493);
        if (ViewUtils.isThemeEnabled(AppContextHolder.application.getApplicationContext())) {
            ViewUtils.applyPreferenceSummaryColor(detailSummary);
        }

        LogJoiner.n(new StringBuilder("onBindViewHolder, mDetecting: ").append(detecting).append(", mode: "), this.mode, TAG);
        int mode1 = this.mode;
        // Each branch sets visibility, text and colours afresh, because a recycled view may still
        // hold another mode's state.
        switch (mode1) {
            case 3:
                // While detecting, the title replaces the main layout and the button view is
                // removed; otherwise the button view fades in.
                if (detecting) {
                    tem_detail_title_layout.setVisibility(View.VISIBLE);
                    tem_layout.setVisibility(View.INVISIBLE);
                    view.setVisibility(View.GONE);
                } else {
                    tem_detail_title_layout.setVisibility(View.GONE);
                    fadeCursorView(view.getVisibility(), true);
                }
                data4.setVisibility(View.INVISIBLE);
                view.setClickable(false);
                temDetailText.setVisibility(View.VISIBLE);
                temDetailText.setText(2131822177);
                tem_custom_text_main.setVisibility(View.VISIBLE);
                tem_custom_text_main.setTextColor(context.getColor(2131099836));
                // Integer division truncates; for example, 61999 ms gives 1 minute and 1 second.
                long remainMin = millisUntilFinished / 1000 / 60;
                long remainSec = millisUntilFinished / 1000 % 60;
                tem_custom_text_main.setText(context.getString(2131822176, remainMin, remainSec));
                // Gets the same minute and second values as the visible text, so spoken output
                // matches the screen.
                tem_custom_text_main.setAccessibilityDelegate(new EffectEntry(this, remainMin, remainSec));
                handler.removeMessages(2000);
                imageButton.setVisibility(View.INVISIBLE);
                if (ViewUtils.isThemeEnabled(AppContextHolder.application.getApplicationContext())) {
                    ViewUtils.applyTextPrimaryColor(data3);
                    ViewUtils.applyTextPrimaryColor(temDetailText);
                    ViewUtils.applyTextPrimaryColor(tem_custom_text_main);
                }
                break;
            // Status messages: each listed mode gets its own text, and mode 4 takes the final
            // fallback text.
            case 2:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                tem_layout.setVisibility(View.INVISIBLE);
                fadeCursorView(view.getVisibility(), true);
                // Clickable here, unlike in the countdown branch.
                view.setClickable(true);
                temDetailText.setVisibility(View.GONE);
                tem_custom_text_main.setVisibility(View.VISIBLE);
                tem_custom_text_main.setTextColor(context.getColor(2131099770));
                if (this.mode == 2) {
                    tem_custom_text_main.setText(2131822181);
                } else if (this.mode == 5) {
                    tem_custom_text_main.setText(2131822167);
                } else if (this.mode == 6) {
                    tem_custom_text_main.setText(2131822168);
                } else if (this.mode == 7) {
                    tem_custom_text_main.setText(2131822166);
                } else if (this.mode == 8) {
                    tem_custom_text_main.setText(2131822173);
                } else {
                    tem_custom_text_main.setText(2131822175);
                }

                imageButton.setVisibility(View.INVISIBLE);

                // Event type 128 is the accessibility hover-enter event, raised on the status
                // text.
                tem_custom_text_main.sendAccessibilityEvent(128);
                if (ViewUtils.isThemeEnabled(AppContextHolder.application.getApplicationContext())) {
                    ViewUtils.applyTextPrimaryColor(data3);
                    ViewUtils.applyTextPrimaryColor(tem_custom_text_main);
                    ViewUtils.applyImageTint((ImageView) indicatorImage);
                }
                break;
            // No reading yet, so the verdict, the time and the cursor row are hidden and a visible
            // button view fades out.
            case 0:
                tem_layout.setVisibility(View.VISIBLE);
                data2.setText(2131822180);
                data2.setTextColor(context.getColor(2131099786));
                data2.setVisibility(View.INVISIBLE);
                data5.setText(2131822170);
                data4.setVisibility(View.INVISIBLE);
                indicatorImage.setVisibility(View.VISIBLE);
                temCursorOverallView.setVisibility(View.INVISIBLE);
                data3Unit.setVisibility(View.VISIBLE);
                fadeCursorView(view.getVisibility(), false);
                handler.removeMessages(2000);
                imageButton.setVisibility(View.VISIBLE);
                if (ViewUtils.isThemeEnabled(AppContextHolder.application.getApplicationContext())) {
                    ViewUtils.applyTextPrimaryColor(data3);
                    ViewUtils.applyTextPrimaryColor(data3Unit);
                    ViewUtils.applyTextPrimaryColor(data5);
                    ViewUtils.applyTextPrimaryColor(data6);
                    ViewUtils.applyTextPrimaryColor(tipsView);
                    ViewUtils.applyImageTint(imageView);
                    ViewUtils.applyImageTint((ImageView) indicatorImage);
                }
                break;
            // Measured reading, which is any mode not listed above.
            default:
                if (detecting) {
                    tem_detail_title_layout.setVisibility(View.VISIBLE);
                    tem_layout.setVisibility(View.INVISIBLE);
                    imageButton.setVisibility(View.INVISIBLE);
                    temCursorOverallView.setVisibility(View.INVISIBLE);
                } else {
                    tem_detail_title_layout.setVisibility(View.GONE);
                    tem_layout.setVisibility(View.VISIBLE);
                    imageButton.setVisibility(View.VISIBLE);
                    temCursorOverallView.setVisibility(View.VISIBLE);
                }
                data3Unit.setVisibility(View.INVISIBLE);
                fadeCursorView(view.getVisibility(), false);
                float temperature;
                try {
                    // A null string makes `parseFloat` throw, which the catch below also handles
                    // by using 0.
                    temperature = Float.parseFloat(temperatureText);
                } catch (Exception e) {
                    TwsLogUtils.logError(TAG, "cannot cast temperature to float: " + temperatureText);
                    temperature = 0.0F;
                }
                TwsLogUtils.logDebug(TAG, "current temperature: " + temperature);
                // The band edges are normal: 35.3 is low, 35.4 and 37.7 are normal, and 37.8 is
                // high.
                if (temperature < 35.4F) {
                    data2.setText(context.getString(2131822011));
                    data2.setTextColor(context.getColor(2131099761));
                    temCursorOverallView.setTemInCursor(PartCallback.LOW);
                } else if (temperature > 37.7F) {
                    data2.setText(context.getString(2131821921));
                    data2.setTextColor(context.getColor(2131099811));
                    temCursorOverallView.setTemInCursor(PartCallback.HIGH);
                } else {
                    data2.setText(context.getString(2131822041));
                    data2.setTextColor(context.getColor(2131099753));
                    temCursorOverallView.setTemInCursor(PartCallback.NORMAL);
                }
                // The range labels are built from the same edge values as the classification, and
                // `formatTemperature` gives "--" if parsing fails.
                String lowText = "\uff1c " + TwsTemCursorOverallView.formatTemperature("35.4");
                String highText = "\uff1e " + TwsTemCursorOverallView.formatTemperature("37.7");
                String normalText = TwsTemCursorOverallView.formatTemperature("35.4") + "-" + TwsTemCursorOverallView.formatTemperature("37.7");
                temCursorOverallView.lowIndicator.setTemText(lowText);
                temCursorOverallView.highIndicator.setTemText(highText);
                temCursorOverallView.normalIndicator.setTemText(normalText);
                data2.setVisibility(View.VISIBLE);
                // The value text, with its unit, comes from `showCelsiusUnit`, which also receives
                // the hidden `data6` view.
                data5.setText(TemDetailActivity.showCelsiusUnit(data6, com.bumptech.glide.CommonUtilsAliases.u(temperature)));
                data4.setVisibility(View.VISIBLE);

                // relative time for recent measurements, otherwise a date
                long timestamp = this.measureTime;
                long currentTimeMillis = System.currentTimeMillis();
                // A timestamp in the future gives a negative difference and falls into the first,
                // under-a-minute bucket.
                long elapsed = currentTimeMillis - timestamp;
                TwsLogUtils.logDebug("TimeFormatUtils", "timestamp: " + timestamp);
                String timeText;
                if (elapsed < 60000L) {
                    timeText = context.getString(2131822178);
                } else if (elapsed < 3600000L) {
                    // Truncates; for example, 119999 ms gives 1 minute, which also picks the
                    // plural form.
                    int minutes = (int) (elapsed / 1000L / 60L);
                    timeText = context.getResources().getQuantityString(2131689488, minutes, minutes);
                } else if (elapsed <= 10800000L) {
                    // Truncates; for example, 7199999 ms gives 1 hour.
                    int hours = (int) (elapsed / 1000L / 60L / 60L);
                    timeText = context.getResources().getQuantityString(2131689487, hours, hours);
                } else {
                    // The shared calendar is reused. Each value is read only after setTimeInMillis
                    // and then setToEndOfDay, and yesterday is one date step back from today.
                    Calendar calendar = TimeFormatUtils.calendar;
                    calendar.setTimeInMillis(timestamp);
                    TimeFormatUtils.setToEndOfDay();
                    int measureYear = calendar.get(Calendar.YEAR);
                    long measureDay = calendar.getTimeInMillis();
                    calendar.setTimeInMillis(currentTimeMillis);
                    TimeFormatUtils.setToEndOfDay();
                    int currentYear = calendar.get(Calendar.YEAR);
                    long today = calendar.getTimeInMillis();
                    calendar.add(Calendar.DATE, -1);
                    long yesterday = calendar.getTimeInMillis();
                    // The same day shows hour and minute only, yesterday adds a prefix string, the
                    // same year uses a month, day and time pattern, and older readings show a full
                    // date.
                    if (measureDay == today) {
                        timeText = TimeFormatUtils.formatHourMinute(timestamp);
                    } else if (measureDay == yesterday) {
                        timeText = context.getString(2131822179) + " " + TimeFormatUtils.formatHourMinute(timestamp);
                    } else if (measureYear == currentYear) {
                        try {
                            Date date = new Date(timestamp);
                            // An ICU skeleton, which the library arranges in the default locale's
                            // order; a formatting failure is logged and leaves the time text
                            // empty.
                            timeText = DateFormat.getPatternInstance("MMMMdHm", Locale.getDefault()).format(date);
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("TimeFormatUtils", "monthDayHourMinute convert failed: " + timestamp, e);
                            timeText = "";
                        }
                    } else {
                        timeText = DateFormatUtils.formatFullDate(timestamp);
                    }
                }
                data4.setText(timeText);
                indicatorImage.setVisibility(View.VISIBLE);
                handler.removeMessages(2000);
                if (ViewUtils.isThemeEnabled(AppContextHolder.application.getApplicationContext())) {
                    ViewUtils.applyTextPrimaryColor(data3);
                    ViewUtils.applyTextPrimaryColor(data5);
                    ViewUtils.applyTextPrimaryColor(data6);
                    ViewUtils.applyTextPrimaryColor(data4);
                    ViewUtils.applyTextPrimaryColor(tipsView);
                    ViewUtils.applyImageTint(imageView);
                    ViewUtils.applyImageTint((ImageView) indicatorImage);
                }
                break;
        }

        View tem_cursor_sensor_view = holder.findViewById(2131362679);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Gives the button view the sensor view's current height, which is 0 until that view has
        // been laid out.
        layoutParams.height = tem_cursor_sensor_view.getHeight();
        view.setLayoutParams(layoutParams);

        if (!ViewUtils.isTabletMode())
            tem_cursor_sensor_view.setBackgroundColor(mBackgroundColor);
        else
            ViewUtils.applyViewBackgroundColor(tem_cursor_sensor_view);

        // When both theme checks pass, the seed colour overrides the backgrounds set earlier on
        // both views.
        int seedColor = ViewUtils.getPrimaryColor();
        if (com.torviria.core.utils.GlobalThemeUtils.f(context) && com.torviria.core.utils.WidgetUtils.h0(seedColor)) {
            tem_cursor_sensor_view.setBackgroundColor(seedColor);
            view.setBackgroundColor(seedColor);
        }

        data2.setUpAnimatorAfterDown(true);
        tem_cursor_sensor_view.setOnClickListener(new ConfigCallback(this, 1));
        // Attaches a spoken label to the sensor view's click action.
        CommonUtils.setClickAction(tem_cursor_sensor_view, context.getString(2131821775));
    }

    /**
     * With `isHid` true, a hidden view (any visibility other than 0, which is `VISIBLE`) fades in;
     * with false, a visible view fades out. A missing or running animator is skipped, so repeated
     * binds don't restart a fade.
     */
    public final void fadeCursorView(int visibility, boolean isHid) {
        if (isHid) {
            if (visibility != 0 && btnMeasureFadeInObjAnim != null && !btnMeasureFadeInObjAnim.isRunning()) {
                btnMeasureFadeInObjAnim.start();
            }
        } else if (visibility == 0 && btnMeasureFadeOutObjAnim != null && !btnMeasureFadeOutObjAnim.isRunning()) {
            btnMeasureFadeOutObjAnim.start();
        }
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] colors) {
        // Day-mode palette indices 2 and 13 are read, so the array needs at least 14 entries;
        // night mode reads 1 and 5.
        this.mPrimaryColor = colors[2];
        this.mBackgroundColor = colors[13];
        this.notifyChanged();
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] colors) {
        this.mPrimaryColor = colors[1];
        this.mBackgroundColor = colors[5];
        this.notifyChanged();
    }

    @Override
    public final void setSystemColorRom13AndLess(float value) {
        // When the style check passes, primary comes from the style config after its setup call
        // and background from the theme; otherwise the defaults apply.
        if (com.torviria.core.utils.SystemStyleConfig.h()) {
            com.torviria.core.utils.SystemStyleConfig.e();
            this.mPrimaryColor = com.torviria.core.utils.SystemStyleConfig.d;
            this.mBackgroundColor = ResUtils.getThemeColor(2131099801);
            this.notifyChanged();
            return;
        }
        this.setViewDefaultColor();
    }

    @Override
    public final void setViewDefaultColor() {
        // Resource defaults for both colours, followed by a rebind so the icon tint and
        // backgrounds update.
        this.mPrimaryColor = getContext().getColor(2131099826);
        this.mBackgroundColor = ResUtils.getThemeColor(2131099801);
        this.notifyChanged();
    }
}
