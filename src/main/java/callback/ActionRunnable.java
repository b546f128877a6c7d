package callback;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.vivo.tws.settings.log.viewmodel.CatchLogViewModel;
import com.vivo.weldezo.home.ThirdAppMainActivity;

import app.theme2.ThemeDetailViewModel;
import logutil.TwsLogUtils;
import theme.apply.ThemeApplyUseCase;

/**
 * One action class serves several owners, and type picks the action and how target is cast.
 * Unknown types do nothing.
 */
public final class ActionRunnable implements Runnable, DialogInterface.OnClickListener {

    public final int type;
    public final Object target;

    public ActionRunnable(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 1: {
                // The permission dialog's confirm: the app's own settings page opens, and its
                // result comes back under retryLimit (3 Bluetooth, 4 location), which
                // onActivityResult checks.
                ThirdAppMainActivity activity = (ThirdAppMainActivity) this.target;
                try {
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    activity.startActivityForResult(intent, BaseThirdAppActivity.retryLimit);
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable("ThirdAppMainActivity", "open app settings error", e);
                }
                break;
            }
            case 4:
                // A deferred action (a Kotlin function without arguments), run once the dialog is
                // confirmed.
                ((kotlin.jvm.functions.Function0<?>) this.target).invoke();
                break;
            case 14:
                // The log capture's stop confirm: collecting stops and the screen goes back to idle.
                ((CatchLogViewModel) this.target).resetToIdle();
                break;
            default:
                break;
        }
    }

    /**
     * Types 5 and 6 are a theme's apply choice (the list row's apply use case, the detail page's
     * view model): the item picked is the apply type, 0 the picture, 1 both, 2 the tone.
     */
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.type) {
            case 5:
                ((ThemeApplyUseCase) this.target).applyThemeByType(which);
                break;
            case 6:
                ((ThemeDetailViewModel) this.target).downloadRepository.applyThemeByType(which);
                break;
            default:
                run();
                break;
        }
    }
}
