/*
 * A switch preference that keeps its title, subtitle, checked state and wait callback in fields
 * and pushes them onto a list row once one is bound. The row is looked up on the first
 * onBindViewHolder and cached in listContent; until then the setters only store values, and every
 * bind replays the stored values onto the row. Setters called after a bind also update the row at
 * once. The row's switch may be either of two switch classes, and each method that touches it
 * handles both.
 */
package com.vivo.ui.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.LogJoiner;
import androidx.preference.PreferenceViewHolder;
import androidx.preference.BasePreference;

import annotations.ProxyFactory;
import app.compat.ViewUtils;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.components.switches.VMoveBoolButton;
import com.vivo.tws.settings.home.widget.ItemTouchListener;
import com.vivo.tws.settings.profile.widget.ProfileSettingPreference;
import logging.LogHelper;
import logutil.TwsLogUtils;

public class TWSSwitchButtonPreference extends BasePreference implements View.OnClickListener {
    public static final int DEFAULT_TYPE = 0;
    /**
     * Last requested checked state, kept so each bind can reapply it to the switch.
     */
    public boolean checked;
    public ProfileSettingPreference listContent;
    public String title;
    public String subtitle;
    /**
     * Stored wait callback, installed again by setWaitCallback on every bind.
     */
    public SwitchTarget waitCallback;
    /**
     * Corner, stroke and shadow flags passed to setRoundCorners in tablet mode; all four are fixed
     * to true.
     */
    public final boolean cornerTop = true;
    public final boolean cornerBottom = true;
    public final boolean hasStroke = true;
    public final boolean hasShadow = true;

    public TWSSwitchButtonPreference(Context context) {
        this(context, null);
    }

    public TWSSwitchButtonPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TWSSwitchButtonPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        setLayoutResource(2131558793);
        ViewUtils.getDefaultColor();
        TwsLogUtils.logInfo("TWSSwitchButtonPreference","TWSSwitchButtonPreference constructor");
    }

    /**
     * The state is stored first, so it survives when no row is bound yet or the switch matches
     * neither class.
     */
    public final void applyChecked(boolean checked) {
        String str = "setChecked checked=";
        LogHelper.logBoolean(str, "TWSSwitchButtonPreference", checked);
        this.checked = checked;
        if ((this.listContent != null) && (this.listContent.getSwitchView() instanceof VLoadingMoveBoolButton)) {
            VLoadingMoveBoolButton moveBoolButton = (VLoadingMoveBoolButton) this.listContent.getSwitchView();
            moveBoolButton.setChecked(checked);
        } else if ((this.listContent != null) && (this.listContent.getSwitchView() instanceof VMoveBoolButton)) {
            VMoveBoolButton moveBoolButton = (VMoveBoolButton) this.listContent.getSwitchView();
            moveBoolButton.setChecked(checked);
        }
    }

    @Override
    public final CharSequence j() {
        if (listContent != null) {
            return this.listContent.getTitleView().getText().toString();
        }
        return title;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Shows the title at once when the row is bound, and keeps it for the next bind.
     */
    public final void setTitle(String title) {
        if (this.listContent != null) {
            this.listContent.setTitle(title);
        }
        this.title = title;
    }

    /**
     * Shows the text under the title at once when the row is bound, and keeps it for the next
     * bind.
     */
    public final void setSubtitle(String subtitle) {
        if (this.listContent != null) {
            this.listContent.setSubtitle(subtitle);
        }
        this.subtitle = subtitle;
    }

    /**
     * A null callback is ignored. With no bound row or no supported switch, the callback is kept
     * and installed on the next bind. When installed directly, the field is also updated.
     */
    public final void setWaitCallback(SwitchTarget callback) {
        if (callback == null) return;
        this.waitCallback = callback;
        // Plain switch class tested first; the first constructor argument is 0 for it and 1 for
        // the loading class.
        if ((this.listContent != null) && (this.listContent.getSwitchView() instanceof VMoveBoolButton)) {
            VMoveBoolButton moveBoolButton = (VMoveBoolButton) this.listContent.getSwitchView();
            moveBoolButton.setNotWait(false);
            moveBoolButton.setOnWaitListener(
                    new WaitSwitchListener(0, callback)
            );
        } else if ((this.listContent != null) && (this.listContent.getSwitchView() instanceof VLoadingMoveBoolButton)) {
            VLoadingMoveBoolButton boolButton = (VLoadingMoveBoolButton) this.listContent.getSwitchView();
            boolButton.setNotWait(false);
            boolButton.setOnWaitListener(
                    new WaitSwitchListener(1, callback)
            );
        } else {
            this.waitCallback = callback;
        }
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        LogJoiner.q(new StringBuilder("onBindView() start, mListContent is null : "), (this.listContent == null), "TWSSwitchButtonPreference");

        // Only the first bind finds and styles the row; later binds reuse the cached view and just
        // replay the stored state.
        if (this.listContent == null) {
            // The layout set in the constructor must hold a ProfileSettingPreference under this
            // id, or this cast throws.
            this.listContent = (ProfileSettingPreference) holder.findViewById(R.id.ll_content);
            // In tablet mode the row gets card margins and rounded corners on every side, starting
            // from the values 4, 14 and 12 passed through r().
            if (ViewUtils.isTabletMode()) {
                this.listContent.setCardMarginStart(com.bumptech.glide.CommonUtilsAliases.r(4.0f));
                this.listContent.setMarginStartAndEnd(com.bumptech.glide.CommonUtilsAliases.r(14.0f));
                this.listContent.setCardMarginEnd(com.bumptech.glide.CommonUtilsAliases.r(4.0f));
                float radius = 12.0f;
                float radiusPx = com.bumptech.glide.CommonUtilsAliases.r(radius);
                com.torviria.core.utils.SystemStyleConfig.e();
                // The 12 radius goes through r(), is truncated to int, and resolveCornerRadius
                // yields the radius that setRoundCorners uses.
                float radiusPx1 = ProxyFactory.resolveCornerRadius(com.torviria.core.utils.SystemStyleConfig.i, (int) radiusPx, 0, 3);
                listContent.setRoundCorners(radiusPx1, cornerTop, cornerBottom, hasStroke, hasShadow);
            }
            this.listContent.onIdle();
            this.listContent.setOnTouchListener(new ItemTouchListener(3));
        }
        if (this.listContent != null) {
            TextUtils.equals("demestic", "demestic");
            this.listContent.setWidgetType(3);
        }
        // Title and subtitle are replayed through the same steps as their setters, so text set
        // before the first bind appears now.
        String str = title;
        if (this.listContent != null) {
            this.listContent.setTitle(str);
        }
        this.title = str;
        String str2 = subtitle;
        if (this.listContent != null) {
            this.listContent.setSubtitle(str2);
        }
        this.subtitle = str2;
        LogJoiner.q(new StringBuilder("onBindView() mIsChecked="), checked, "TWSSwitchButtonPreference");
        // Both calls reapply stored state to the switch; setWaitCallback returns at once when no
        // callback was ever set.
        applyChecked(this.checked);
        setWaitCallback(this.waitCallback);
        TwsLogUtils.logInfo("TWSSwitchButtonPreference","onBindView() end");
    }
}
