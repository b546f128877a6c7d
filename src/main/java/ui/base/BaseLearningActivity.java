/*
 * Base activity that runs a fixed setup sequence in a final onCreate through abstract hooks. It
 * then creates a presenter and registers it as a lifecycle observer, so the presenter receives the
 * activity's create and destroy events.
 */
package ui.base;

import android.content.Intent;
import android.os.Bundle;

import androidx.databinding.DataBindingUtil;

import com.vivo.ui.base.widget.TwsBaseActivity;

import logutil.TwsLogUtils;

public abstract class BaseLearningActivity
        extends TwsBaseActivity {

    public Bundle savedState;
    public BasePresenter presenter;

    /**
     * handleIntent and onPrepare run before super.onCreate. The layout is bound next, then views
     * and data are set up, and the presenter is created last. A null presenter skips registration.
     * An exception from addObserver is logged and swallowed, leaving the presenter without
     * lifecycle callbacks.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        savedState = savedInstanceState;
        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
        onPrepare();
        super.onCreate(savedInstanceState);

        DataBindingUtil.setContentView(this, getLayoutId());

        bindViews();

        initViews();
        initData();

        presenter = createPresenter();
        if (presenter != null) {
            try {
                getLifecycle().addObserver(presenter);
            } catch (Exception exception) {
                TwsLogUtils.logErrorWithThrowable(
                        "RalleLixBaseActivity", "error in addObserver", exception);
            }
        }
    }

    public abstract void bindViews();

    public abstract BasePresenter createPresenter();

    public abstract int getLayoutId();

    public abstract void handleIntent(Intent intent);

    public abstract void initData();

    public abstract void initViews();

    public void onPrepare() {
    }
}
