/*
 * Shows a help screen for pairing earbuds, shaped by three intent extras: a model number, a hold
 * type and a hold time in seconds. When the model is negative or missing, the screen shows generic
 * hold instructions and a row of six images separated by tilted dividers. Otherwise it shows the
 * instruction wording for that hold type and one image chosen from the model's key position. The
 * other text blocks are fixed resources, and the last one carries colorized links that respond to
 * taps through the shared SpanHost movement method.
 */
package com.vivo.weldezo.scan;

import app.callbacks.EarStatusCallback;

import color.ColorUtils;

import app.compat.ResUtils;

import app.delegate.ClickDispatcher;

import app.scroll.SpringEffectHelper;

import app.trace.V5CoreHelper;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.core.utils.TypefaceWeightUtils;
import com.torviria.widget.components.divider.VDivider;
import com.vivo.commonbase.round.RoundLinearLayout;
import com.vivo.tws.ui.databinding.ActivityHelpBinding;
import com.vivo.ui.base.mvvm.BaseMVVMActivity;
import com.vivo.ui.base.thirdapp.util.ThirdAppState;
import com.vivo.ui.base.widget.TwsTitleView;
import com.vivo.weldezo.scan.viewmodel.HelpViewModel;

import logutil.TwsLogUtils;

import app.util3.SpanHost;

public class HelpActivity extends BaseMVVMActivity<ActivityHelpBinding, HelpViewModel> {

    /**
     * Hold types 1 and 2 each pick their own instruction wording; this default and any other value
     * fall through to the third wording.
     */
    public static final int DEFAULT_HOLD_TYPE = 0;
    /**
     * Stays -1 when no model extra is given; any negative value switches both the instruction line
     * and the image row to their generic forms.
     */
    public int mModel = -1;
    public int mHoldType = DEFAULT_HOLD_TYPE;
    public int mHoldSecond;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // If reading the intent throws, the exception is only logged and the fields keep their
        // initial values (-1, 0, 0), which gives the generic screen.
        try {
            mModel = intent.getIntExtra("help_earphone_model", -1);
            mHoldType = intent.getIntExtra("help_hold_type", DEFAULT_HOLD_TYPE);
            mHoldSecond = intent.getIntExtra("help_hold_second", 0);
            TwsLogUtils.logDebug("HelpActivity", "onCreate, mModel: " + mModel + ", mHoldType: " + mHoldType + ", mHoldSecond: " + mHoldSecond);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("HelpActivity", "intent extra error: ", e);
        }

        TwsTitleView mTitleView = findViewById(R.id.title_view);
        mTitleView.setTitle(getString(2131821111));
        mTitleView.setNavigationIcon(3859);
        mTitleView.setNavigationOnClickListener(new ClickDispatcher(9, this));

        binding.nsvContainer.setOverScrollMode(View.OVER_SCROLL_ALWAYS);
        SpringEffectHelper.setSpringEffectOnView(this, true, binding.nsvContainer);

        TypefaceWeightUtils.n(binding.tvHelpTitle, 50);

        // The tips text is one string with blocks separated by line separators; only the line
        // added right after this first resource varies with the extras.
        StringBuilder stringBuilder = new StringBuilder(getString(2131821119));
        stringBuilder.append(System.lineSeparator());
        if (mModel < 0) {
            stringBuilder.append(getString(2131821122));
        } else {
            // Example: with type 1 and mHoldSecond 3, the plural form for quantity 3 is chosen and
            // 3 is formatted into it. Type 2 passes "3" to a non-plural string instead.
            if (mHoldType == 1) {
                stringBuilder.append(getResources().getQuantityString(2131689476, mHoldSecond, mHoldSecond));
            } else if (mHoldType == 2) {
                stringBuilder.append(getResources().getString(2131821450, String.valueOf(mHoldSecond)));
            } else {
                stringBuilder.append(getResources().getQuantityString(2131689474, mHoldSecond, mHoldSecond));
            }
        }
        stringBuilder.append(System.lineSeparator()).append(getString(2131821123))
            .append(System.lineSeparator()).append(System.lineSeparator()).append(getString(2131821120))
            .append(System.lineSeparator()).append(getString(2131821124))
            .append(System.lineSeparator()).append(getString(2131821125))
            .append(System.lineSeparator()).append(System.lineSeparator()).append(getString(2131821121));
        binding.tvPairModelTips.setText(stringBuilder);

        if (mModel < 0) {
            // A weight sum of 6 matches the six images, each added with weight 1; the dividers
            // have a fixed width and no weight.
            binding.llEarphoneImg.setWeightSum(6);
            addEarphoneImage(binding.llEarphoneImg, 2131232710);
            addDivider(binding.llEarphoneImg);
            addEarphoneImage(binding.llEarphoneImg, 2131232707);
            addDivider(binding.llEarphoneImg);
            addEarphoneImage(binding.llEarphoneImg, 2131232708);
            addDivider(binding.llEarphoneImg);
            addEarphoneImage(binding.llEarphoneImg, 2131232709);
            addDivider(binding.llEarphoneImg);
            addEarphoneImage(binding.llEarphoneImg, 2131232711);
            addDivider(binding.llEarphoneImg);
            addEarphoneImage(binding.llEarphoneImg, 2131232712);
        } else {
            // A weight sum of 1 lets the single image take the whole row.
            binding.llEarphoneImg.setWeightSum(1);
            int keyPosition = ThirdAppState.configManager.getKeyPositionByModel(mModel);
            addEarphoneImage(binding.llEarphoneImg, android.support.v4.media.DeviceScreenShortcuts.t(keyPosition));
        }

        StringBuilder stringBuilder2 = new StringBuilder()
                .append(getString(2131821117)).append(System.lineSeparator())
                .append(getString(2131821118));
        binding.tvPairFailedCause.setText(stringBuilder2);

        StringBuilder stringBuilder3 = new StringBuilder()
                .append(getString(2131821126)).append(System.lineSeparator())
                .append(getString(2131821127));
        binding.helpResetDesc.setText(stringBuilder3);

        // colorizeLinks returns text whose link spans carry the callback. The movement method must
        // be set on the TextView, or taps never reach those spans.
        CharSequence textCharSequence = getText(2131821116);
        EarStatusCallback linkCallback = new EarStatusCallback(10, this);
        CharSequence highlightText = V5CoreHelper.colorizeLinks(this, textCharSequence, ColorUtils.getColor(this, 2131099826), linkCallback);
        TextView tvNotSupport = binding.tvNotSupport;
        // SpanHost.sInstance is a static instance created lazily on first use and then reused by
        // every caller that checks it this way.
        if (SpanHost.sInstance == null) {
            SpanHost.sInstance = new SpanHost();
        }
        tvNotSupport.setMovementMethod(SpanHost.sInstance);
        binding.tvNotSupport.setText(highlightText);
    }

    /**
     * A width of 0 with weight 1 makes the images share the row's width equally, and each gets the
     * same margin on both sides. Images appear in the order this method is called.
     */
    public final void addEarphoneImage(RoundLinearLayout earphoneImg, int resId) {
        View view = new ImageView(this);
        ((ImageView)view).setImageResource(resId);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
        imageParams.weight = 1;
        imageParams.leftMargin = imageParams.rightMargin = getResources().getDimensionPixelSize(2131167388);
        earphoneImg.addView(view, imageParams);
    }

    /**
     * Adds a fixed-width divider rotated 15 degrees. Calling it between two addEarphoneImage calls
     * places it between those images.
     */
    public final void addDivider(RoundLinearLayout earphoneImg) {
        VDivider divider = new VDivider(this, null);
        divider.setDividerColor(ResUtils.getThemeColor(2131100762));
        divider.setDividerHeight(getResources().getDimensionPixelSize(2131167443));
        ViewGroup.LayoutParams dividerParams = new ViewGroup.LayoutParams(getResources().getDimensionPixelSize(2131167386), ViewGroup.LayoutParams.WRAP_CONTENT);
        earphoneImg.addView(divider, dividerParams);
        divider.setRotation(15);
    }
}
