/*
 * Hosts a tips card and hands it to a PridaViaHelper. On bind, a new TipsCard instance gets a
 * touch listener and, outside tablet mode, side margins. The helper is then created with
 * deviceInfo, or an existing helper is pointed at the new card.
 */
package com.vivo.tws.settings.home.widget;

import app.home.presenter.HomePresenter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import app.pridavia.PridaViaHelper;
import com.torviria.widget.tipscard.TipsCard;

import app.compat.ViewUtils;
import logutil.TwsLogUtils;

/**
 * Tip card header. deviceInfo must be set before the first bind, because PridaViaHelper receives it
 * then and is not recreated; a newly bound card is handed to it.
 */
public class HeadTipPreference extends Preference implements View.OnClickListener {
    public static final int DEFAULT_VALUE = 0;
    private static final String TAG = "HeadTipPreference";
    /**
     * Passed to PridaViaHelper only when the helper is first created.
     */
    public HomePresenter deviceInfo;
    public TipsCard tipsCard;
    public PridaViaHelper tipHelper;
    public final Context context;

    public HeadTipPreference(Context context) {
        this(context, null);
    }

    public HeadTipPreference(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HeadTipPreference(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i, 0);
        this.context = context;
        setLayoutResource(2131558771);
        ViewUtils.getDefaultColor();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        TwsLogUtils.logInfo(TAG, "PridaVia onBindViewHolder");
        // Setup runs whenever the bound TipsCard differs from the current one; the helper then
        // drives the new card.
        TipsCard boundCard = (TipsCard) holder.findViewById(2131362344);
        // Binding the same card again skips all setup, so the listener and margins are applied
        // once per card instance.
        if (this.tipsCard != boundCard) {
            ((LinearLayout) holder.findViewById(2131362658)).setOnTouchListener(new ItemTouchListener(1));
            TipsCard tipsCard = boundCard;
            this.tipsCard = tipsCard;
            boolean isTablet = ViewUtils.isTabletMode();
            Context context = this.context;
            // Outside tablet mode, both side margins come from one dimension resource, and they
            // are set only when the card's params support margins.
            if (!isTablet) {
                int dimension = (int) context.getResources().getDimension(2131167543);
                ViewGroup.LayoutParams layoutParams = tipsCard.getLayoutParams();
                if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                    marginLayoutParams.leftMargin = dimension;
                    marginLayoutParams.rightMargin = dimension;
                    // setLayoutParams is called again so the changed margins take effect.
                    tipsCard.setLayoutParams(layoutParams);
                }
            }
            if (this.tipHelper == null) {
                this.tipHelper = new PridaViaHelper(context, this.deviceInfo, this.tipsCard);
                TwsLogUtils.logInfo(TAG, "initPridaVia mTipHelper");
            } else {
                // The helper keeps the deviceInfo it was built with; only its card reference is
                // swapped.
                this.tipHelper.tipCard = this.tipsCard;
            }
        }
    }
}
