/*
 * Shows a description in which one embedded phrase is a tappable JoviSettingsSpan in the default
 * colour. The text is built once, on the first bind, by picking one of two format strings with
 * BaseJoviHelper.isJoviSupported and inserting the phrase into it. In tablet mode, every bind also
 * sets a row background and text margins.
 */
package com.vivo.tws.settings.home.widget;

import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import appcontext.AppContextHolder;
import app.compat.ResUtils;
import app.compat.ViewUtils;
import app.jovi.BaseJoviHelper;
import app.settings.JoviSettingsSpan;

public class JoviUnInstallPreference extends Preference {
    /**
     * Cached on the first bind; once it is non-null the text is not rebuilt.
     */
    public TextView descriptionText;

    public JoviUnInstallPreference(Context context) {
        this(context, null);
    }

    public JoviUnInstallPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public JoviUnInstallPreference(Context context, AttributeSet attributeSet, int i) {
        this(context, attributeSet, i, 0);
    }

    public JoviUnInstallPreference(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
        setLayoutResource(2131558568);
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        if (this.descriptionText == null) {
            TextView textView = (TextView) holder.findViewById(2131363360);
            this.descriptionText = textView;
            // LinkMovementMethod lets clickable spans in the text receive taps.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            TextView textView2 = this.descriptionText;
            String string = AppContextHolder.appContext.getApplicationContext().getString(2131821662);
            String string2 = AppContextHolder.appContext.getApplicationContext().getString(BaseJoviHelper.isJoviSupported(AppContextHolder.appContext.getApplicationContext()) ? 2131821659 : 2131821663, string);
            SpannableString spannableString = new SpannableString(string2);
            JoviSettingsSpan joviSettingsSpan = new JoviSettingsSpan(getContext());
            // The span range is the phrase's position in the formatted text. Each format string
            // must contain the phrase, otherwise indexOf returns -1 and setSpan throws. Flag 17 is
            // SPAN_INCLUSIVE_EXCLUSIVE.
            spannableString.setSpan(joviSettingsSpan, string2.indexOf(string), string2.indexOf(string) + string.length(), 17);
            spannableString.setSpan(new ForegroundColorSpan(ViewUtils.getDefaultColor()), string2.indexOf(string), string2.indexOf(string) + string.length(), 17);
            textView2.setText(spannableString);
        }
        // In tablet mode the row gets a theme background, and the text gets start and end margins
        // from CommonUtilsAliases.r(14.0f) on every bind.
        if (ViewUtils.isTabletMode()) {
            holder.itemView.setBackgroundColor(ResUtils.getThemeColor(2131099841));
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) this.descriptionText.getLayoutParams();
            int margin = com.bumptech.glide.CommonUtilsAliases.r(14.0f);
            layoutParams.setMarginsRelative(margin, 0, margin, 0);
        }
    }
}
