package subscriber;

import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.settings.dalvaria.view.RenviLiaActivity;
import com.vivo.vipc.databus.interfaces.Subscriber;
import com.vivo.vipc.databus.request.Response;

/**
 * Receives the ear effect reports of the settings service; kind 3 passes the reported effect
 * (the packet's param) to the effect list screen.
 */
public final class EffectSubscriber extends Subscriber {
    public final int kind;
    public final Object target;

    public EffectSubscriber(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onResponse(Response response) {
        // A null or failed response and a response without a packet are dropped.
        if (response == null || !response.isSuccess()) {
            return;
        }
        TwsVipcPacket packet = response.getParcelData(TwsVipcPacket.class);
        if (packet == null) {
            return;
        }
        switch (this.kind) {
            case 3:
                if ("report_ear_effect".equals(packet.getCommand())) {
                    RenviLiaActivity.handleEarData((RenviLiaActivity) this.target, packet.getParam());
                }
                return;
            default:
                throw new IllegalStateException("EffectSubscriber kind " + this.kind + " is not written yet");
        }
    }
}
