/*
 * One callback class serves three roles, and its three untyped fields are cast differently for
 * each role. When built with the activity, an AtomicBoolean and the repository, it checks a name
 * by adding the activity's current effect to the repository, and it closes the screen after a
 * successful save. When built through the generic constructor with a TwsOptionListViewModel and
 * two numeric strings, it handles the VIPC reply logged as SET_VOLUME_ADJUST.
 */
package app.dalvaria.ui;

import android.app.Activity;
import android.content.SharedPreferences;

import androidx.preference.LogJoiner;

import app.earbud3.EarUtils;
import app.rename.NameValidator;
import app.rename.RenameDialog;
import app.rename.RenameDialogCallback;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.settings.dalvaria.view.RenviLiaDetailActivity;
import com.vivo.tws.settings.touch.TwsOptionListViewModel;
import ear.human.RenviLiaRepository;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;
import vipc.helper.VipcHelper2;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

// 效果名称检查、重命名对话框以及 VIPC 响应的回调
public final class NameValidationCallback implements NameValidator, RenameDialogCallback, ResponseCallback2 {

    public final Object target;
    public final Object extra;
    public final Serializable savedFlag;

    public NameValidationCallback(RenviLiaDetailActivity activity, AtomicBoolean savedFlag, RenviLiaRepository repository) {
        super();
        this.target = activity;
        this.savedFlag = savedFlag;
        this.extra = repository;
    }

    @Override // app.rename.NameValidator
    public boolean isDuplicate(String name) {
        // 将当前编辑的名称设置给 currentBean
        ((RenviLiaDetailActivity) target).currentBean.setName(name);

        // 添加新的效果
        RenviLiaRepository repository1 = (RenviLiaRepository) extra;
        // addIfAbsent reports whether the bean was newly added, so the name counts as a duplicate
        // exactly when it returns false. The bean's name has already been overwritten in either
        // case.
        boolean repostiory2 = repository1.addIfAbsent(((RenviLiaDetailActivity) target).currentBean);
        // 如果新添加成功，标记已保存
        AtomicBoolean atomicBoolean = (AtomicBoolean) savedFlag;
        atomicBoolean.set(repostiory2);
        return !repostiory2;
    }

    @Override // app.rename.RenameDialogCallback
    public void onRename(RenameDialog dialog, String name) {
        Activity a = (RenviLiaDetailActivity) target;
        AtomicBoolean b = (AtomicBoolean) savedFlag;
        RenviLiaRepository d = (RenviLiaRepository) extra;
        // If the last isDuplicate call did not save, the dialog stays open and nothing is written.
        // A successful save sets tws_new_effect in the repository's preferences before the
        // activity finishes.
        if (b.get()) {
            dialog.dismiss();
            ((SharedPreferences) d.prefs).edit().putBoolean("tws_new_effect", true).apply();
            a.finish();
        }
    }

    @Override // vipc.helper.ResponseCallback2
    public void onResponse(String result) {
        TwsOptionListViewModel viewModel = (TwsOptionListViewModel) target;
        String extraValue = (String) extra;
        String savedValue = (String) savedFlag;

        LogJoiner.l("onOptionCheckedChange, SET_VOLUME_ADJUST success :", result, viewModel.getLogTag());
        try {
            // parseBoolean treats anything other than a case-insensitive "true" as false,
            // including null, so only an explicit true sends the update request and the report.
            if (Boolean.parseBoolean(result)) {
                VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", "update_slide_ear", 
                    viewModel.getDeviceAddress(), ""), null);
                // The reported value is the sum of both strings parsed as integers, so "1" and "2"
                // give 3. A non-numeric string throws NumberFormatException, which the catch below
                // logs after the update request has already been sent.
                EarUtils.reportSlideEarFeature((SimpleEarInfo) viewModel.getStateLiveData().getValue(), 
                    Integer.parseInt(extraValue) + Integer.parseInt(savedValue));
            }
        } catch (Exception e) {
            TwsLogUtils.logInfoWithThrowable(viewModel.getLogTag(), 
                "onOptionCheckedChange, SET_VOLUME_ADJUST onResponse Exception ", e);
        }
    }

    /**
     * Generic constructor used for the onResponse role. Its argument order differs from the order
     * used by the first constructor.
     */
    public NameValidationCallback(Serializable savedFlag, Object target, Object extra) {
        super();
        this.target = target;
        this.extra = extra;
        this.savedFlag = savedFlag;
    }
}
