/*
 * Bridges voice-session messages to a loopback SessionController and a VoiceStateMachine, and
 * decodes incoming audio through a native codec handle. handleMessage is the single entry point.
 * It switches on a message type and checks availability before starting a session. It cuts voice
 * data into 64-byte chunks for native decode and posts the results as detection events. Starting a
 * session arms two SessionWatchdog timeouts on the shared handler. The constructor opens the
 * native handle, and release cancels the watchdogs, destroys the controller and closes that
 * handle.
 */
package com.qualcomm.qti.libraries.assistant;

import assistant.AssistantListener;
import assistant.SessionWatchdog;
import annotations.ProxyFactory;
import common.AppContextHolder;
import app.bluetooth5.ConnectionState;
import app.earbud.EarbudStatusManager;
import editlayout.MultiDelegate;
import app.tws.event.DetectionEvent;
import app.tws.event.DetectionType;
import app.peldaza.IvorManagerHelper;
import ivor.VoiceStateMachine;
import logging.LogHelper;
import logutil.TwsLogUtils;
import app.menu.SessionController;
import loopback.StopRunnable;
import app.bluetooth.profile.EarbudConnectionManager;
import text.range.TextRange;
import app.util2.CommonUtils;

import android.os.Handler;

import androidx.preference.LogJoiner;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;

public class AssistantManager {
    /**
     * Message type codes switched on by handleMessage. The obj passed with each is a TextRange for
     * START_SESSION, a byte[] for VOICE_DATA, and an Integer for CANCEL_SESSION and MSG_STATE;
     * VOICE_END ignores it.
     */
    private static final int START_SESSION = 0;
    private static final int VOICE_DATA = 1;
    private static final int CANCEL_SESSION = 2;
    private static final int VOICE_END = 3;
    private static final int MSG_STATE = 4;
    /**
     * Cast to IvorManagerHelper in isUnavailable and handleMessage, so any listener passed in must
     * be one or those calls throw ClassCastException.
     */
    public final AssistantListener listener;
    /**
     * Value returned by open in the constructor; release treats 0 as no handle and skips close.
     */
    public final long nativeHandle;
    /**
     * Set from outside this class. VOICE_END, VOICE_DATA and CANCEL_SESSION dereference it
     * directly, so it must be non-null before those messages arrive.
     */
    public SessionController loopbackAssistant;
    public final EarbudConnectionManager connectionManager;
    public final VoiceStateMachine voiceStateMachine;
    /**
     * Built with the no-argument constructor, so it runs tasks on the Looper of the thread that
     * creates this manager, and that thread must have a Looper.
     */
    public final Handler handler = new Handler();
    /**
     * Counts VOICE_DATA messages, not decoded chunks; zeroed together with pendingCount when a
     * session starts.
     */
    public int voiceDataCount = 0;
    public int pendingCount = 0;
    /**
     * Wall-clock time in milliseconds of the latest START_SESSION that reached streaming.
     */
    public long sessionStartTime = 0;

    /**
     * Posted on handler 4 s and 40 s after a session starts; a new start and release both remove
     * them first.
     */
    public final SessionWatchdog startTimeoutTask = new SessionWatchdog(this,0);
    public final SessionWatchdog streamTimeoutTask = new SessionWatchdog(this,1);

    /**
     * Delegate wrapping this manager. START_SESSION and MSG_STATE reach a state machine by casting
     * a controller callback's delegate back to AssistantManager.
     */
    public final MultiDelegate loopbackCallback = new MultiDelegate(4, this);

    /**
     * Native codec calls: open yields the handle that close and decode take.
     */
    public native long open();

    public native void close(long nativeHandle);

    public native byte[] decode(long nativeHandle, byte[] data);

    static {
        // Runs at class initialization, before any native method can be called; if the library
        // cannot be loaded, the class fails to initialize with UnsatisfiedLinkError.
        System.loadLibrary("SbcLibWrapper");
    }

    public AssistantManager(AssistantListener listener, EarbudConnectionManager connectionManager, VoiceStateMachine voiceStateMachine) {
        this.listener = listener;
        this.connectionManager = connectionManager;
        this.voiceStateMachine = voiceStateMachine;
        nativeHandle = open();
    }

    /**
     * Tears down in this order: destroy the controller, close the native handle if one was opened,
     * then remove both pending watchdogs so neither fires after release.
     */
    public final void release() {
        if (loopbackAssistant != null)
            loopbackAssistant.destroy();

        if (nativeHandle != 0) {
            close(nativeHandle);
        }

        handler.removeCallbacks(startTimeoutTask);
        handler.removeCallbacks(streamTimeoutTask);
    }

    /**
     * Moves the controller to state 8 and resets it, then sets the state machine by connection.
     * When CONNECTED it passes through 9, sends event 4 and settles at 1; otherwise it drops to 0.
     */
    public final void forceReset() {
        if (loopbackAssistant != null) {
            loopbackAssistant.log("force reset");
            loopbackAssistant.setState(8);
            loopbackAssistant.reset();
        }

        boolean connected =
                connectionManager.connectionStateHolder.getState() == ConnectionState.CONNECTED;
        voiceStateMachine.log("Force reset called, isConnected=" + connected);
        if (connected) {
            voiceStateMachine.setState(9);
            voiceStateMachine.sendEvent(4);
            voiceStateMachine.setState(1);
            return;
        }
        voiceStateMachine.setState(0);
    }

    /**
     * Maps the controller state to a reported code: 3, 4, 5, 7 or 10 give 11, 6 gives 10, 8 gives
     * 12, and any other state or an unavailable feature gives 14. For example, controller state 6
     * with the feature available returns 10.
     */
    public final int getStateCode() {
        if (!isUnavailable()) {
            int stateCode;
            int state = loopbackAssistant != null ?
                    loopbackAssistant.state : 0;
            switch (state) {
                case 3:
                case 4:
                case 5:
                case 7:
                case 10:
                    stateCode = 11;
                    break;
                case 6:
                    stateCode = 10;
                    break;
                case 8:
                    stateCode = 12;
                    break;
                default:
                    stateCode = 14;
                    break;
            }
            return stateCode;
        }
        return 14;

    }

    /**
     * True if any one of four conditions holds: AOV is disabled on the listener, no controller is
     * set, the connection is not CONNECTED, or the state machine is in state 0.
     */
    public final boolean isUnavailable() {
        return !((IvorManagerHelper) listener).isTwsAovEnabled() ||
                loopbackAssistant == null ||
                connectionManager.connectionStateHolder
                        .getState() != ConnectionState.CONNECTED ||
                voiceStateMachine.state == 0;
    }

    /**
     * Dispatches one message. The type selects both the branch and the cast applied to obj, so a
     * mismatched obj throws ClassCastException; unknown types are only logged.
     */
    public final void handleMessage(int type, Object obj) {
        switch (type) {
            case START_SESSION: {
                TwsLogUtils.logInfo("AssistantManager",
                        "Handle an IVOR message: START_SESSION");
                TextRange request = (TextRange) obj;
                // When the feature is unavailable, the listener gets the current state code and
                // control falls through to requestState(4) below.
                if (isUnavailable()) {
                    TwsLogUtils.logInfo("AssistantManager",
                            "onReceivedStartVoiceSession: feature not available.");
                    ((IvorManagerHelper) listener).onSessionStateUpdated(getStateCode());
                } else {
                    SessionController assistant = loopbackAssistant;
                    assistant.log("start session state " + assistant.state + ", " + request.toString());
                    // Only controller state 6 starts a session. States 0, 1, 3, 4, 5, 7, 8, 9 and
                    // 10 log and fall through to requestState(4), while any other state, such as
                    // 2, returns without it.
                    switch (assistant.state) {
                        case 0:
                        case 1:
                        case 3:
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                            TwsLogUtils.logWarn("LoopbackAssistant",
                                    "Start session: not started, unexpected state, state="
                                            + AppContextHolder.loopbackStateName(assistant.state));
                            break;
                        case 6: {
                            // The controller goes to 7, posts an ON_DETECTED event carrying the
                            // request and arms the 60 s stop runnable. It then moves to 3 before
                            // streaming is requested.
                            assistant.setState(7);
                            DetectionEvent detected = new DetectionEvent(16);
                            detected.type = DetectionType.ON_DETECTED;
                            detected.result = request;
                            ProxyFactory.postEvent(detected);
                            // stopPosted keeps the stop runnable from being queued twice; a second
                            // start while it is pending only logs.
                            if (!assistant.stopPosted) {
                                assistant.log("start the stop streaming time out");
                                assistant.stopPosted = true;
                                ((Handler) assistant.handler).postDelayed((StopRunnable) assistant.stopRunnable, 60000L);
                            } else {
                                TwsLogUtils.logWarn("LoopbackAssistant",
                                        "Attempt to post StopRunnable failed: runnable already posted.");
                            }
                            assistant.setState(3);
                            MultiDelegate callback = (MultiDelegate) assistant.callback;
                            VoiceStateMachine stateMachine = ((AssistantManager) callback.delegate).voiceStateMachine;
                            stateMachine.log("Application requests START voice streaming, mState=" + stateMachine.state);
                            int machineState = stateMachine.state;
                            // Streaming starts only from machine states 1, 8 or 10. From any other
                            // state the method returns after logging, which leaves the controller
                            // in 3 with no watchdogs armed.
                            if (machineState != 1 && machineState != 8 && machineState != 10) {
                                TwsLogUtils.logWarn("IvorManager", "startVoiceStreaming: Ignored, state is "
                                        + AppContextHolder.ivorStateName(stateMachine.state));
                                TwsLogUtils.logWarn("AssistantManager", "startStreaming: not started.");
                                return;
                            }
                            stateMachine.setState(2);
                            VivoAdapterService service = VivoAdapterService.getInstance();
                            EarbudStatusManager deviceManager;
                            // Sends a message through VoiceStateMachine.send when the service, its
                            // helper, the earbud status or its features are missing, or when
                            // getVersionById(1) is below 2. The checks run left to right, so each
                            // object is dereferenced only after the previous one proved non-null.
                            if (service == null || (deviceManager = service.bleHelper) == null
                                    || deviceManager.getEarbudStatus2() == null
                                    || service.bleHelper.getEarbudStatus2().getEarFeatures() == null
                                    || service.bleHelper.getEarbudStatus2().getEarFeatures().getVersionById(1) < 2) {
                                VoiceStateMachine.send(
                                        android.support.v4.media.session.EarbudHelpers.k(10, 4097));
                            }
                            // Resets the per-session counters and restarts both watchdogs;
                            // removing each before posting keeps a repeated start from leaving two
                            // copies queued.
                            AssistantManager owner = (AssistantManager) callback.delegate;
                            owner.voiceDataCount = 0;
                            owner.pendingCount = 0;
                            owner.sessionStartTime = System.currentTimeMillis();
                            owner.handler.removeCallbacks(owner.startTimeoutTask);
                            owner.handler.postDelayed(owner.startTimeoutTask, 4000L);
                            owner.handler.removeCallbacks(owner.streamTimeoutTask);
                            owner.handler.postDelayed(owner.streamTimeoutTask, 40000L);
                            return;
                        }
                        default:
                            return;
                    }
                }
                // the session could not be started
                voiceStateMachine.requestState(4);
                break;
            }
            case VOICE_END:
                TwsLogUtils.logInfo("AssistantManager",
                        "Handle an IVOR message: VOICE_END");
                loopbackAssistant.log("end data stream");
                loopbackAssistant.stopStream();
                break;
            case VOICE_DATA: {
                // Example: 150 bytes give chunks of 64, 64 and 22 bytes. Each is copied into a
                // fresh 64-byte buffer, so the last is zero-padded to 64 before decode, and three
                // decode calls follow.
                byte[] data = (byte[]) obj;
                LogHelper.logWithLength(
                        new StringBuilder("Handle an IVOR message: VOICE_DATA: length="), data.length, "AssistantManager");
                voiceDataCount++;
                int btuMaxLen = 64; /* data is decoded in chunks of at most 64 bytes */
                int index = 0;
                int len;
                while (index < data.length) {
                    if (data.length - index > btuMaxLen) {
                        len = btuMaxLen;
                    } else {
                        len = data.length - index;
                    }
                    byte[] decode = new byte[btuMaxLen];
                    CommonUtils.copyBytes(data, index, decode, 0, len);
                    SessionController assistant = loopbackAssistant;
                    // Every chunk is decoded; only posting the result depends on the controller
                    // being in state 3 or 7.
                    byte[] decoded = decode(nativeHandle, decode);
                    if (assistant.state != 3 && assistant.state != 7) {
                        TwsLogUtils.logWarn("LoopbackAssistant", "Send data failed: unexpected state, state="
                                + AppContextHolder.loopbackStateName(assistant.state));
                    } else {
                        LogHelper.logWithPrefix(decoded.length, "recevied data len ", "LoopbackAssistant");
                        DetectionEvent received = new DetectionEvent(16);
                        received.type = DetectionType.ON_DATA_RECEIVED;
                        received.payload = decoded;
                        ProxyFactory.postEvent(received);
                    }
                    // Advances by the full chunk size; on the last chunk this passes data.length
                    // and ends the loop.
                    index += btuMaxLen;
                }
                break;
            }
            case CANCEL_SESSION:
                LogJoiner.h((Integer) obj,
                        "Handle an IVOR message: CANCEL_SESSION: error=", "AssistantManager");
                ((IvorManagerHelper) listener).updateTwsAovStatus(-1);
                loopbackAssistant.cancelSession();
                break;
            case MSG_STATE: {
                int state = (Integer) obj;
                LogJoiner.h(state,
                        "Handle an IVOR message: STATE : state=", "AssistantManager");
                IvorManagerHelper helper = (IvorManagerHelper) listener;
                TwsLogUtils.logDebug("IvorManagerHelper", "onIvorStateUpdated " + state);
                // Any nonzero state marks AOV state 1 as on, and 0 marks it off.
                helper.setAovState(1, state != 0);
                // State 1 force-resets the controller as forceReset does but leaves the state
                // machine alone. State 7 resets the controller and may advance the machine; other
                // states only update the AOV flag.
                if (state == 1) {
                    // Uses the manager held by the helper, which need not be this instance;
                    // nothing happens when the helper holds none.
                    AssistantManager manager = helper.assistantManager;
                    if (manager != null) {
                        SessionController assistant = manager.loopbackAssistant;
                        assistant.log("force reset");
                        assistant.setState(8);
                        assistant.reset();
                    }
                } else if (state == 7) {
                    AssistantManager manager = helper.assistantManager;
                    if (manager != null) {
                        SessionController assistant = manager.loopbackAssistant;
                        assistant.log("on finish playing");
                        assistant.reset();
                        VoiceStateMachine stateMachine =
                                ((AssistantManager) ((MultiDelegate) assistant.callback).delegate).voiceStateMachine;
                        stateMachine.log("Application has finished to play the answer");
                        // From 6 or 7 the machine moves to 8 and sends a message, in 8 it only
                        // logs, and states 0 to 5, 9 and 10 are ignored with a warning.
                        switch (stateMachine.state) {
                            case 0:
                            case 1:
                            case 2:
                            case 3:
                            case 4:
                            case 5:
                            case 9:
                            case 10:
                                TwsLogUtils.logWarn("IvorManager", "onFinishPlayingAnswer: Ignored, state is "
                                        + AppContextHolder.ivorStateName(stateMachine.state));
                                break;
                            case 6:
                            case 7:
                                stateMachine.setState(8);
                                VoiceStateMachine.send(
                                        android.support.v4.media.session.EarbudHelpers.k(10, 4103));
                                break;
                            case 8:
                                TwsLogUtils.logInfo("IvorManager",
                                        "onFinishPlayingAnswer: already in ANSWER_ENDING state.");
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            }
            default:
                TwsLogUtils.logDebug(
                        "AssistantManager",
                        "Handle an IVOR message: UNKNOWN MESSAGE: "
                                + type + " obj: " + obj);
        }
    }

}
