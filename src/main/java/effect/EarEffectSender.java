package effect;

import com.google.gson.Gson;
import com.vivo.tws.bean.RenviLiaBean;

import vipc.helper.VipcHelper2;

/**
 * Sends the ear effect commands of one earbud (by address) to the settings service. Earbuds with
 * a scanner take the scanner forms of the commands. A preview only lasts a while on the earbud,
 * so the test screen repeats start every 5 s.
 */
public final class EarEffectSender {
    public final String address;
    public final boolean scannerMode;
    public final Gson gson = new Gson();

    public EarEffectSender(String address, boolean scannerMode) {
        this.address = address;
        this.scannerMode = scannerMode;
    }

    /** A null param clears the effect. */
    public void send(String command, String param) {
        VipcHelper2.requestAsync(VipcHelper2.createRequest("settings_feature", command, this.address, param), null);
    }

    public void sendPreview(RenviLiaBean bean) {
        send(this.scannerMode ? "set_scanner_preview_effect" : "set_preview_effect", this.gson.toJson(bean));
    }

    public void stopPreview() {
        send("exit_preview_effect", null);
    }

    public void start(RenviLiaBean bean) {
        sendPreview(bean);
    }

    public void stop() {
        stopPreview();
    }
}
