package effect;

import android.app.Activity;
import android.app.Application;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.lifecycle.SettableLiveData;

import app.concurrent.TaskExecutor;
import app.customtheme.CustomThemeManager;
import app.customtheme.CustomThemeTask;
import appcontext.AppContextHolder;
import logutil.TwsLogUtils;
import theme.ui.CustomThemeListFragment;

import com.vivo.commonbase.bean.GarraRo;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.settings.touch.OptionItem;
import com.vivo.ui.base.mvvm.BaseViewModel;

import java.util.List;

import app.database.EarphoneRepository;

/**
 * View model of the transparent effect screen: the device it talks to, the repository that
 * sends its requests, and the data the screen observes. Built with a kind and a target it is a
 * screen's callback instead: kind 16 takes the result of the AI theme screen that
 * CustomThemeListFragment started.
 */
public class EffectHolder extends BaseViewModel implements ActivityResultCallback<ActivityResult> {
    public int kind;
    public Object target;
    public String deviceAddress = "";
    public EarphoneRepository repository;
    /** Mode options shown in the list. */
    public final SettableLiveData<List<OptionItem>> optionData = new SettableLiveData<>();
    /** Current transparent effect parameters. */
    public final SettableLiveData<GarraRo> effectData = new SettableLiveData<>();
    public final SettableLiveData<EarbudSettings> settingsData = new SettableLiveData<>();
    public final SettableLiveData<EarbudStatus> informationData = new SettableLiveData<>();

    public EffectHolder(Application application) {
        super(application);
    }

    public EffectHolder(int kind, Object target) {
        super(AppContextHolder.application);
        this.kind = kind;
        this.target = target;
    }

    /** Kind 16: a theme made by the AI theme screen is a new custom theme, so the list loads again. */
    @Override
    public void onActivityResult(ActivityResult result) {
        CustomThemeManager manager = ((CustomThemeListFragment) this.target).getViewModel();
        TwsLogUtils.logInfo("CustomThemeListFragment", "aigc result code: " + result.getResultCode());
        if (result.getResultCode() == Activity.RESULT_OK && manager != null) {
            TaskExecutor.getInstance().execute(new CustomThemeTask(manager, 2));
        }
    }

    /** Hands the current effect parameters to the observers again, so the screen redraws them. */
    public void update() {
        effectData.h(effectData.d());
    }
}
