package effect;

import android.app.Application;

import androidx.lifecycle.N_2;

import com.vivo.commonbase.bean.GarraRo;
import com.vivo.tws.bean.EarbudSettings;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.settings.touch.OptionItem;
import com.vivo.ui.base.mvvm.BaseViewModel;

import java.util.List;

import app.database.EarphoneRepository;

/**
 * View model of the transparent effect screen: the device it talks to, the repository that
 * sends its requests, and the data the screen observes.
 */
public class EffectHolder extends BaseViewModel {
    public String deviceAddress = "";
    public EarphoneRepository repository;
    /** Mode options shown in the list. */
    public final N_2<List<OptionItem>> optionData = new N_2<>();
    /** Current transparent effect parameters. */
    public final N_2<GarraRo> effectData = new N_2<>();
    public final N_2<EarbudSettings> settingsData = new N_2<>();
    public final N_2<EarbudStatus> informationData = new N_2<>();

    public EffectHolder(Application application) {
        super(application);
    }

    /** Hands the current effect parameters to the observers again, so the screen redraws them. */
    public void update() {
        effectData.k(effectData.d());
    }
}
