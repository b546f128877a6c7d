/*
 * Shows the state of a resource download as one row built from an inflated layout: an icon, title,
 * subtitle and circular progress bar inside a container. updateViewState records the given state
 * and switches which children are visible, along with their texts, tints and clickability; in
 * DOWNLOADING the percentage only ever animates forward. The error title comes from styled
 * attribute index 0 when that is non-empty, otherwise from a string resource. setViewState is the
 * shorthand that passes no version code and a zero fraction.
 */
package com.vivo.commonbase.view;

import app.binding2.AttrIds;
import app.compat.ViewUtils;
import app.delegate.SwitchingAnimatorListener;
import logutil.TwsLogUtils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vivo.commonbase.R;

public class TwsCaltaVoResDownloadView extends RelativeLayout {
    public final RelativeLayout container;
    public final CircleProgressBar progressBar;
    public final ImageView icon;
    public final TextView titleView;
    public final TextView subtitleView;


    /**
     * Last state passed to updateViewState; null until the first call.
     */
    public ResDownloadState viewState;
    /**
     * Title shown in the FAILED and ERROR states.
     */
    public final String text;

    public TwsCaltaVoResDownloadView(Context context, AttributeSet keepaliveide) {
        super(context, keepaliveide, 0);
        LayoutInflater.from(context).inflate(R.layout.tws_caltavo_download_settings, this, true);

        container = this.findViewById(R.id.container_main);
        progressBar = this.findViewById(R.id.progress);
        icon = this.findViewById(R.id.icon);
        titleView = this.findViewById(R.id.title);
        subtitleView = this.findViewById(R.id.subtitle);

        TypedArray typedArray = context.obtainStyledAttributes(keepaliveide, AttrIds.attrSetNine);
        String text = typedArray.getString(0);
        typedArray.recycle();
        if (!TextUtils.isEmpty(text)) {
            this.text = text;
        } else {
            this.text = this.getContext().getString(R.string.tws_fp_duadovtm);
        }
    }

    /**
     * totalBytes is read as a completed fraction, where 1.0 means 100 percent; updatedVersionCode
     * only matters in FAILED and ERROR.
     */
    public final void updateViewState(ResDownloadState downdRes, long updatedVersionCode, float totalBytes) {
        viewState = downdRes;
        TwsLogUtils.logInfo("TwsCaltaVoResDownloadView", "setViewState  viewState： " + downdRes);
        switch (downdRes) {
            case NULL:
                // Only the container is hidden; the children keep their visibility until another
                // state changes them.
                container.setVisibility(View.GONE);
                break;
            case UPDATE:
                container.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                subtitleView.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.tws_caltavo_down_download);
                icon.clearColorFilter();
                String updatetoVst = this.getContext().getString(R.string.tws_fp_pavoavb);
                titleView.setText(updatetoVst);
                int titleColor = this.getResources().getColor(R.color.tws_caltavo_black33);
                titleView.setTextColor(titleColor);
                // Only FAILED, ERROR and DOWNLOAD_COMPLETED set the row clickable.
                setClickable(false);
                break;
            case FAILED:
            case ERROR:
                container.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.tws_caltavo_down_download_error);
                // Resetting to 0 lets a retried download animate up from zero.
                progressBar.setProgress(0);
                // Icon and title tints depend on ViewUtils.isVersion15OrAbove, which chooses
                // between two color resources.
                if (ViewUtils.isVersion15OrAbove()) {
                    int iconColor = this.getResources().getColor(R.color.tws_fast_connect_device_red_color);
                    icon.setColorFilter(iconColor);
                } else {
                    int iconColor = this.getResources().getColor(R.color.tws_black_gray_text_color);
                    icon.setColorFilter(iconColor);
                }

                titleView.setText(this.text);
                if (ViewUtils.isVersion15OrAbove()) {
                    int titleColor2 = this.getResources().getColor(R.color.tws_caltavo_black25);
                    titleView.setTextColor(titleColor2);
                } else {
                    int titleColor2 = this.getResources().getColor(R.color.tws_black_gray_text_color);
                    titleView.setTextColor(titleColor2);
                }
                // With a code of 0 or less, the subtitle's visibility and text are left untouched,
                // so setViewState(FAILED) never shows it.
                if (updatedVersionCode > 0L) {
                    subtitleView.setVisibility(View.VISIBLE);
                    String updatetoVst2 = this.getContext().getString(R.string.tws_fp_veon, String.valueOf(updatedVersionCode));
                    subtitleView.setText(updatetoVst2);
                }
                setClickable(true);
                break;

            case DOWNLOADING:
                try {
                    // The one-time setup runs only while the bar is not yet visible, so repeated
                    // progress updates in this state only touch the percentage.
                    if (progressBar.getVisibility() != View.VISIBLE) {
                        container.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.VISIBLE);
                        if (ViewUtils.isVersion15OrAbove()) {
                            int pgressColor = this.getResources().getColor(R.color.tws_caltavo_black25);
                            progressBar.setProgressColor(pgressColor);
                        } else {
                            int pgressColor = this.getResources().getColor(R.color.tws_black_gray_text_color);
                            progressBar.setProgressColor(pgressColor);
                        }
                        titleView.setVisibility(View.VISIBLE);
                        icon.setVisibility(View.GONE);
                        subtitleView.setVisibility(View.GONE);
                        titleView.setText(this.getContext().getString(R.string.tws_fp_dinf));
                        int titleColor3 = this.getResources().getColor(R.color.tws_fp_port_device_description_color);
                        titleView.setTextColor(titleColor3);;
                        setClickable(false);
                    }
                    // Turns the fraction into a whole percent: 0.456 formats as "46%", the
                    // trailing '%' is cut to leave "46", and that is parsed and clamped to 0..100.
                    String per = String.format("%.0f%%",totalBytes * 100);
                    per = per.substring(0, per.length() - 1);
                    int downloadpercent = (int) Math.min(Math.max(Long.parseLong(per), 0L), 100L);

                    // Only a higher percentage starts an animation; an equal or lower value,
                    // including the 0 passed by setViewState, leaves the bar as it is.
                    if (downloadpercent > progressBar.getProgress()) {
                        // Animate from the current progress to the new percentage
                        progressBar.progressAnimator = ObjectAnimator.ofInt(progressBar, "progress", progressBar.progress, downloadpercent);
                        // On each increase, a fresh 150 ms animator replaces the one held in
                        // progressBar.progressAnimator.
                        progressBar.progressAnimator.setDuration(150);
                        progressBar.progressAnimator.addUpdateListener(new SwitchingAnimatorListener(0, progressBar));
                        progressBar.progressAnimator.start();
                    }
                } catch (Exception e) {
                    // A failure in setup, parsing or animation is only logged; viewState was
                    // already updated above.
                    TwsLogUtils.logErrorWithThrowable("TwsCaltaVoResDownloadView", "setViewState", e);
                }
                break;

            case DOWNLOAD_COMPLETED:
                container.setVisibility(View.VISIBLE);
                icon.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                subtitleView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                icon.setImageResource(R.drawable.tws_fast_download_completed);
                icon.clearColorFilter();
                String downloadCompleted = getContext().getString(R.string.tws_fp_dnouap);
                titleView.setText(downloadCompleted);
                // Only below that version is the bar's color also reset here.
                if (ViewUtils.isVersion15OrAbove()) {
                    int titleColor4 = getResources().getColor(R.color.tws_caltavo_black25);
                    titleView.setTextColor(titleColor4);
                } else {
                    int titleColor4 = getResources().getColor(R.color.tws_black_gray_text_color);
                    titleView.setTextColor(titleColor4);
                    int pgressColor2 = getResources().getColor(R.color.tws_black_gray_text_color);
                    progressBar.setProgressColor(pgressColor2);
                }
                // The subtitle text comes from a resource referenced by its raw id.
                String subtitle = getContext().getString(2131821445);
                subtitleView.setText(subtitle);
                // The completed row hides the bar and sets it back to 0, as the error states do.
                progressBar.setProgress(0);
                setClickable(true);
                break;
        }
    }

    public ResDownloadState getVIEWSTATE() {
        return this.viewState;
    }

    public void setViewState(ResDownloadState downdRes) {
        // Passes 0 for both extras, so FAILED and ERROR get no subtitle update and DOWNLOADING
        // starts no animation.
        updateViewState(downdRes, 0, 0.0f);
    }
}
