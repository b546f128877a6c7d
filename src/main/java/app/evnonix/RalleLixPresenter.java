/*
 * Runs a gesture-learning session for a pair of earbuds. The constructor fills the static table
 * RalleLixUtils.modeGroups with numbered steps for the earbuds' layout version. Each step holds
 * items, and each item carries a video, optionally an audio track with an operation, and
 * optionally a command with a byte payload. onCreate picks the starting step and item and renders
 * it. handleOperation then matches each gesture event the earbuds report against the current item,
 * posts the success or failure result to the main thread, and on success sends that item's
 * command. Wear-state reports, connection loss and returning to the screen each raise a blocking
 * dialog that pauses the music. onDestroy switches learning mode off, ends both databus
 * subscriptions, clears the main-thread queue and dialogs, and empties the shared step table.
 */
package app.evnonix;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.gson.Gson;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.tws.bean.EarbudStatus;
import com.vivo.tws.bean.SimpleEarInfo;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.tws.fast_learning.home.RalleLixActivity;
import com.vivo.tws.server.feature.fast_learning.RalleLixResponse;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.request.Request;
import com.vivo.vipc.databus.request.Response;

import java.io.File;

import app.dialog.AlertDialogBuilder;
import app.dialog.VDialog;

import app.compat.DeviceTypeUtils;
import app.compat.MMKVUtil;

import ui.base.BasePresenter;

import app.bluetooth3.BleScanClient;
import app.bluetooth3.DeviceCallback;
import app.bluetooth3.DeviceConnection;
import app.bluetooth3.Profile;

import app.bluetooth4.BluetoothConnectionManager;
import app.bluetooth4.ConnectionState;

import logutil.TwsLogUtils;
import logging.LogHelper;
import app.state2.GestureType;
import app.model3.AudioOperation;
import app.model3.AudioPair;
import app.model3.Item;
import app.model3.Step;
import app.model3.Video;

import learning.RalleLixUtils;
import app.earbud3.EarUtils;
import app.dalvaria.ui.DispatchRunnable;
import app.dalvaria.ui.DialogDismissListener;
import app.media.ui.MediaFileLoader;
import vipc.helper.VipcHelper2;
import com.vivo.melriLia.MelriLiaUtils;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import appcontext.AppContextHolder;

/**
 * Presenter for RalleLixActivity that also registers as a DeviceCallback on the earbuds'
 * connection. Its state is kept in public fields. Several helper objects are constructed with this
 * presenter as an argument: DispatchRunnable, ResultRunnable, RalleLixTask2, DialogClickListener,
 * DialogDismissListener, EarInfoResponseListener and DatabusSubscriber. Main-thread tasks and
 * databus callbacks therefore work on the same instance. handleOperation is the only place that
 * takes the object's lock.
 */
public final class RalleLixPresenter extends BasePresenter implements DeviceCallback {
    /**
     * Subscription to the "fast_learning" databus topic, created in initialize. It stays null
     * until initialize runs, which is why onDestroy and unsubscribeCalls test it before
     * unsubscribing.
     */
    public AsyncCall ralleLixCall;
    /**
     * Subscription to the "information_feature" databus topic, created in initialize right after
     * ralleLixCall. It has the same null-until-initialize rule.
     */
    public AsyncCall informationCall;
    public boolean notifiedOnce;
    public boolean webliveReported;
    /**
     * Step currently being taught, taken from RalleLixUtils.modeGroups in onCreate. While it is
     * null, isReady is false, so audio, UI and event handling all do nothing. That covers the
     * startLearning call made from the constructor.
     */
    public Step currentStep;
    /**
     * Item within currentStep that the user is asked to perform. handleOperation compares reported
     * events with its event field. sendCurrentOperation sends its command and payload.
     */
    public Item currentItem;
    /**
     * True between onResume and onPause. onStateChanged and every show*Dialog method return
     * without showing anything while it is false, so no dialog appears over a paused screen.
     */
    public boolean resumed;
    /**
     * When true, onStateChanged and all three show*Dialog methods show nothing.
     */
    public boolean finishing;
    /**
     * Set to true by startLearning and back to false at the top of pauseAudio. The reset happens
     * even when pauseAudio then finds nothing to pause.
     */
    public boolean busy;
    public SimpleEarInfo earInfo;
    /**
     * Filled in onCreate from the model config: true only when the feature's earphone monitor
     * value is above zero. handleEarbudStatus ignores every status while this is false, including
     * any status that arrives before onCreate.
     */
    public boolean wearMonitorSupported;
    /**
     * Dialog shown when neither wear bit is set. It is built once and reused while the field is
     * non-null. handleEarbudStatus drops it as soon as any wear bit comes back, so the next
     * removal builds a fresh one.
     */
    public VDialog earbudDialog;
    /**
     * Dialog shown when exactly one wear bit is set. Its message is rebuilt on every show.
     * dismissSwitchDialog nulls the field, so the next call to showEarbudSwitchDialog rebuilds the
     * dialog.
     */
    public VDialog switchDialog;
    public VDialog extraDialog;
    /**
     * Dialog raised by onStateChanged when the device reports DISCONNECTED. It is built once and
     * only released in onDestroy.
     */
    public VDialog disconnectDialog;
    public VDialog pauseDialog;
    /**
     * Dialog raised by showResumeDialog on every onResume after the first. It is built once and
     * reused until onDestroy.
     */
    public VDialog resumeDialog;
    public Response lastResponse;
    /**
     * Starts true so that the first onResume, which comes when the screen opens, shows no resume
     * dialog. onResume clears the flag, so every later return to the screen shows one.
     */
    public boolean skipNextResume = true;
    /**
     * Key of the step to open on, clamped to at least 1 in the constructor. onCreate falls back to
     * step 1, and to item 1, when RalleLixUtils returns no step for this key.
     */
    public int initialStep;
    /**
     * Index of the item to open on within the starting step, clamped to at least 1. If the step
     * has no such item, onCreate shows item 1 but leaves this field unchanged.
     */
    public int itemIndex;
    /**
     * Handler on the main looper. All result dispatch, timeout and delayed UI work goes through
     * it. onDestroy sets it to null, so no method that posts (startLearning, handleOperation,
     * updateUI(true)) may run after destruction.
     */
    public Handler mainHandler;
    public final ResultRunnable uiTask;
    /**
     * Timeout task, posted 20000 ms after onCreate and again after every handled operation. Each
     * repost first removes the pending copy, so only one countdown is active at a time.
     */
    public final RalleLixTask2 timeoutTask;
    /**
     * Set to true once a result for the current item has been dispatched. While it is true,
     * handleOperation drops any event that does not match the current item. Only updateUI(false)
     * sets it back to false.
     */
    public boolean visibleResult;
    /**
     * Whether the last dispatched result was a success; the next item is taken only then.
     */
    public boolean wearMonitorReady;
    /**
     * Target earbuds. When this is null, commands are only logged, no connection callback is
     * registered, and isReady is always false, so the session shows nothing.
     */
    public final BluetoothDevice device;
    /**
     * Selects the resource folder, the keys for online URLs and the EarbudConfig entry. It is also
     * what makes the MMKV "loaded" flag specific to each model.
     */
    public final int modelId;
    /**
     * Connection this presenter registered itself on as a callback. It stays null when device or
     * the scan client is null, and onDestroy unregisters only when it is set.
     */
    public DeviceConnection deviceConnection;

    /**
     * Clamps initialStep and itemIndex to at least 1 (0 or -3 both become 1). It then registers
     * for connection callbacks on the device, switches the earbuds into learning mode, and fills
     * the static RalleLixUtils.modeGroups with the steps for the given version.
     */
    public RalleLixPresenter(RalleLixActivity presenterView, BluetoothDevice device, int version, int modelId, int initialStep, int itemIndex) {
        super(presenterView);
        this.initialStep = 1;
        this.itemIndex = 1;
        // The handler has to exist before startLearning is called at the end of setup, because
        // startLearning posts two tasks to it.
        this.mainHandler = new Handler(Looper.getMainLooper());
        this.uiTask = new ResultRunnable(this, 0);
        this.timeoutTask = new RalleLixTask2(this, 1);
        this.visibleResult = false;
        this.device = device;
        this.modelId = modelId;
        this.initialStep = initialStep > 0 ? initialStep : 1;
        this.itemIndex = itemIndex > 0 ? itemIndex : 1;
        // With no device, the presenter never registers for connection callbacks, so
        // onStateChanged and its disconnect dialog never fire from this registration.
        if (device == null) {
            TwsLogUtils.logError("RalleLixPresenter", "registerCallBack device is null !");
        } else {
            // The scan client is a singleton created from the application context. A null result
            // is logged and leaves deviceConnection unset.
            BleScanClient bleScanClient = BleScanClient.getInstance(AppContextHolder.context.getApplicationContext());
            if (bleScanClient == null) {
                TwsLogUtils.logError("RalleLixPresenter", "registerCallBack manager is null !");
            } else {
                // The cache lives in the scan client's secondary field. s is called only when B
                // returns null for this device, and whichever call supplied the connection is the
                // one this presenter registers on.
                androidx.compose.material.ripple.DeviceConnectionCache connections = (androidx.compose.material.ripple.DeviceConnectionCache) bleScanClient.secondary;
                if ((this.deviceConnection = connections.B(device)) == null) {
                    this.deviceConnection = connections.s(device);
                }
                this.deviceConnection.registerCallback(this);
            }
        }
        // This runs before the step table is built and before onCreate, so currentStep is still
        // null. Only the busy flag, the two posted tasks and the "fast_learning_set_model" command
        // take effect; the updateAudio call inside does nothing.
        startLearning();
        // Local alias for the static table shared with RalleLixUtils.getModeGroup and with
        // updateUI's step count. Each inline case clears it first so no step from an earlier
        // version survives. The default case leaves it untouched.
        SparseArray modeGroups = RalleLixUtils.modeGroups;
        LogHelper.logIntValue(version, "init, version == ", "RalleLixUtils");
        // Builds the learning steps for the layout version of the earbuds
        switch (version) {
            // Versions 1 and 2 are built by RalleLixUtils, and versions 3 to 9 are built
            // inline below.
            case 1:
                RalleLixUtils.initData(modelId);
                return;
            case 2:
                RalleLixUtils.initDataV2(modelId);
                return;
            case 3: {
                modeGroups.clear();
                String rootPath = android.support.v4.media.session.EarbudHelpers.resFolder;
                String separator = File.separator;
                // The learning folder is plain string concatenation. For example, resFolder
                // "/res", modelId 12 and separator "/" give "/res/12/learning". The music files,
                // and the normal and night video folders, are joined beneath it with joinPath.
                String learningPath = rootPath + separator + modelId + separator + "learning";
                String music1 = StringUtils2.joinPath(learningPath, separator, "music_1.mp3");
                String normalPath = StringUtils2.joinPath(learningPath, separator, "normal");
                String nightPath = StringUtils2.joinPath(learningPath, separator, "night");
                String clickTwice = StringUtils2.joinPath(normalPath, separator, "click_twice.mp4");
                String clickTwiceNight = StringUtils2.joinPath(nightPath, separator, "click_twice.mp4");
                String longPress = StringUtils2.joinPath(normalPath, separator, "long_press.mp4");
                String longPressNight = StringUtils2.joinPath(nightPath, separator, "long_press.mp4");
                String iconUrl;
                String twoTopUrl;
                String twoBottomUrl;
                String longPressUrl;
                // Online animation URLs are fetched only when the per-model "loaded" flag in the
                // "res_urls_mmapid" MMKV store is true; the flag defaults to false. With the flag
                // off, every URL is "". With the flag on but no icon URL, the other URLs are ""
                // and iconUrl itself stays null.
                if (MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + modelId, "res_urls_mmapid", false)) {
                    iconUrl = MelriLiaUtils.getUrl2(modelId, null, "_earphone_operation_icon", null);
                    if (iconUrl != null) {
                        twoBottomUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_bottom_operation_json", null);
                        twoTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_top_operation_json", null);
                        longPressUrl = MelriLiaUtils.getUrl2(modelId, null, "_longpress_operation_json", null);
                    } else {
                        twoBottomUrl = "";
                        twoTopUrl = "";
                        longPressUrl = "";
                    }
                } else {
                    twoBottomUrl = "";
                    twoTopUrl = "";
                    iconUrl = "";
                    longPressUrl = "";
                }
                // Step 1 holds two items that share the click-twice video: the first starts
                // music_1, and the second pauses it.
                SparseArray<Item> array = new SparseArray<>(2);
                Item item = new Item(RalleLixUtils.getString2(2131821012), 1, true, RalleLixUtils.getString2(2131821013), "pinch_twice");
                AudioPair audioPair = new AudioPair(0);
                // path names a bundled asset. melriLiaUrl is a file path that updateAudio prefers
                // when that file exists, falling back to the asset otherwise.
                audioPair.path = "fast_learning_music_1.mp3";
                audioPair.melriLiaUrl = music1;
                item.audio = audioPair;
                item.audioOperation = AudioOperation.START;
                Video video = new Video(2131755100);
                video.videoUrlNormal = clickTwice;
                video.videoUrlNight = clickTwiceNight;
                video.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video.setUrls(twoBottomUrl, twoTopUrl, iconUrl);
                item.video = video;
                // Only the second item of step 1 has a command, so only a matching event on this
                // item makes sendCurrentOperation send anything. The first item sends nothing.
                Item stopItem = new Item(RalleLixUtils.getString2(2131821010), 1, false, RalleLixUtils.getString2(2131821011), "pinch_twice");
                AudioPair audioPair2 = new AudioPair(0);
                audioPair2.path = "fast_learning_music_1.mp3";
                audioPair2.melriLiaUrl = music1;
                stopItem.audio = audioPair2;
                stopItem.audioOperation = AudioOperation.PAUSE;
                Video video2 = new Video(2131755100);
                video2.videoUrlNormal = clickTwice;
                video2.videoUrlNight = clickTwiceNight;
                video2.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video2.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video2.setUrls(twoBottomUrl, twoTopUrl, iconUrl);
                stopItem.command = "fast_learning_set_operation";
                // The payload bytes are turned into a string with EarUtils.toHexString and sent
                // together with the command name when the item succeeds.
                stopItem.payload = new byte[]{1, 1};
                stopItem.video = video2;
                array.put(1, item);
                array.put(2, stopItem);
                // Each step is stored under the same number it is built with, so RalleLixUtils
                // lookups by key and the "step N of size" label agree. In every inline version,
                // only the last step is built with false.
                modeGroups.put(1, new Step(1, true, array));

                // Step 2 covers long press. Both items carry RESUME with music_1. Only the first
                // item sends a command, with payload {1, 2}.
                SparseArray<Item> array2 = new SparseArray<>(2);
                Item item3 = new Item(RalleLixUtils.getString2(2131821030), 1, true, RalleLixUtils.getString2(2131821031), "transparent");
                item3.command = "fast_learning_set_operation";
                item3.payload = new byte[]{1, 2};
                item3.audioOperation = AudioOperation.RESUME;
                Video video3 = new Video(2131755095);
                video3.videoUrlNormal = longPress;
                video3.videoUrlNight = longPressNight;
                video3.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, false);
                video3.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, true);
                // The long-press animation has only a top URL, so null goes into the bottom slot
                // of setUrls.
                video3.setUrls(null, longPressUrl, iconUrl);
                item3.video = video3;
                AudioPair audioPair3 = new AudioPair(0);
                audioPair3.path = "fast_learning_music_1.mp3";
                audioPair3.melriLiaUrl = music1;
                item3.audio = audioPair3;
                Item item4 = new Item(RalleLixUtils.getString2(2131821028), 2, false, RalleLixUtils.getString2(2131821029), "noise_reduction");
                Video video4 = new Video(2131755095);
                video4.videoUrlNormal = longPress;
                video4.videoUrlNight = longPressNight;
                video4.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, false);
                video4.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, true);
                video4.setUrls(null, longPressUrl, iconUrl);
                item4.audioOperation = AudioOperation.RESUME;
                item4.video = video4;
                AudioPair audioPair4 = new AudioPair(0);
                audioPair4.path = "fast_learning_music_1.mp3";
                audioPair4.melriLiaUrl = music1;
                item4.audio = audioPair4;
                array2.put(1, item3);
                array2.put(2, item4);
                modeGroups.put(2, new Step(2, false, array2));
                return;
            }
            case 4: {
                modeGroups.clear();
                String rootPath = android.support.v4.media.session.EarbudHelpers.resFolder;
                String separator = File.separator;
                String learningPath = rootPath + separator + modelId + separator + "learning";
                String music1 = StringUtils2.joinPath(learningPath, separator, "music_1.mp3");
                String music2 = StringUtils2.joinPath(learningPath, separator, "music_2.mp3");
                String normalPath = StringUtils2.joinPath(learningPath, separator, "normal");
                String nightPath = StringUtils2.joinPath(learningPath, separator, "night");
                String pinch = StringUtils2.joinPath(normalPath, separator, "pinch.mp4");
                String pinchNight = StringUtils2.joinPath(nightPath, separator, "pinch.mp4");
                String pinchTwice = StringUtils2.joinPath(normalPath, separator, "pinch_twice.mp4");
                String pinchTwiceNight = StringUtils2.joinPath(nightPath, separator, "pinch_twice.mp4");
                String pinchThree = StringUtils2.joinPath(normalPath, separator, "pinch_three.mp4");
                String pinchThreeNight = StringUtils2.joinPath(nightPath, separator, "pinch_three.mp4");
                String swipe = StringUtils2.joinPath(normalPath, separator, "swipe.mp4");
                String swipeNight = StringUtils2.joinPath(nightPath, separator, "swipe.mp4");
                String longPress = StringUtils2.joinPath(normalPath, separator, "long_press.mp4");
                String longPressNight = StringUtils2.joinPath(nightPath, separator, "long_press.mp4");
                // oneBottomUrl starts as "" and is overwritten only in the branch where an icon
                // URL exists. That is why the two fallback branches below never assign it.
                boolean loaded = MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + modelId, "res_urls_mmapid", false);
                String oneBottomUrl = "";
                String slideUrl;
                String iconUrl;
                String oneTopUrl;
                String threeTopUrl;
                String threeBottomUrl;
                String twoBottomUrl;
                String twoTopUrl;
                String longPressUrl;
                if (loaded) {
                    iconUrl = MelriLiaUtils.getUrl2(modelId, null, "_earphone_operation_icon", null);
                    if (iconUrl != null) {
                        oneBottomUrl = MelriLiaUtils.getUrl2(modelId, null, "_one_bottom_operation_json", null);
                        oneTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_one_top_operation_json", null);
                        twoBottomUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_bottom_operation_json", null);
                        twoTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_top_operation_json", null);
                        threeBottomUrl = MelriLiaUtils.getUrl2(modelId, null, "_three_bottom_operation_json", null);
                        threeTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_three_top_operation_json", null);
                        slideUrl = MelriLiaUtils.getUrl2(modelId, null, "_slide_operation_json", null);
                        longPressUrl = MelriLiaUtils.getUrl2(modelId, null, "_longpress_operation_json", null);
                    } else {
                        twoBottomUrl = "";
                        oneTopUrl = "";
                        threeBottomUrl = "";
                        threeTopUrl = "";
                        slideUrl = "";
                        longPressUrl = "";
                        twoTopUrl = "";
                    }
                } else {
                    twoBottomUrl = "";
                    oneTopUrl = "";
                    threeBottomUrl = "";
                    iconUrl = "";
                    threeTopUrl = "";
                    slideUrl = "";
                    longPressUrl = "";
                    twoTopUrl = "";
                }
                // Step 1 of version 4 teaches pinch. The first item starts music_1 and the second
                // pauses it, and both show the same pinch video and animations.
                SparseArray<Item> array = new SparseArray<>(2);
                Item item = new Item(RalleLixUtils.getString2(2131821036), 1, true, RalleLixUtils.getString2(2131821037), "pinch");
                AudioPair audioPair = new AudioPair(0);
                audioPair.path = "fast_learning_music_1.mp3";
                audioPair.melriLiaUrl = music1;
                item.audio = audioPair;
                item.audioOperation = AudioOperation.START;
                Video video = new Video(2131755096);
                video.videoUrlNormal = pinch;
                video.videoUrlNight = pinchNight;
                video.setUrls(oneBottomUrl, oneTopUrl, iconUrl);
                video.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH, false);
                video.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH, true);
                item.video = video;
                Item item2 = new Item(RalleLixUtils.getString2(2131821034), 2, false, RalleLixUtils.getString2(2131821035), "pinch");
                AudioPair audioPair2 = new AudioPair(0);
                audioPair2.path = "fast_learning_music_1.mp3";
                audioPair2.melriLiaUrl = music1;
                item2.audio = audioPair2;
                item2.audioOperation = AudioOperation.PAUSE;
                Video video2 = new Video(2131755096);
                video2.videoUrlNormal = pinch;
                video2.videoUrlNight = pinchNight;
                video2.setUrls(oneBottomUrl, oneTopUrl, iconUrl);
                video2.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH, false);
                video2.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH, true);
                item2.video = video2;
                array.put(1, item);
                array.put(2, item2);
                modeGroups.put(1, new Step(1, true, array));

                // Step 2 has a single pinch-twice item that resumes music_1 and sends no command.
                SparseArray<Item> array2 = new SparseArray<>(1);
                Item item3 = new Item(RalleLixUtils.getString2(2131821040), 1, false, RalleLixUtils.getString2(2131821041), "pinch_twice");
                AudioPair audioPair3 = new AudioPair(0);
                audioPair3.path = "fast_learning_music_1.mp3";
                audioPair3.melriLiaUrl = music1;
                item3.audio = audioPair3;
                item3.audioOperation = AudioOperation.RESUME;
                Video video3 = new Video(2131755098);
                video3.videoUrlNormal = pinchTwice;
                video3.videoUrlNight = pinchTwiceNight;
                video3.setUrls(twoBottomUrl, twoTopUrl, iconUrl);
                video3.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_TWICE, false);
                video3.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_TWICE, true);
                item3.video = video3;
                array2.put(1, item3);
                modeGroups.put(2, new Step(2, true, array2));

                // Step 3 is the only step in this version that uses music_2. Its SWITCH operation
                // goes down the branch that stops playback unless it is the ordinal that restarts;
                // see the ordinal checks in updateAudio.
                SparseArray<Item> array3 = new SparseArray<>(1);
                Item item4 = new Item(RalleLixUtils.getString2(2131821038), 1, false, RalleLixUtils.getString2(2131821039), "pinch_three");
                AudioPair audioPair4 = new AudioPair(0);
                audioPair4.path = "fast_learning_music_2.mp3";
                audioPair4.melriLiaUrl = music2;
                item4.audio = audioPair4;
                item4.audioOperation = AudioOperation.SWITCH;
                Video video4 = new Video(2131755097);
                video4.videoUrlNormal = pinchThree;
                video4.videoUrlNight = pinchThreeNight;
                video4.setUrls(threeBottomUrl, threeTopUrl, iconUrl);
                video4.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, false);
                video4.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, true);
                item4.video = video4;
                array3.put(1, item4);
                modeGroups.put(3, new Step(3, true, array3));

                // Step 4 teaches the swipe. On success it sends the set-operation command with
                // payload {1, 1}.
                SparseArray<Item> array4 = new SparseArray<>(1);
                Item item5 = new Item(RalleLixUtils.getString2(2131821059), 1, false, RalleLixUtils.getString2(2131821060), "swipe_up");
                item5.command = "fast_learning_set_operation";
                item5.payload = new byte[]{1, 1};
                AudioPair audioPair5 = new AudioPair(0);
                audioPair5.path = "fast_learning_music_1.mp3";
                audioPair5.melriLiaUrl = music1;
                item5.audio = audioPair5;
                item5.audioOperation = AudioOperation.SWITCH;
                Video video5 = new Video(2131755099);
                video5.videoUrlNormal = swipe;
                video5.videoUrlNight = swipeNight;
                video5.setUrls(null, slideUrl, iconUrl);
                video5.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.SWIPE, false);
                video5.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.SWIPE, true);
                item5.video = video5;
                array4.put(1, item5);
                modeGroups.put(4, new Step(4, true, array4));

                // Final step: long press. The first item has STOP and sends {1, 2} but carries no
                // audio, so pauseAudio logs "audio is null" on it. The second item has neither
                // audio nor an audio operation, so pauseAudio logs "data is invalid" and
                // updateAudio does nothing.
                SparseArray<Item> array5 = new SparseArray<>(2);
                Item item6 = new Item(RalleLixUtils.getString2(2131821030), 1, true, RalleLixUtils.getString2(2131821031), "transparent");
                item6.command = "fast_learning_set_operation";
                item6.payload = new byte[]{1, 2};
                item6.audioOperation = AudioOperation.STOP;
                Video video6 = new Video(2131755094);
                video6.videoUrlNormal = longPress;
                video6.videoUrlNight = longPressNight;
                video6.setUrls(null, longPressUrl, iconUrl);
                video6.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, false);
                video6.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, true);
                item6.video = video6;
                Item item7 = new Item(RalleLixUtils.getString2(2131821028), 2, false, RalleLixUtils.getString2(2131821029), "noise_reduction");
                Video video7 = new Video(2131755094);
                // video7 reuses the long-press paths already stored on video6 instead of repeating
                // the joinPath results.
                video7.videoUrlNormal = video6.videoUrlNormal;
                video7.videoUrlNight = video6.videoUrlNight;
                video7.setUrls(null, longPressUrl, iconUrl);
                video7.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, false);
                video7.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, true);
                item7.video = video7;
                array5.put(1, item6);
                array5.put(2, item7);
                modeGroups.put(5, new Step(5, false, array5));
                return;
            }
            case 5: {
                modeGroups.clear();
                String rootPath = android.support.v4.media.session.EarbudHelpers.resFolder;
                String separator = File.separator;
                String learningPath = rootPath + separator + modelId + separator + "learning";
                String music1 = StringUtils2.joinPath(learningPath, separator, "music_1.mp3");
                String music2 = StringUtils2.joinPath(learningPath, separator, "music_2.mp3");
                String normalPath = StringUtils2.joinPath(learningPath, separator, "normal");
                String nightPath = StringUtils2.joinPath(learningPath, separator, "night");
                String clickTwice = StringUtils2.joinPath(normalPath, separator, "click_twice.mp4");
                String clickTwiceNight = StringUtils2.joinPath(nightPath, separator, "click_twice.mp4");
                String clickThree = StringUtils2.joinPath(normalPath, separator, "click_three.mp4");
                String clickThreeNight = StringUtils2.joinPath(nightPath, separator, "click_three.mp4");
                String swipe = StringUtils2.joinPath(normalPath, separator, "swipe.mp4");
                String swipeNight = StringUtils2.joinPath(nightPath, separator, "swipe.mp4");
                String longPress = StringUtils2.joinPath(normalPath, separator, "long_press.mp4");
                String longPressNight = StringUtils2.joinPath(nightPath, separator, "long_press.mp4");
                String iconUrl;
                String twoTopUrl;
                String slideUrl;
                String threeTopUrl;
                String longPressUrl;
                if (MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + modelId, "res_urls_mmapid", false)) {
                    iconUrl = MelriLiaUtils.getUrl2(modelId, null, "_earphone_operation_icon", null);
                    if (iconUrl != null) {
                        twoTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_top_operation_json", null);
                        threeTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_three_top_operation_json", null);
                        slideUrl = MelriLiaUtils.getUrl2(modelId, null, "_slide_operation_json", null);
                        longPressUrl = MelriLiaUtils.getUrl2(modelId, null, "_longpress_operation_json", null);
                    } else {
                        twoTopUrl = "";
                        threeTopUrl = "";
                        slideUrl = "";
                        longPressUrl = "";
                    }
                } else {
                    twoTopUrl = "";
                    threeTopUrl = "";
                    iconUrl = "";
                    slideUrl = "";
                    longPressUrl = "";
                }
                SparseArray<Item> array = new SparseArray<>(2);
                Item item = new Item(RalleLixUtils.getString2(2131821012), 1, true, RalleLixUtils.getString2(2131821013), "pinch_twice");
                AudioPair audioPair = new AudioPair(0);
                audioPair.path = "fast_learning_music_1.mp3";
                audioPair.melriLiaUrl = music1;
                item.audio = audioPair;
                item.audioOperation = AudioOperation.START;
                Video video = new Video(2131755100);
                video.videoUrlNormal = clickTwice;
                video.videoUrlNight = clickTwiceNight;
                video.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                // Version 5 fills only the top animation slot. Every setUrls call here passes null
                // as the bottom URL.
                video.setUrls(null, twoTopUrl, iconUrl);
                item.video = video;
                Item item2 = new Item(RalleLixUtils.getString2(2131821010), 1, false, RalleLixUtils.getString2(2131821011), "pinch_twice");
                AudioPair audioPair2 = new AudioPair(0);
                audioPair2.path = "fast_learning_music_1.mp3";
                audioPair2.melriLiaUrl = music1;
                item2.audio = audioPair2;
                item2.audioOperation = AudioOperation.PAUSE;
                Video video2 = new Video(2131755100);
                video2.videoUrlNormal = clickTwice;
                video2.videoUrlNight = clickTwiceNight;
                video2.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video2.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video2.setUrls(null, twoTopUrl, iconUrl);
                item2.video = video2;
                array.put(1, item);
                array.put(2, item2);
                modeGroups.put(1, new Step(1, true, array));

                // Step 2 is a single item that resumes music_1 with the click-three video and
                // sends no command.
                SparseArray<Item> array2 = new SparseArray<>(1);
                Item item3 = new Item(RalleLixUtils.getString2(2131821008), 1, false, RalleLixUtils.getString2(2131821009), "pinch_three");
                AudioPair audioPair3 = new AudioPair(0);
                audioPair3.path = "fast_learning_music_1.mp3";
                audioPair3.melriLiaUrl = music1;
                item3.audio = audioPair3;
                item3.audioOperation = AudioOperation.RESUME;
                Video video3 = new Video(2131755093);
                video3.videoUrlNormal = clickThree;
                video3.videoUrlNight = clickThreeNight;
                video3.setUrls(null, threeTopUrl, iconUrl);
                video3.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, false);
                video3.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, true);
                item3.video = video3;
                array2.put(1, item3);
                modeGroups.put(2, new Step(2, true, array2));

                // Step 3 switches to music_2 and, on success, sends the set-operation command with
                // payload {1, 1}.
                SparseArray<Item> array3 = new SparseArray<>(1);
                Item item4 = new Item(RalleLixUtils.getString2(2131821059), 1, false, RalleLixUtils.getString2(2131821060), "swipe_up");
                item4.command = "fast_learning_set_operation";
                item4.payload = new byte[]{1, 1};
                AudioPair audioPair4 = new AudioPair(0);
                audioPair4.path = "fast_learning_music_2.mp3";
                audioPair4.melriLiaUrl = music2;
                item4.audio = audioPair4;
                item4.audioOperation = AudioOperation.SWITCH;
                Video video4 = new Video(2131755099);
                video4.videoUrlNormal = swipe;
                video4.videoUrlNight = swipeNight;
                video4.setUrls(null, slideUrl, iconUrl);
                video4.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.SWIPE, false);
                video4.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.SWIPE, true);
                item4.video = video4;
                array3.put(1, item4);
                modeGroups.put(3, new Step(3, true, array3));

                // Step 4 is the final long-press pair, built with false. Its first item sends {1,
                // 2} with STOP, and its second has no audio.
                SparseArray<Item> array4 = new SparseArray<>(2);
                Item item5 = new Item(RalleLixUtils.getString2(2131821030), 1, true, RalleLixUtils.getString2(2131821031), "transparent");
                item5.command = "fast_learning_set_operation";
                item5.payload = new byte[]{1, 2};
                item5.audioOperation = AudioOperation.STOP;
                Video video5 = new Video(2131755095);
                video5.videoUrlNormal = longPress;
                video5.videoUrlNight = longPressNight;
                video5.setUrls(null, longPressUrl, iconUrl);
                video5.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, false);
                video5.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, true);
                item5.video = video5;
                Item item6 = new Item(RalleLixUtils.getString2(2131821028), 2, false, RalleLixUtils.getString2(2131821029), "noise_reduction");
                Video video6 = new Video(2131755095);
                video6.videoUrlNormal = video5.videoUrlNormal;
                video6.videoUrlNight = video5.videoUrlNight;
                video6.setUrls(null, longPressUrl, iconUrl);
                video6.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, false);
                video6.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, true);
                item6.video = video6;
                array4.put(1, item5);
                array4.put(2, item6);
                modeGroups.put(4, new Step(4, false, array4));
                return;
            }
            case 6: {
                modeGroups.clear();
                String rootPath = android.support.v4.media.session.EarbudHelpers.resFolder;
                String separator = File.separator;
                String learningPath = rootPath + separator + modelId + separator + "learning";
                String music1 = StringUtils2.joinPath(learningPath, separator, "music_1.mp3");
                String normalPath = StringUtils2.joinPath(learningPath, separator, "normal");
                String nightPath = StringUtils2.joinPath(learningPath, separator, "night");
                String clickTwice = StringUtils2.joinPath(normalPath, separator, "click_twice.mp4");
                String clickTwiceNight = StringUtils2.joinPath(nightPath, separator, "click_twice.mp4");
                String clickThree = StringUtils2.joinPath(normalPath, separator, "click_three.mp4");
                String clickThreeNight = StringUtils2.joinPath(nightPath, separator, "click_three.mp4");
                String longPress = StringUtils2.joinPath(normalPath, separator, "long_press.mp4");
                String longPressNight = StringUtils2.joinPath(nightPath, separator, "long_press.mp4");
                String iconUrl;
                String threeTopUrl;
                String twoTopUrl;
                String longPressUrl;
                if (MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + modelId, "res_urls_mmapid", false)) {
                    iconUrl = MelriLiaUtils.getUrl2(modelId, null, "_earphone_operation_icon", null);
                    if (iconUrl != null) {
                        twoTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_top_operation_json", null);
                        threeTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_three_top_operation_json", null);
                        MelriLiaUtils.getUrl2(modelId, null, "_slide_operation_json", null);
                        longPressUrl = MelriLiaUtils.getUrl2(modelId, null, "_longpress_operation_json", null);
                    } else {
                        twoTopUrl = "";
                        threeTopUrl = "";
                        longPressUrl = "";
                    }
                } else {
                    twoTopUrl = "";
                    threeTopUrl = "";
                    longPressUrl = "";
                    iconUrl = "";
                }
                SparseArray<Item> array = new SparseArray<>(2);
                Item item = new Item(RalleLixUtils.getString2(2131821012), 1, true, RalleLixUtils.getString2(2131821013), "pinch_twice");
                AudioPair audioPair = new AudioPair(0);
                audioPair.path = "fast_learning_music_1.mp3";
                audioPair.melriLiaUrl = music1;
                item.audio = audioPair;
                item.audioOperation = AudioOperation.START;
                Video video = new Video(2131755100);
                video.videoUrlNormal = clickTwice;
                video.videoUrlNight = clickTwiceNight;
                video.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video.setUrls(null, twoTopUrl, iconUrl);
                item.video = video;
                Item item2 = new Item(RalleLixUtils.getString2(2131821010), 1, false, RalleLixUtils.getString2(2131821011), "pinch_twice");
                AudioPair audioPair2 = new AudioPair(0);
                audioPair2.path = "fast_learning_music_1.mp3";
                audioPair2.melriLiaUrl = music1;
                item2.audio = audioPair2;
                item2.audioOperation = AudioOperation.PAUSE;
                Video video2 = new Video(2131755100);
                video2.videoUrlNormal = clickTwice;
                video2.videoUrlNight = clickTwiceNight;
                video2.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video2.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video2.setUrls(null, twoTopUrl, iconUrl);
                item2.video = video2;
                array.put(1, item);
                array.put(2, item2);
                modeGroups.put(1, new Step(1, true, array));

                // Unlike version 5, this version's single step-2 item carries the set-operation
                // command with payload {1, 1}.
                SparseArray<Item> array2 = new SparseArray<>(1);
                Item item3 = new Item(RalleLixUtils.getString2(2131821008), 1, false, RalleLixUtils.getString2(2131821009), "pinch_three");
                item3.command = "fast_learning_set_operation";
                item3.payload = new byte[]{1, 1};
                AudioPair audioPair3 = new AudioPair(0);
                audioPair3.path = "fast_learning_music_1.mp3";
                audioPair3.melriLiaUrl = music1;
                item3.audio = audioPair3;
                item3.audioOperation = AudioOperation.RESUME;
                Video video3 = new Video(2131755093);
                video3.videoUrlNormal = clickThree;
                video3.videoUrlNight = clickThreeNight;
                video3.setUrls(null, threeTopUrl, iconUrl);
                video3.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, false);
                video3.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, true);
                item3.video = video3;
                array2.put(1, item3);
                modeGroups.put(2, new Step(2, true, array2));

                // Step 3 is the last step of version 6. It is the same long-press pair as the
                // final step of version 5.
                SparseArray<Item> array3 = new SparseArray<>(2);
                Item item4 = new Item(RalleLixUtils.getString2(2131821030), 1, true, RalleLixUtils.getString2(2131821031), "transparent");
                item4.command = "fast_learning_set_operation";
                item4.payload = new byte[]{1, 2};
                item4.audioOperation = AudioOperation.STOP;
                Video video4 = new Video(2131755095);
                video4.videoUrlNormal = longPress;
                video4.videoUrlNight = longPressNight;
                video4.setUrls(null, longPressUrl, iconUrl);
                video4.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, false);
                video4.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, true);
                item4.video = video4;
                Item item5 = new Item(RalleLixUtils.getString2(2131821028), 2, false, RalleLixUtils.getString2(2131821029), "noise_reduction");
                Video video5 = new Video(2131755095);
                video5.videoUrlNormal = video4.videoUrlNormal;
                video5.videoUrlNight = video4.videoUrlNight;
                video5.setUrls(null, longPressUrl, iconUrl);
                video5.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, false);
                video5.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.LONE_PRESS, true);
                item5.video = video5;
                array3.put(1, item4);
                array3.put(2, item5);
                modeGroups.put(3, new Step(3, false, array3));
                return;
            }
            case 7: {
                modeGroups.clear();
                String rootPath = android.support.v4.media.session.EarbudHelpers.resFolder;
                String separator = File.separator;
                String learningPath = rootPath + separator + modelId + separator + "learning";
                String music1 = StringUtils2.joinPath(learningPath, separator, "music_1.mp3");
                String normalPath = StringUtils2.joinPath(learningPath, separator, "normal");
                String nightPath = StringUtils2.joinPath(learningPath, separator, "night");
                String clickTwice = StringUtils2.joinPath(normalPath, separator, "click_twice.mp4");
                String clickTwiceNight = StringUtils2.joinPath(nightPath, separator, "click_twice.mp4");
                String clickThree = StringUtils2.joinPath(normalPath, separator, "click_three.mp4");
                String clickThreeNight = StringUtils2.joinPath(nightPath, separator, "click_three.mp4");
                String iconUrl;
                String twoTopUrl;
                String threeTopUrl;
                if (MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + modelId, "res_urls_mmapid", false)) {
                    iconUrl = MelriLiaUtils.getUrl2(modelId, null, "_earphone_operation_icon", null);
                    if (iconUrl != null) {
                        twoTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_top_operation_json", null);
                        threeTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_three_top_operation_json", null);
                    } else {
                        twoTopUrl = "";
                        threeTopUrl = "";
                    }
                } else {
                    twoTopUrl = "";
                    threeTopUrl = "";
                    iconUrl = "";
                }
                // Version 7 builds only two steps, and none of its items sets a command, so
                // sendCurrentOperation never sends anything for this version.
                SparseArray<Item> array = new SparseArray<>(2);
                Item item = new Item(RalleLixUtils.getString2(2131821012), 1, true, RalleLixUtils.getString2(2131821013), "pinch_twice");
                AudioPair audioPair = new AudioPair(0);
                audioPair.path = "fast_learning_music_1.mp3";
                audioPair.melriLiaUrl = music1;
                item.audio = audioPair;
                item.audioOperation = AudioOperation.START;
                Video video = new Video(2131755100);
                video.videoUrlNormal = clickTwice;
                video.videoUrlNight = clickTwiceNight;
                video.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video.setUrls(null, twoTopUrl, iconUrl);
                item.video = video;
                Item item2 = new Item(RalleLixUtils.getString2(2131821010), 1, false, RalleLixUtils.getString2(2131821011), "pinch_twice");
                AudioPair audioPair2 = new AudioPair(0);
                audioPair2.path = "fast_learning_music_1.mp3";
                audioPair2.melriLiaUrl = music1;
                item2.audio = audioPair2;
                item2.audioOperation = AudioOperation.PAUSE;
                Video video2 = new Video(2131755100);
                video2.videoUrlNormal = clickTwice;
                video2.videoUrlNight = clickTwiceNight;
                video2.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video2.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video2.setUrls(null, twoTopUrl, iconUrl);
                item2.video = video2;
                array.put(1, item);
                array.put(2, item2);
                modeGroups.put(1, new Step(1, true, array));

                SparseArray<Item> array2 = new SparseArray<>(1);
                Item item3 = new Item(RalleLixUtils.getString2(2131821008), 1, false, RalleLixUtils.getString2(2131821009), "pinch_three");
                AudioPair audioPair3 = new AudioPair(0);
                audioPair3.path = "fast_learning_music_1.mp3";
                audioPair3.melriLiaUrl = music1;
                item3.audio = audioPair3;
                item3.audioOperation = AudioOperation.RESUME;
                Video video3 = new Video(2131755093);
                video3.videoUrlNormal = clickThree;
                video3.videoUrlNight = clickThreeNight;
                video3.setUrls(null, threeTopUrl, iconUrl);
                video3.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, false);
                video3.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, true);
                item3.video = video3;
                array2.put(1, item3);
                modeGroups.put(2, new Step(2, false, array2));
                return;
            }
            case 8: {
                modeGroups.clear();
                // Version 8 uses no local video files: each Video is built with 0 and gets only
                // online animation URLs. The icon comes from the "_earphone_single_operation_icon"
                // key rather than "_earphone_operation_icon".
                String iconUrl;
                String oneTopUrl;
                String twoTopUrl;
                String threeTopUrl;
                String slideUrl;
                String singleAncUrl;
                String doubleAncUrl;
                if (MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + modelId, "res_urls_mmapid", false)) {
                    iconUrl = MelriLiaUtils.getUrl2(modelId, null, "_earphone_single_operation_icon", null);
                    if (iconUrl != null) {
                        oneTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_one_top_operation_json", null);
                        twoTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_top_operation_json", null);
                        threeTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_three_top_operation_json", null);
                        slideUrl = MelriLiaUtils.getUrl2(modelId, null, "_slide_operation_json", null);
                        singleAncUrl = MelriLiaUtils.getUrl2(modelId, null, "_single_anc_operation_json", null);
                        doubleAncUrl = MelriLiaUtils.getUrl2(modelId, null, "_double_anc_operation_json", null);
                    } else {
                        oneTopUrl = "";
                        twoTopUrl = "";
                        threeTopUrl = "";
                        slideUrl = "";
                        singleAncUrl = "";
                        doubleAncUrl = "";
                    }
                } else {
                    oneTopUrl = "";
                    iconUrl = "";
                    twoTopUrl = "";
                    threeTopUrl = "";
                    slideUrl = "";
                    singleAncUrl = "";
                    doubleAncUrl = "";
                }
                SparseArray<Item> array = new SparseArray<>(2);
                Item item = new Item(RalleLixUtils.getString2(2131821053), 1, true, RalleLixUtils.getString2(2131821054), "pinch");
                AudioPair audioPair = new AudioPair(0);
                audioPair.path = "fast_learning_music_1.mp3";
                // No melriLiaUrl is set in this version, so the bundled asset is always used.
                item.audio = audioPair;
                item.audioOperation = AudioOperation.START;
                Video video = new Video(0);
                video.setUrls(null, oneTopUrl, iconUrl);
                item.video = video;
                Item item2 = new Item(RalleLixUtils.getString2(2131821051), 1, false, RalleLixUtils.getString2(2131821052), "pinch");
                AudioPair audioPair2 = new AudioPair(0);
                audioPair2.path = "fast_learning_music_1.mp3";
                item2.audio = audioPair2;
                item2.audioOperation = AudioOperation.PAUSE;
                Video video2 = new Video(0);
                video2.setUrls(null, oneTopUrl, iconUrl);
                item2.video = video2;
                array.put(1, item);
                array.put(2, item2);
                modeGroups.put(1, new Step(1, true, array));

                SparseArray<Item> array2 = new SparseArray<>(1);
                Item item3 = new Item(RalleLixUtils.getString2(2131821019), 1, false, RalleLixUtils.getString2(2131821020), "pinch_twice");
                AudioPair audioPair3 = new AudioPair(0);
                audioPair3.path = "fast_learning_music_1.mp3";
                item3.audio = audioPair3;
                item3.audioOperation = AudioOperation.RESUME;
                Video video3 = new Video(0);
                video3.setUrls(null, twoTopUrl, iconUrl);
                item3.video = video3;
                array2.put(1, item3);
                modeGroups.put(2, new Step(2, true, array2));

                SparseArray<Item> array3 = new SparseArray<>(1);
                Item item4 = new Item(RalleLixUtils.getString2(2131821061), 1, false, RalleLixUtils.getString2(2131821062), "pinch_three");
                AudioPair audioPair4 = new AudioPair(0);
                audioPair4.path = "fast_learning_music_2.mp3";
                item4.audio = audioPair4;
                item4.audioOperation = AudioOperation.SWITCH;
                Video video4 = new Video(0);
                video4.setUrls(null, threeTopUrl, iconUrl);
                item4.video = video4;
                array3.put(1, item4);
                modeGroups.put(3, new Step(3, true, array3));

                SparseArray<Item> array4 = new SparseArray<>(1);
                Item item5 = new Item(RalleLixUtils.getString2(2131821057), 1, false, RalleLixUtils.getString2(2131821058), "swipe_up");
                item5.command = "fast_learning_set_operation";
                item5.payload = new byte[]{1, 1};
                AudioPair audioPair5 = new AudioPair(0);
                audioPair5.path = "fast_learning_music_1.mp3";
                item5.audio = audioPair5;
                item5.audioOperation = AudioOperation.SWITCH;
                Video video5 = new Video(0);
                video5.setUrls(null, slideUrl, iconUrl);
                item5.video = video5;
                array4.put(1, item5);
                modeGroups.put(4, new Step(4, true, array4));

                // Step 5 has two items that both send the set-operation command, with {1, 2} and
                // {1, 3}. Both use the single-ANC animation.
                SparseArray<Item> array5 = new SparseArray<>(2);
                Item item6 = new Item(RalleLixUtils.getString2(2131821047), 1, true, RalleLixUtils.getString2(2131821048), "transparent");
                item6.command = "fast_learning_set_operation";
                item6.payload = new byte[]{1, 2};
                Video video6 = new Video(0);
                video6.setUrls(null, singleAncUrl, iconUrl);
                item6.video = video6;
                item6.audioOperation = AudioOperation.STOP;
                Item item7 = new Item(RalleLixUtils.getString2(2131821045), 2, false, RalleLixUtils.getString2(2131821046), "noise_reduction");
                item7.command = "fast_learning_set_operation";
                item7.payload = new byte[]{1, 3};
                Video video7 = new Video(0);
                video7.setUrls(null, singleAncUrl, iconUrl);
                item7.video = video7;
                array5.put(1, item6);
                array5.put(2, item7);
                // This step's flag depends on the model config: it is true only when the feature's
                // touch operation value equals 7. A missing config or feature gives false.
                EarbudConfig configByModelId = TwsConfigClient.EARBUD.getConfigByModelId(modelId);
                boolean touchOperationEnabled = configByModelId != null && configByModelId.getFeature() != null
                        && configByModelId.getFeature().getTouchOperation() == 7;
                modeGroups.put(5, new Step(5, touchOperationEnabled, array5));

                // Step 6 is the final step. The first item sends {1, 4}. The second has no command
                // and no audio, and its video has flag set.
                SparseArray<Item> array6 = new SparseArray<>(2);
                Item item8 = new Item(RalleLixUtils.getString2(2131821017), 1, true, RalleLixUtils.getString2(2131821018), "light_breathe");
                item8.command = "fast_learning_set_operation";
                item8.payload = new byte[]{1, 4};
                Video video8 = new Video(0);
                video8.setUrls(null, doubleAncUrl, iconUrl);
                item8.video = video8;
                Item item9 = new Item(RalleLixUtils.getString2(2131821015), 2, false, RalleLixUtils.getString2(2131821016), "light_always");
                Video video9 = new Video(0);
                video9.flag = true;
                video9.setUrls(null, doubleAncUrl, iconUrl);
                item9.video = video9;
                array6.put(1, item8);
                array6.put(2, item9);
                modeGroups.put(6, new Step(6, false, array6));
                return;
            }
            case 9: {
                modeGroups.clear();
                String rootPath = android.support.v4.media.session.EarbudHelpers.resFolder;
                String separator = File.separator;
                String learningPath = rootPath + separator + modelId + separator + "learning";
                String music1 = StringUtils2.joinPath(learningPath, separator, "music_1.mp3");
                String music2 = StringUtils2.joinPath(learningPath, separator, "music_2.mp3");
                String normalPath = StringUtils2.joinPath(learningPath, separator, "normal");
                String nightPath = StringUtils2.joinPath(learningPath, separator, "night");
                String clickTwice = StringUtils2.joinPath(normalPath, separator, "click_twice.mp4");
                String clickTwiceNight = StringUtils2.joinPath(nightPath, separator, "click_twice.mp4");
                String clickThree = StringUtils2.joinPath(normalPath, separator, "click_three.mp4");
                String clickThreeNight = StringUtils2.joinPath(nightPath, separator, "click_three.mp4");
                String swipe = StringUtils2.joinPath(normalPath, separator, "swipe.mp4");
                String swipeNight = StringUtils2.joinPath(nightPath, separator, "swipe.mp4");
                String iconUrl;
                String twoTopUrl;
                String slideIconUrl;
                String slideUrl;
                String threeTopUrl;
                if (MMKVUtil.getMultiProcessBoolean("key_operation_json_loaded" + modelId, "res_urls_mmapid", false)) {
                    iconUrl = MelriLiaUtils.getUrl2(modelId, null, "_earphone_operation_icon", null);
                    // The slide icon is fetched whenever the loaded flag is on, independently of
                    // the iconUrl null check. The swipe item below uses it in place of iconUrl.
                    slideIconUrl = MelriLiaUtils.getUrl2(modelId, null, "_earphone_slide_operation_icon", null);
                    if (iconUrl != null) {
                        twoTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_two_top_operation_json", null);
                        threeTopUrl = MelriLiaUtils.getUrl2(modelId, null, "_three_top_operation_json", null);
                        slideUrl = MelriLiaUtils.getUrl2(modelId, null, "_slide_operation_json", null);
                    } else {
                        twoTopUrl = "";
                        threeTopUrl = "";
                        slideUrl = "";
                    }
                } else {
                    twoTopUrl = "";
                    threeTopUrl = "";
                    iconUrl = "";
                    slideIconUrl = "";
                    slideUrl = "";
                }
                SparseArray<Item> array = new SparseArray<>(2);
                Item item = new Item(RalleLixUtils.getString2(2131821012), 1, true, RalleLixUtils.getString2(2131821013), "pinch_twice");
                AudioPair audioPair = new AudioPair(0);
                audioPair.path = "fast_learning_music_1.mp3";
                audioPair.melriLiaUrl = music1;
                item.audio = audioPair;
                item.audioOperation = AudioOperation.START;
                Video video = new Video(2131755100);
                video.videoUrlNormal = clickTwice;
                video.videoUrlNight = clickTwiceNight;
                video.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video.setUrls(null, twoTopUrl, iconUrl);
                item.video = video;
                Item stopItem = new Item(RalleLixUtils.getString2(2131821010), 1, false, RalleLixUtils.getString2(2131821011), "pinch_twice");
                AudioPair audioPair2 = new AudioPair(0);
                audioPair2.path = "fast_learning_music_1.mp3";
                audioPair2.melriLiaUrl = music1;
                stopItem.audio = audioPair2;
                stopItem.audioOperation = AudioOperation.PAUSE;
                Video video2 = new Video(2131755100);
                video2.videoUrlNormal = clickTwice;
                video2.videoUrlNight = clickTwiceNight;
                video2.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, false);
                video2.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.CLICK_TWICE, true);
                video2.setUrls(null, twoTopUrl, iconUrl);
                stopItem.video = video2;
                array.put(1, item);
                array.put(2, stopItem);
                modeGroups.put(1, new Step(1, true, array));

                SparseArray<Item> array2 = new SparseArray<>(1);
                Item item3 = new Item(RalleLixUtils.getString2(2131821008), 1, false, RalleLixUtils.getString2(2131821009), "pinch_three");
                AudioPair audioPair3 = new AudioPair(0);
                audioPair3.path = "fast_learning_music_1.mp3";
                audioPair3.melriLiaUrl = music1;
                item3.audio = audioPair3;
                item3.audioOperation = AudioOperation.RESUME;
                Video video3 = new Video(2131755093);
                video3.videoUrlNormal = clickThree;
                video3.videoUrlNight = clickThreeNight;
                video3.setUrls(null, threeTopUrl, iconUrl);
                video3.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, false);
                video3.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.PINCH_THREE, true);
                item3.video = video3;
                array2.put(1, item3);
                modeGroups.put(2, new Step(2, true, array2));

                SparseArray<Item> array3 = new SparseArray<>(1);
                Item item4 = new Item(RalleLixUtils.getString2(2131821059), 1, false, RalleLixUtils.getString2(2131821060), "swipe_up");
                item4.command = "fast_learning_set_operation";
                item4.payload = new byte[]{1, 1};
                AudioPair audioPair4 = new AudioPair(0);
                audioPair4.path = "fast_learning_music_2.mp3";
                audioPair4.melriLiaUrl = music2;
                item4.audio = audioPair4;
                item4.audioOperation = AudioOperation.SWITCH;
                Video video4 = new Video(2131755099);
                video4.videoUrlNormal = swipe;
                video4.videoUrlNight = swipeNight;
                // Only the swipe item passes slideIconUrl as its icon. Every other item in this
                // version uses iconUrl.
                video4.setUrls(null, slideUrl, slideIconUrl);
                video4.videoUrlThirdNormal = RalleLixUtils.buildOperationPath(modelId, GestureType.SWIPE, false);
                video4.videoUrlThirdNight = RalleLixUtils.buildOperationPath(modelId, GestureType.SWIPE, true);
                item4.video = video4;
                array3.put(1, item4);
                modeGroups.put(3, new Step(3, false, array3));
                return;
            }
            // Unknown versions build nothing and leave modeGroups as it was. What onCreate then
            // finds depends solely on what the table already holds.
            default:
                return;
        }
    }

    /**
     * Static helper that unsubscribes both databus calls. Both calls share one try, so an
     * exception from informationCall.unSubscribe skips ralleLixCall. The exception is logged,
     * not rethrown. Null fields are skipped, so calling this before initialize does nothing.
     */
    public static void unsubscribeCalls(RalleLixPresenter presenter) {
        try {
            if (presenter.informationCall != null) {
                presenter.informationCall.unSubscribe();
            }
            if (presenter.ralleLixCall != null) {
                presenter.ralleLixCall.unSubscribe();
            }
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RalleLixPresenter", "error in unregister", e);
        }
    }

    @Override
    public final void initialize() {
        AppContextHolder.ensureInitialized();
        // Opens an asynchronous subscription on the "fast_learning" topic with action 2 and an
        // empty body. ensureInitialized is called before each Request.obtain.
        this.ralleLixCall = Request.obtain("com.vivo.tws.third.app", "fast_learning").action(2).body("").asyncCall();
        // The subscriber is tagged 0 here and 1 for the information topic, so one
        // DatabusSubscriber class serves both subscriptions.
        this.ralleLixCall.onSubscribe(new DatabusSubscriber(this, 0));
        AppContextHolder.ensureInitialized();
        this.informationCall = Request.obtain("com.vivo.tws.third.app", "information_feature").action(2).body("").asyncCall();
        this.informationCall.onSubscribe(new DatabusSubscriber(this, 1));
    }

    @Override
    public final void onStateChanged(Profile profile) {
        // The state is read from the BluetoothConnectionManager singleton for the whole device
        // rather than from the profile argument. Any profile change therefore re-checks whether
        // the device as a whole is DISCONNECTED.
        ConnectionState connectionState = BluetoothConnectionManager.instance.getConnectionState(this.device);
        if (ConnectionState.DISCONNECTED == connectionState && this.resumed && !this.finishing && (this.presenterView instanceof RalleLixActivity)) {
            RalleLixActivity activity = (RalleLixActivity) this.presenterView;
            if (RalleLixUtils.isActivityAlive(activity)) {
                // The dialog is built once and reused. It cannot be cancelled and does not close
                // on an outside touch, so only its positive button closes it.
                if (this.disconnectDialog == null) {
                    AlertDialogBuilder con = new AlertDialogBuilder(activity, -2);
                    con.setTitleRes(2131821023);
                    con.setSubTitleRes(2131821022);
                    con.setPositiveButtonRes(2131822395, new RalleLixDialogListener(activity, 3));
                    con.setNotCancelable();
                    this.disconnectDialog = con.create();
                    this.disconnectDialog.setCanceledOnTouchOutside(false);
                }
                // The dialog is shown only if it is not already showing, so repeated disconnect
                // callbacks do not stack dialogs. Audio is paused each time it actually appears.
                if (!this.disconnectDialog.isShowing()) {
                    this.disconnectDialog.show();
                    com.bumptech.glide.FontCallbackAndHelpers.W(this.disconnectDialog);
                    pauseAudio();
                }
            }
        }
    }

    /**
     * Hides the one-earbud dialog if it is showing and always drops the reference, so
     * showEarbudSwitchDialog builds a new dialog next time. It does nothing when the dialog was
     * never built.
     */
    public final void dismissSwitchDialog() {
        Dialog switchDialog = this.switchDialog;
        if (switchDialog != null) {
            if (switchDialog.isShowing()) {
                this.switchDialog.dismiss();
            }
            this.switchDialog = null;
        }
    }

    /**
     * Switches the earbuds into learning mode and reapplies the current item's audio. It runs once
     * from the constructor and again from handleEarbudStatus whenever both wear bits are set.
     */
    public final void startLearning() {
        this.busy = true;
        // Two RalleLixTask2 instances with different tags are queued: tag 2 runs on the next
        // main-loop pass, and tag 0 runs 300 ms later, after the mode command below has been sent.
        this.mainHandler.post(new RalleLixTask2(this, 2));
        BluetoothDevice device = this.device;
        if (device == null) {
            TwsLogUtils.logError("RalleLixUtils", "setRalleLixModel device is null !");
        } else {
            // Sends "fast_learning_set_model" with the one-byte payload {1}. stopLearning sends
            // the same command with {0}.
            RalleLixUtils.sendCommand("fast_learning_set_model", device, EarUtils.toHexString(new byte[]{1}));
        }
        this.mainHandler.postDelayed(new RalleLixTask2(this, 0), 300L);
        // Reapplies the current item's audio operation. For an item whose operation restarts
        // playback, each call starts its track from the beginning.
        updateAudio();
    }

    /**
     * Switches learning mode off by sending {0} and silences the activity's player. onDestroy
     * calls this first, before the subscriptions and the handler are torn down.
     */
    public final void stopLearning() {
        BluetoothDevice device = this.device;
        if (device == null) {
            TwsLogUtils.logError("RalleLixUtils", "setRalleLixModel device is null !");
        } else {
            RalleLixUtils.sendCommand("fast_learning_set_model", device, EarUtils.toHexString(new byte[]{0}));
        }
        pauseAudio();
        // Unlike the dialog methods, this casts presenterView without a type check, so the view
        // must be a RalleLixActivity.
        RalleLixActivity activity = (RalleLixActivity) this.presenterView;
        MediaPlayer player = activity.mediaPlayer;
        // pauseAudio may have skipped the pause because of its own checks, so the player is
        // stopped here as well whenever it is still playing.
        if (player != null && player.isPlaying()) {
            activity.mediaPlayer.stop();
        }
    }

    /**
     * Pauses the activity's player, but only when there is a current item with an audio operation
     * and an audio path. Dialogs call it each time they appear, and onPause calls it too.
     */
    public final void pauseAudio() {
        this.busy = false;
        // Each failed condition only logs. For example, version 4's final long-press item has no
        // audio operation and falls through to the "data is invalid" log.
        if (isReady()) {
            Item item = this.currentItem;
            if (item.audioOperation != null) {
                AudioPair audio = item.audio;
                if (audio != null && !TextUtils.isEmpty(audio.path)) {
                    RalleLixActivity activity = (RalleLixActivity) this.presenterView;
                    MediaPlayer player = activity.mediaPlayer;
                    if (player != null && player.isPlaying()) {
                        activity.mediaPlayer.pause();
                    }
                    return;
                }
                TwsLogUtils.logError("RalleLixPresenter", "isCanPause audio is null");
                return;
            }
        }
        TwsLogUtils.logError("RalleLixPresenter", "isCanPause data is invalid !");
    }

    /**
     * Reacts to a wear-state report. Neither wear bit set raises the removed dialog, exactly one
     * bit set raises the switch dialog, and both bits set close the dialogs and restart learning.
     */
    public final void handleEarbudStatus(EarbudStatus earbudStatus) {
        try {
            // Statuses are ignored until onCreate has found earphone-monitor support in the
            // config, and they are always ignored for headwear models.
            if (!this.wearMonitorSupported) {
                TwsLogUtils.logDebug("RalleLixPresenter", "Not Support WearMonitor.");
                return;
            }
            if (DeviceTypeUtils.isHeadwear(this.modelId)) {
                TwsLogUtils.logDebug("RalleLixPresenter", "Not Support Headwear EarBuds.");
                return;
            }
            // A null status throws here, and the exception is caught and logged at the end of the
            // method.
            int earState = earbudStatus.getEarState();
            // With neither bit 2 nor bit 3 set, the switch dialog is closed first so that only the
            // removed dialog remains on screen.
            if (!EarUtils.isBit2Set(earState) && !EarUtils.isBit3Set(earState)) {
                dismissSwitchDialog();
                showEarbudRemovedDialog();
                return;
            }
            // Any set bit means an earbud is back, so the removed dialog is closed and released.
            if (this.earbudDialog != null) {
                if (this.earbudDialog.isShowing()) {
                    this.earbudDialog.dismiss();
                }
                this.earbudDialog = null;
            }
            // Only one earbud is worn
            if ((EarUtils.isBit2Set(earState) && !EarUtils.isBit3Set(earState)) || (!EarUtils.isBit2Set(earState) && EarUtils.isBit3Set(earState))) {
                showEarbudSwitchDialog(earState);
                return;
            }
            // Both bits are set. startLearning re-sends the mode command and reapplies the item's
            // audio on every such report, not only when the state changes.
            dismissSwitchDialog();
            startLearning();
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("RalleLixPresenter", "handleEarbudStatus: ", e);
        }
    }

    /**
     * Handles a gesture report from the "fast_learning" subscription. It keeps only packets for
     * this presenter's device whose command is "fast_learning_report_operation", then grades the
     * reported event against the current item.
     */
    public final void handleOperation(Response response) {
        if (response == null) {
            TwsLogUtils.logError("RalleLixPresenter", "OperationCall response is null !");
            return;
        }
        if (!response.isSuccess()) {
            TwsLogUtils.logError("RalleLixPresenter", "OperationCall response is Failure !");
            return;
        }
        // The payload is read as a TwsVipcPacket. A null packet or a null device address in it
        // ends the method without grading anything.
        TwsVipcPacket packet = (TwsVipcPacket) response.getParcelData(TwsVipcPacket.class);
        TwsLogUtils.logInfo("RalleLixPresenter", "OperationCall result: " + packet);
        if (packet != null) {
            String address = packet.getDevice();
            if (address != null) {
                BluetoothDevice device = this.device;
                if (device != null && address.equals(device.getAddress())
                        && TextUtils.equals("fast_learning_report_operation", packet.getCommand())) {
                    String param = packet.getParam();
                    // The lock serializes grading so that the visibleResult check and the update
                    // at the end of this block cannot interleave between two reports.
                    synchronized (this) {
                        try {
                            TwsLogUtils.logInfo("RalleLixPresenter", "handleOperation step: " + this.currentStep + ", item: " + this.currentItem + ", json: " + param);
                            // A param that is not valid JSON throws, and the catch below logs it.
                            // A null or empty param makes Gson return null, which the readiness
                            // check then skips.
                            RalleLixResponse operationResponse = new Gson().fromJson(param, RalleLixResponse.class);
                            if (isReady() && operationResponse != null && !TextUtils.isEmpty(operationResponse.getEvent())) {
                                String event = operationResponse.getEvent();
                                // Once a result is on screen, only a repeat of the expected event
                                // gets through. For example, with expected event "pinch", a report
                                // of "pinch_twice" posts a failure and sets visibleResult; a
                                // second "pinch_twice" is dropped; a following "pinch" still posts
                                // success.
                                if (this.visibleResult) {
                                    if (!TextUtils.equals(event, this.currentItem.event)) {
                                        TwsLogUtils.logWarning("RalleLixPresenter", "handleOperation, Duplicate messages!");
                                        return;
                                    }
                                    TwsLogUtils.logInfo("RalleLixPresenter", "handleOperation, mVisibleResult is true but event matches current item, proceed.");
                                }
                                // A match posts the success runnable and sends the item's command.
                                // A mismatch posts the failure runnable and sends nothing. Both
                                // runnables run later on the main thread.
                                if (TextUtils.equals(event, this.currentItem.event)) {
                                    this.mainHandler.post(new DispatchRunnable(this, true, 3));
                                    sendCurrentOperation();
                                } else {
                                    this.mainHandler.post(new DispatchRunnable(this, false, 3));
                                }
                                // The flag is set after either outcome, and the 20-second timeout
                                // restarts, so each graded report extends the time before
                                // timeoutTask runs.
                                this.visibleResult = true;
                                this.mainHandler.removeCallbacks(this.timeoutTask);
                                this.mainHandler.postDelayed(this.timeoutTask, 20000L);
                            }
                        } catch (Exception e) {
                            TwsLogUtils.logErrorWithThrowable("RalleLixPresenter", "handleOperation: ", e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Common guard for audio, UI and event grading. It stays false until onCreate has chosen both
     * a step and an item for a non-null device.
     */
    public final boolean isReady() {
        return this.device != null && this.currentStep != null && this.currentItem != null;
    }

    /**
     * Sends the current item's command only when the item has both a non-empty command and a
     * payload. For example, version 4's swipe item sends the set-operation command with {1, 1},
     * and an item with no command sends nothing.
     */
    public final void sendCurrentOperation() {
        BluetoothDevice device = this.device;
        if (device != null && this.currentItem != null && !TextUtils.isEmpty(this.currentItem.command)) {
            Item item = this.currentItem;
            byte[] payload = item.payload;
            if (payload != null) {
                RalleLixUtils.sendCommand(item.command, device, EarUtils.toHexString(payload));
            }
        }
    }

    /**
     * Shows the "earbud removed" dialog under the same resumed, not-finishing and alive-activity
     * checks as the other dialogs. The negative button goes to an activity listener and the
     * positive button back to this presenter.
     */
    public final void showEarbudRemovedDialog() {
        if (this.resumed && !this.finishing && (this.presenterView instanceof RalleLixActivity)) {
            RalleLixActivity activity = (RalleLixActivity) this.presenterView;
            if (RalleLixUtils.isActivityAlive(activity)) {
                if (this.earbudDialog == null) {
                    AlertDialogBuilder con = new AlertDialogBuilder(activity, -2);
                    con.setTitleRes(2131821007);
                    con.setSubTitleRes(2131821006);
                    con.setNegativeButtonRes(2131820802, new RalleLixDialogListener(activity, 6));
                    con.setPositiveButtonRes(2131821043, new DialogClickListener(this, 0));
                    con.setNotCancelable();
                    this.earbudDialog = con.create();
                    this.earbudDialog.setCanceledOnTouchOutside(false);
                }
                // Like the other dialogs, it is shown only when it is not already showing, and
                // audio is paused only on that first show.
                if (!this.earbudDialog.isShowing()) {
                    this.earbudDialog.show();
                    com.bumptech.glide.FontCallbackAndHelpers.W(this.earbudDialog);
                    pauseAudio();
                }
            }
        }
    }

    /**
     * Shown on every onResume after the first. It uses the same title resource as the switch
     * dialog and pauses audio when it appears.
     */
    public final void showResumeDialog() {
        if (this.resumed && !this.finishing && (this.presenterView instanceof RalleLixActivity)) {
            RalleLixActivity activity = (RalleLixActivity) this.presenterView;
            if (RalleLixUtils.isActivityAlive(activity)) {
                if (this.resumeDialog == null) {
                    AlertDialogBuilder con = new AlertDialogBuilder(activity, -2);
                    con.setTitleRes(2131821066);
                    con.setNegativeButtonRes(2131820802, new RalleLixDialogListener(activity, 4));
                    con.setPositiveButtonRes(2131820803, new DialogClickListener(this, 4));
                    con.setNotCancelable();
                    this.resumeDialog = con.create();
                    this.resumeDialog.setCanceledOnTouchOutside(false);
                }
                if (!this.resumeDialog.isShowing()) {
                    this.resumeDialog.show();
                    com.bumptech.glide.FontCallbackAndHelpers.W(this.resumeDialog);
                    pauseAudio();
                }
            }
        }
    }

    /**
     * Chooses the starting step and item, renders them, starts the timeout, and asks for earbud
     * information. The step table must already have been filled by the constructor.
     */
    @Override
    public final void onCreate(LifecycleOwner lifecycleOwner) {
        super.onCreate(lifecycleOwner);
        // A missing initialStep falls back to step 1 and resets itemIndex to 1. For example,
        // initialStep 7 under version 7, which builds only steps 1 and 2, opens on step 1, item 1,
        // provided getModeGroup returns null for a missing key.
        Step modeGroup = this.currentStep = RalleLixUtils.getModeGroup(this.initialStep);
        if (modeGroup == null) {
            this.currentStep = RalleLixUtils.getModeGroup(1);
            this.itemIndex = 1;
        }
        Step step = this.currentStep;
        Item item;
        if (step != null) {
            item = step.getItem(this.itemIndex);
        } else {
            item = null;
        }
        this.currentItem = item;
        // A missing item falls back to item 1 of the chosen step without changing itemIndex. If
        // step 1 itself is missing, both fields stay null and nothing is shown.
        if (item == null) {
            Step fallbackStep = this.currentStep;
            if (fallbackStep != null) {
                this.currentItem = fallbackStep.getItem(1);
            }
        }
        // Renders immediately, not delayed, which also resets visibleResult so the first report is
        // graded normally.
        updateUI(false);
        this.mainHandler.removeCallbacks(this.timeoutTask);
        // Starts the first 20-second timeout. handleOperation restarts it after each graded
        // report.
        this.mainHandler.postDelayed(this.timeoutTask, 20000L);
        BluetoothDevice bluetoothDevice = this.device;
        // Requests earbud information asynchronously over the databus. A null device sends an
        // empty address rather than skipping the request.
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", bluetoothDevice != null ? bluetoothDevice.getAddress() : "", ""), new EarInfoResponseListener(this, 1));
        EarbudConfig configByModelId = TwsConfigClient.EARBUD.getConfigByModelId(this.modelId);
        // This must be set here because handleEarbudStatus ignores every status until the flag is
        // true.
        this.wearMonitorSupported = configByModelId != null && configByModelId.getFeature() != null && configByModelId.getFeature().getEarphoneMonitor() > 0;
    }

    /**
     * Tears the session down: learning mode off, subscriptions ended, handler emptied and dropped,
     * connection callback removed, every dialog closed and released, and the static step table
     * cleared.
     */
    @Override
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        super.onDestroy(lifecycleOwner);
        stopLearning();
        // Unlike unsubscribeCalls, these calls are not wrapped in a try, so an exception from
        // either one propagates out of onDestroy.
        if (this.ralleLixCall != null) {
            this.ralleLixCall.unSubscribe();
        }
        if (this.informationCall != null) {
            this.informationCall.unSubscribe();
        }
        // Passing null removes every pending callback and message: the timeout, the tasks posted
        // by startLearning and any delayed ResultRunnable.
        this.mainHandler.removeCallbacksAndMessages(null);
        this.mainHandler = null;
        if (this.deviceConnection != null) {
            this.deviceConnection.unregisterCallback(this);
        }
        if (this.earbudDialog != null) {
            if (this.earbudDialog.isShowing()) {
                this.earbudDialog.dismiss();
            }
            this.earbudDialog = null;
        }
        dismissSwitchDialog();
        if (this.extraDialog != null) {
            if (this.extraDialog.isShowing()) {
                this.extraDialog.dismiss();
            }
            this.extraDialog = null;
        }
        if (this.disconnectDialog != null) {
            if (this.disconnectDialog.isShowing()) {
                this.disconnectDialog.dismiss();
            }
            this.disconnectDialog = null;
        }
        if (this.pauseDialog != null) {
            if (this.pauseDialog.isShowing()) {
                this.pauseDialog.dismiss();
            }
            this.pauseDialog = null;
        }
        if (this.resumeDialog != null) {
            if (this.resumeDialog.isShowing()) {
                this.resumeDialog.dismiss();
            }
            this.resumeDialog = null;
        }
        // The table is static, so clearing it here means any later presenter has to rebuild it in
        // its own constructor before its onCreate.
        RalleLixUtils.modeGroups.clear();
    }

    /**
     * Marks the screen as not resumed, which blocks every dialog, and pauses the current audio.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause(LifecycleOwner lifecycleOwner) {
        this.resumed = false;
        pauseAudio();
    }

    /**
     * The first resume, which is the opening of the screen, only sets resumed. Every later resume
     * asks the user through the resume dialog.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(LifecycleOwner lifecycleOwner) {
        this.resumed = true;
        if (this.skipNextResume) {
            this.skipNextResume = false;
            return;
        }
        showResumeDialog();
    }

    /**
     * Shows the one-earbud dialog. The dialog is built once until it is released, but its message
     * is refilled on every show from a format string and two side strings ordered by bit 2 of
     * earState.
     */
    public final void showEarbudSwitchDialog(int earState) {
        if (this.resumed && !this.finishing && (this.presenterView instanceof RalleLixActivity)) {
            RalleLixActivity activity = (RalleLixActivity) this.presenterView;
            if (RalleLixUtils.isActivityAlive(activity)) {
                if (this.switchDialog == null) {
                    AlertDialogBuilder con = new AlertDialogBuilder(activity, -2);
                    con.setTitleRes(2131821066);
                    con.setNegativeButtonRes(2131820802, new DialogClickListener(this, 1));
                    con.setPositiveButtonRes(2131820803, new DialogClickListener(this, 2));
                    // The dismiss listener is tagged 5 and receives this presenter, so closing the
                    // dialog by any route reports back here.
                    con.setDismissListener(new DialogDismissListener(5, this));
                    con.setNotCancelable();
                    this.switchDialog = con.create();
                    this.switchDialog.setCanceledOnTouchOutside(false);
                }
                if (!this.switchDialog.isShowing()) {
                    String content = "";
                    try {
                        content = activity.getString(2131821050);
                        String sideA;
                        String sideB;
                        // With bit 2 set, string 2131821044 fills the first slot and 2131821027
                        // the second; otherwise the two swap places.
                        if (EarUtils.isBit2Set(earState)) {
                            sideA = activity.getString(2131821044);
                            sideB = activity.getString(2131821027);
                        } else {
                            sideA = activity.getString(2131821027);
                            sideB = activity.getString(2131821044);
                        }
                        // If a lookup or the formatting throws, content keeps whatever it held: ""
                        // if the first getString failed, or else the unformatted pattern.
                        content = String.format(content, new Object[]{sideA, sideB});
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("RalleLixPresenter", "getContent: ", e);
                    }
                    this.switchDialog.setMessage(content);
                    this.switchDialog.show();
                    com.bumptech.glide.FontCallbackAndHelpers.W(this.switchDialog);
                    pauseAudio();
                }
            }
        }
    }

    /**
     * Applies the current item's audio operation to the activity's MediaPlayer by ordinal. Ordinal
     * 1 pauses, ordinal 2 resumes, ordinals 0 and 3 reload and prepare the item's track, and any
     * ordinal above 3 stops playback. Items with no operation, and calls made before isReady
     * holds, do nothing.
     */
    public final void updateAudio() {
        if (isReady() && this.currentItem.audioOperation != null) {
            TwsLogUtils.logDebug("RalleLixPresenter", "updateAudio " + this.currentItem.audioOperation);
            int ordinal = this.currentItem.audioOperation.ordinal();
            // Ordinals 0 and 3 (re)start playback of the item's audio
            if (ordinal != 0) {
                // Pausing happens only while the player is playing, so a pause on a stopped player
                // does nothing.
                if (ordinal == 1) {
                    RalleLixActivity activity = (RalleLixActivity) this.presenterView;
                    MediaPlayer player = activity.mediaPlayer;
                    if (player == null || !player.isPlaying()) {
                        return;
                    }
                    activity.mediaPlayer.pause();
                    return;
                }
                if (ordinal == 2) {
                    RalleLixActivity activity = (RalleLixActivity) this.presenterView;
                    MediaPlayer player = activity.mediaPlayer;
                    if (player == null) {
                        return;
                    }
                    try {
                        // Without audio focus, focus is requested first (a grant sets the audio up), and this
                        // call returns without calling start.
                        if (!activity.hasAudioFocus) {
                            activity.requestPlaybackFocus();
                            return;
                        }
                        if (!player.isPlaying()) {
                            activity.mediaPlayer.start();
                        }
                        return;
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("RalleLixActivity", "resume: ", e);
                        return;
                    }
                }
                // Every ordinal not handled above, and other than 3, stops a playing player. For
                // example, ordinal 4 reaches this branch.
                if (ordinal != 3) {
                    RalleLixActivity activity = (RalleLixActivity) this.presenterView;
                    MediaPlayer player = activity.mediaPlayer;
                    if (player == null || !player.isPlaying()) {
                        return;
                    }
                    activity.mediaPlayer.stop();
                    return;
                }
            }
            AudioPair audio = this.currentItem.audio;
            // Reloading needs an audio path. Items without audio, such as the final long-press
            // items, skip the reload silently.
            if (audio != null && !TextUtils.isEmpty(audio.path)) {
                String path = audio.path;
                String melriLiaUrl = audio.melriLiaUrl;
                RalleLixActivity activity = (RalleLixActivity) this.presenterView;
                if (activity.mediaPlayer != null && !TextUtils.isEmpty(path)) {
                    try {
                        // Without audio focus, focus is requested and nothing is loaded in this
                        // call.
                        if (!activity.hasAudioFocus) {
                            activity.requestPlaybackFocus();
                        } else {
                            if (activity.mediaPlayer.isPlaying()) {
                                activity.mediaPlayer.stop();
                            }
                            // reset returns the player to its idle state, which setDataSource
                            // requires. Without it, setting a new source on a player that was
                            // already prepared would throw.
                            activity.mediaPlayer.reset();
                            // The online file is used only when its path is non-empty and the file
                            // exists. Version 8 never sets melriLiaUrl, so it always plays the
                            // bundled asset.
                            if (!TextUtils.isEmpty(melriLiaUrl) && new File(melriLiaUrl).exists()) {
                                TwsLogUtils.logDebug("RalleLixActivity", "play audio, onlineResource exists, url: " + melriLiaUrl);
                                MediaFileLoader loader = new MediaFileLoader();
                                // The file path is set and preparation starts inside the loader's
                                // callback. Failures there are logged inside the callback, because
                                // the outer catch does not cover code that runs later.
                                loader.load(melriLiaUrl, () -> {
                                    try {
                                        activity.mediaPlayer.setDataSource(melriLiaUrl);
                                        activity.mediaPlayer.prepareAsync();
                                    } catch (Exception e) {
                                        TwsLogUtils.logErrorWithThrowable("RalleLixActivity", "play: ", e);
                                    }
                                    return kotlin.Unit.INSTANCE;
                                });
                            } else {
                                TwsLogUtils.logDebug("RalleLixActivity", "play audio, onlineResource not exists");
                                // Falls back to the bundled asset. A missing asset makes openFd
                                // throw, and the outer catch logs it.
                                AssetFileDescriptor descriptor = activity.getAssets().openFd(path);
                                try {
                                    activity.mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(),
                                            descriptor.getLength());
                                } finally {
                                    // The descriptor is closed right after setDataSource, and also
                                    // when setDataSource fails. The player does not need it open
                                    // once the data source has been set.
                                    descriptor.close();
                                }
                                // prepareAsync only begins preparation, so playback does not start
                                // in this method.
                                activity.mediaPlayer.prepareAsync();
                            }
                        }
                    } catch (Exception e) {
                        TwsLogUtils.logErrorWithThrowable("RalleLixActivity", "play: ", e);
                    }
                }
            }
        }
    }

    /**
     * Reapplies the current item's audio, then either shows the item at once (delay false) or
     * posts ResultRunnable with tag 1 to run one second later (delay true). It does nothing until
     * isReady holds.
     */
    public final void updateUI(boolean delay) {
        TwsLogUtils.logInfo("RalleLixPresenter", "updateUI device: " + this.device + ", step: " + this.currentStep + ", item: " + this.currentItem);
        if (!isReady()) {
            return;
        }
        // Audio is applied immediately in both modes, so with delay true the new track can start
        // up to a second before the delayed UI task runs.
        updateAudio();
        if (!delay) {
            // Only an immediate render re-arms grading. A delayed update leaves visibleResult as
            // it is.
            this.visibleResult = false;
            RalleLixActivity activity = (RalleLixActivity) this.presenterView;
            TextView textView = activity.mDescTv;
            if (textView != null) {
                textView.setText("");
            }
            // The label is filled with the current step's key and the number of steps in the
            // table. For example, step key 2 under version 4 gives the arguments 2 and 5.
            activity.showLearningItem(this.currentItem,
                    String.format(AppContextHolder.context.getApplicationContext().getString(2131821056),
                            Integer.valueOf(this.currentStep.key),
                            Integer.valueOf(RalleLixUtils.modeGroups.size())));
            return;
        }
        // A new ResultRunnable is created for each delayed update instead of reusing uiTask, so
        // removeCallbacks on uiTask would not cancel it.
        this.mainHandler.postDelayed(new ResultRunnable(this, 1), 1000L);
    }
}
