package ivor;

import android.bluetooth.BluetoothDevice;

import app.peldaza.AssistantProxy;
import app.protocol3.V1V2Packet;
import common.AppContextHolder;
import datahandler.DataHandlerImpl;
import logutil.TwsLogUtils;

/**
 * The IVOR voice session state of the connected earbud (0 unavailable, 1 idle, 2 and 3 voice
 * requested and streaming, 4 and 5 voice ending and ended, 6 and 7 answer starting and playing,
 * 8 answer ending, 9 cancelling, 10 cancelled). Commands go to the earbud as IVOR packets; a
 * session the application cancels is reported back through proxy.
 */
public final class VoiceStateMachine {
    /** Qualcomm's vendor id and its IVOR cancel command; the payload is the error code. */
    private static final int VENDOR_QUALCOMM = 10;
    private static final int COMMAND_IVOR_CANCEL = 4100;

    public final AssistantProxy proxy;
    public int state = 0;
    public BluetoothDevice device;
    public int deviceModel;

    public VoiceStateMachine(AssistantProxy proxy) {
        this.proxy = proxy;
    }

    public static void send(V1V2Packet packet) {
        DataHandlerImpl.sendPacket(packet);
    }

    public void log(String message) {
        TwsLogUtils.logDebug("IvorManager", message);
    }

    public void setState(int newState) {
        log("state " + AppContextHolder.ivorStateName(state) + " -> " + AppContextHolder.ivorStateName(newState));
        state = newState;
    }

    public void reset(String reason) {
        log("reset: " + reason + ", state=" + AppContextHolder.ivorStateName(state));
        device = null;
    }

    /** Tells the earbud that the session is cancelled, with the error as reason. */
    public void sendEvent(int error) {
        log("send cancel session, error=" + error);
        send(new V1V2Packet(new byte[]{(byte) error}, VENDOR_QUALCOMM, COMMAND_IVOR_CANCEL));
    }

    /** Cancels a running session with the error; without one (states 0, 1 and 9) nothing is sent. */
    public void requestState(int error) {
        if (state == 0 || state == 1 || state == 9) {
            TwsLogUtils.logWarn("IvorManager", "cancelSession: Ignored, state is " + AppContextHolder.ivorStateName(state));
            return;
        }
        setState(9);
        sendEvent(error);
        setState(1);
    }

    /** The application stops the session: it is cancelled and the cancel is reported to proxy. */
    public void dispatch(int error) {
        boolean running = state != 0 && state != 1 && state != 9;
        requestState(error);
        if (running) {
            proxy.setState(error);
        }
    }
}
