package usecase;

import android.bluetooth.BluetoothDevice;

import androidx.lifecycle.MutableLiveData;

import app.earbud4.ResponseHandler;
import app.home.presenter.EarInfoReporter;
import app.theme.tws.ThemeStateListener;

import com.vivo.tws.bean.SimpleEarInfo;

import customtheme.CustomTheme;
import customtheme.CustomThemeApplyCallback;

import vipc.helper.VipcHelper2;

/**
 * The use case of one custom theme: it holds the theme in liveData, so that observers see it
 * change, its apply callback, and the earbud info that its reports carry.
 */
public final class CustomThemeUseCase {
    public final Object theme;
    public final MutableLiveData<Object> liveData;
    public final Object applyCallback;
    public SimpleEarInfo earInfo;
    public ThemeStateListener stateListener;
    public Object resultCallback;
    public Object resultHandler;

    public CustomThemeUseCase(CustomTheme theme) {
        this.theme = theme;
        this.liveData = new MutableLiveData<>(theme);
        this.applyCallback = new CustomThemeApplyCallback(this);
    }

    /**
     * A cached earInfo is answered at once on the calling thread; otherwise the info of the theme's
     * earbud is requested, with an empty address when there is no device, and reported on reply.
     */
    public final void enqueue(EarInfoReporter reporter) {
        if (this.earInfo != null) {
            reporter.reportInfo(this.earInfo);
            return;
        }
        BluetoothDevice device = ((CustomTheme) this.theme).device;
        String address = device != null ? device.getAddress() : "";
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", address, ""),
                new ResponseHandler(this, 6, reporter));
    }

    public final void execute(EarInfoReporter reporter) {
        enqueue(reporter);
    }

    public final void post(EarInfoReporter reporter) {
        enqueue(reporter);
    }
}
