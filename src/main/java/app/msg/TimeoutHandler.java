/*
 * Runs view-model timeouts on the main looper and holds the view model only weakly, so a delayed
 * message does not keep it alive. Codes 1, 6 and 8 act as a cancel click. Code 9 chooses the NEXT
 * option and shows it, but only while a view service is attached. Other codes, or a view model
 * that has been collected, do nothing.
 */
package app.msg;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;
import com.android.vivo.tws.caltavo.utils.CaltaVoViewUtils;

import java.lang.ref.WeakReference;

import logging.LogHelper;

public final class TimeoutHandler extends Handler {
    public final WeakReference<CaltaVoViewModel> viewModelRef;

    public TimeoutHandler(CaltaVoViewModel viewModel) {
        super(Looper.getMainLooper());
        this.viewModelRef = new WeakReference<>(viewModel);
    }

    @Override
    public final void handleMessage(Message message) {
        LogHelper.logWithValue(new StringBuilder("TwsPairAnimTimeoutHandler , msg.what == "), message.what, "TwsCaltaVoViewModel");
        // This is null once the view model has been collected, and each branch checks for that.
        CaltaVoViewModel mTwsCaltaVoViewModel = (CaltaVoViewModel) this.viewModelRef.get();
        int i = message.what;
        if (i != 1 && i != 6 && i != 8) {
            if (i == 9 && mTwsCaltaVoViewModel != null && mTwsCaltaVoViewModel.viewService != null) {
                CaltaVoViewUtils.updateExpectedOption(mTwsCaltaVoViewModel.data, FeaturesBootContentBean.OptionType.NEXT);
                mTwsCaltaVoViewModel.showOptionView(mTwsCaltaVoViewModel.data);
                return;
            }
        } else if (mTwsCaltaVoViewModel != null) {
            // Messages 1, 6 and 8 close the pair view like a cancel click
            mTwsCaltaVoViewModel.beanCase.clickButton(1);
        }
    }
}
