/*
 * A switch preference whose summary links can be given custom click handlers and a tint.
 * interceptHyperLink copies the summary and replaces each URLSpan whose scheme is in spanHandlers
 * with that handler plus a colour span. Each system-colour callback first sets spanColor and then
 * calls interceptHyperLink, so the subtitle is rebuilt in the new colour. The lifecycle callback c
 * and o0 do nothing here.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.URLSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.LifecycleEventHandler;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Lifecycle;
import androidx.media3.exoplayer.SwitchingListener;
import androidx.preference.LogJoiner;
import androidx.preference.PreferenceViewHolder;

import com.torviria.core.utils.VThemeIconUtils;
import com.vivo.ui.base.wrapper.WrapperSwitchPreference;

import java.util.HashMap;

import app.compat.ResUtils;
import app.compat.ViewUtils;
import logutil.TwsLogUtils;

public class SpanSummaryPreference extends WrapperSwitchPreference implements VThemeIconUtils.ISystemColorRom14, LifecycleEventHandler {
    public static final int NO_FLAGS = 0;
    public int spanColor;
    /**
     * Maps a scheme, meaning the text before the first ':' of a URL, to the ClickableSpan that
     * replaces that link. Every colour callback passes this map to interceptHyperLink.
     */
    public final HashMap spanHandlers = new HashMap();
    public TextView subtitleView;

    public SpanSummaryPreference(Context context) {
        this(context, null);
    }

    public SpanSummaryPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpanSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public SpanSummaryPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Starts with ViewUtils' default colour until a system colour callback replaces it.
        this.spanColor = ViewUtils.getDefaultColor();
    }

    public final void o0(View view) {
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // The summary's links are set up each time the row is bound.
        new SwitchingListener(16, this).setupSummaryLinks(holder.itemView);
    }

    @Override
    public final void c(LifecycleOwner source, Lifecycle.Event event) {
    }

    /**
     * Rebuilds the subtitle from the summary, not from the text shown on screen. With a null
     * subtitleView or summary, it logs and leaves the text as it is.
     */
    public final void interceptHyperLink(HashMap hashMap) {
        if (this.subtitleView == null || getSummary() == null) {
            TwsLogUtils.logInfo("SpanSummaryPreference", "interceptHyperLink mSubtitle == null");
            return;
        }
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(getSummary());
        URLSpan[] uRLSpanArr = (URLSpan[]) spannableStringBuilder.getSpans(0, spannableStringBuilder.length(), URLSpan.class);
        // Spans are read from the first builder and edited on the copy, so getSpanStart and
        // getSpanEnd still find each URLSpan after the copy has dropped it.
        SpannableStringBuilder spannableStringBuilder2 = new SpannableStringBuilder(spannableStringBuilder);
        LogJoiner.n(new StringBuilder("setSpan spans= "), uRLSpanArr.length, "SpanSummaryPreference");
        for (URLSpan uRLSpan : uRLSpanArr) {
            String url = uRLSpan.getURL();
            // For a URL with no ':', indexOf returns -1 and substring throws
            // StringIndexOutOfBoundsException.
            String substring = url.substring(0, url.indexOf(":"));
            ClickableSpan clickableSpan = (ClickableSpan) hashMap.get(substring);
            // A link whose scheme has no handler keeps its URLSpan and its default styling.
            if (clickableSpan != null) {
                int spanStart = spannableStringBuilder.getSpanStart(uRLSpan);
                int spanEnd = spannableStringBuilder.getSpanEnd(uRLSpan);
                TwsLogUtils.logDebug("SpanSummaryPreference", com.vivo.videoeditorsdk.superresolution.StringJoinUtils.j("setSpan scheme= ", spanStart, substring, ", start= ", ", end= ").toString() + spanEnd + ", spanColor: " + Integer.toHexString(this.spanColor));
                spannableStringBuilder2.removeSpan(uRLSpan);
                // The click span uses flag 17 (SPAN_INCLUSIVE_EXCLUSIVE) and the colour span uses
                // 33 (SPAN_EXCLUSIVE_EXCLUSIVE); both cover exactly the replaced URLSpan's range.
                spannableStringBuilder2.setSpan(clickableSpan, spanStart, spanEnd, 17);
                spannableStringBuilder2.setSpan(new ForegroundColorSpan(this.spanColor), spanStart, spanEnd, 33);
            }
        }
        // An invisible zero-width space is appended, so a link that ends the summary is no longer
        // its last character.
        spannableStringBuilder2.append("\u200b");
        this.subtitleView.setText(spannableStringBuilder2);
    }

    @Override
    public final void setSystemColorRom13AndLess(float f) {
        // SystemStyleConfig.e() runs before SystemStyleConfig.d is read. When SystemStyleConfig.h()
        // is false, the default colour is used.
        if (com.torviria.core.utils.SystemStyleConfig.h()) {
            com.torviria.core.utils.SystemStyleConfig.e();
            this.spanColor = com.torviria.core.utils.SystemStyleConfig.d;
            interceptHyperLink(this.spanHandlers);
            return;
        }
        setViewDefaultColor();
    }

    @Override
    public final void setSystemColorByDayModeRom14(int[] iArr) {
        // Day mode takes index 2 of the array and night mode takes index 1, so the arrays need at
        // least three and two entries respectively.
        this.spanColor = iArr[2];
        interceptHyperLink(this.spanHandlers);
    }

    @Override
    public final void setSystemColorNightModeRom14(int[] iArr) {
        this.spanColor = iArr[1];
        interceptHyperLink(this.spanHandlers);
    }

    @Override
    public final void setViewDefaultColor() {
        // The fallback theme colour. setSystemColorRom13AndLess also uses it when
        // SystemStyleConfig.h() is false.
        this.spanColor = ResUtils.getThemeColor(2131099826);
        interceptHyperLink(this.spanHandlers);
    }

    /**
     * Rebinds the preference's views, e.g. after a configuration change.
     */
    public final void refresh() {
        notifyChanged();
    }
}
