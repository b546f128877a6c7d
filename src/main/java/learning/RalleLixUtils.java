/*
 * Supplies earbud images, video paths and step data for a gesture-learning flow, and sends device
 * commands. An earbud image is looked for first in downloaded files under
 * EarbudHelpers.resFolder/<model>, then in bundled drawables or assets chosen by device kind and
 * model. initData and initDataV2 each clear and refill the shared static modeGroups with Step
 * objects keyed by step number, whose Items carry audio, video paths and optional device commands.
 * getModeGroup only reads that map, so it returns null until one of the init methods has run.
 * buildOperationPath and getVideoPath turn a model and gesture into relative and absolute video
 * paths.
 */
package learning;

import app.context.AppContextHolder;
import app.compat.DeviceTypeUtils;
import app.compat.MMKVUtil;
import logging.LogHelper;
import app.model3.AudioOperation;
import app.model3.AudioPair;
import app.model3.Item;
import app.model3.Step;
import app.model3.Video;
import app.state2.GestureType;
import app.util2.CommonUtils;
import app.util3.TwsSettingsBitmapUtils;
import logutil.TwsLogUtils;
import vipc.helper.VipcHelper2;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.media.session.EarbudHelpers;
import android.util.SparseArray;

import com.bumptech.glide.MiscUtils;
import com.vivo.config.TwsConfigClient;
import com.vivo.config.data.EarbudConfig;
import com.vivo.melriLia.MelriLiaUtils;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.io.File;

public abstract class RalleLixUtils {

    private static final String TAG = "RalleLixUtils";
    private static final String DEFAULT_ANIM_PATH = "flash_connect";
    private static final String KEY_OPERATION_JSON_LOADED = "key_operation_json_loaded";
    private static final String RES_URLS_MMAPID = "res_urls_mmapid";
    private static final String CMD_FAST_LEARNING_SET_OPERATION = "fast_learning_set_operation";
    private static final String AUDIO_ON = "fast_learning_music_1.mp3";
    private static final String AUDIO_OFF = "fast_learning_music_2.mp3";
    private static final String ICON_PINCH = "pinch";
    private static final String ICON_PINCH_TWICE = "pinch_twice";
    private static final String ICON_SLIDE_UP = "swipe_up";
    private static final String ICON_TRANSPARENT = "transparent";
    private static final String ICON_NOISE_REDUCTION = "noise_reduction";

    /**
     * Shared static map from step number to Step. initData fills keys 1 to 4, initDataV2 fills
     * only key 1, and both clear the map first.
     */
    public static final SparseArray<Step> modeGroups = new SparseArray<>(4);

    /**
     * Falls back in this order: downloaded file, bundled local-device drawable, per-model asset,
     * then a generic asset or drawable chosen by device type and ear shape.
     */
    public static Bitmap loadEarbudImage(int model, BluetoothDevice device, boolean isLeft) {
        // Invalid input skips every file and config lookup and decodes a fixed bundled resource
        // for the requested side.
        if (model <= 0 || device == null) {
            return isLeft ?
                BitmapFactory.decodeResource(AppContextHolder.context.getApplicationContext().getResources(), 2131232283)
                    :
                BitmapFactory.decodeResource(AppContextHolder.context.getApplicationContext().getResources(), 2131232316);
        }
        Bitmap imageB = null;
        String filePath;
        if (isLeft) {
            // For model 176 and the left side this is resFolder/176/left, which is passed to
            // loadBitmapFromDir with the earbud_left name.
            filePath = EarbudHelpers.resFolder + File.separator + model + File.separator + "left";
        } else {
            filePath = EarbudHelpers.resFolder + File.separator + model + File.separator + "right";
        }

        File file = new File(filePath);
        if (file.exists()) {
            TwsLogUtils.logDebug(TAG, "online image filePath exists");
            // A failing load is logged and swallowed, which leaves imageB null so the bundled
            // fallbacks below still run.
            try {
                if (isLeft) {
                    imageB = TwsSettingsBitmapUtils.loadBitmapFromDir(file, "earbud_left");
                } else {
                    imageB = TwsSettingsBitmapUtils.loadBitmapFromDir(file, "earbud_right");
                }
            } catch (Exception e) {
                TwsLogUtils.logErrorWithThrowable(TAG, "load Bitmaps exception", e);
            }
        } else {
            TwsLogUtils.logDebug(TAG, "online image file not exists");
        }
        if (imageB == null) {
            TwsLogUtils.logDebug(TAG, "online image not exists, use local image");
            // Local devices get one fixed drawable per side, whatever the model.
            if (DeviceTypeUtils.isLocalDevice(device)) {
                if (isLeft) {
                    imageB = BitmapFactory.decodeResource(AppContextHolder.context.getApplicationContext().getResources(), 2131232281);
                } else {
                    imageB = BitmapFactory.decodeResource(AppContextHolder.context.getApplicationContext().getResources(), 2131232313);
                }
            } else {
                // Computed before the remap below, so the ear shape comes from the original model
                // id.
                boolean isInEarType = DeviceTypeUtils.isInEarType(model);
                TwsLogUtils.logDebug(TAG, "third or oversea  model=" + model + ", isInEarType=" + isInEarType);
                // Models 184 and 185 use the asset and config entries of 176 and 177 respectively.
                if (model == 184) {
                    model = 176;
                } else if (model == 185) {
                    model = 177;
                }

                // A per-model asset found here is returned directly, which skips the generic
                // defaults.
                if (isLeft) {
                    Bitmap bitmap = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix(String.valueOf(model), "ic_left");
                    if (bitmap != null) {
                        return bitmap;
                    }
                } else {
                    Bitmap bitmap = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix(String.valueOf(model), "ic_right");
                    if (bitmap != null) {
                        return bitmap;
                    }
                }
                EarbudConfig earbudConfig = TwsConfigClient.EARBUD.getConfigByModelId(model);
                // A model with no config entry gets device type 0, which then goes to isOwsType
                // like any other type.
                int deviceType = earbudConfig == null ? 0 : earbudConfig.getDeviceType();
                // Builds the flash_connect/default asset folder used for the generic OWS images.
                String connectPath = StringUtils2.joinPathsFromBuilder(
                    new StringBuilder(DEFAULT_ANIM_PATH), File.separator, "default"
                );
                if (isLeft) {
                    // OWS devices load a frame asset from that folder. Other devices get a
                    // drawable chosen by ear shape, and the in-ear one is the same resource id
                    // used for invalid input above.
                    if (DeviceTypeUtils.isOwsType(deviceType)) {
                        imageB = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix(connectPath,  "ows_left_1");
                    } else {
                        if (!isInEarType) {
                            imageB = CommonUtils.getBitmapFromDrawable(AppContextHolder.context.getApplicationContext(), 2131232282);
                        } else {
                            imageB = CommonUtils.getBitmapFromDrawable(AppContextHolder.context.getApplicationContext(), 2131232283);
                        }
                    }
                } else {
                    // Mirrors the left branch, using the right-side asset name and drawable ids.
                    if (DeviceTypeUtils.isOwsType(deviceType)) {
                        imageB = TwsSettingsBitmapUtils.loadAssetBitmapByPrefix(connectPath,  "ows_right_1");
                    } else {
                        if (!isInEarType) {
                            imageB = CommonUtils.getBitmapFromDrawable(AppContextHolder.context.getApplicationContext(), 2131232315);
                        } else {
                            imageB = CommonUtils.getBitmapFromDrawable(AppContextHolder.context.getApplicationContext(), 2131232316);
                        }
                    }
                }
            }
        }

        return imageB;
    }

    /**
     * Any valid model with a device gets the same bundled headwear_1.webp asset, and invalid input
     * gets a fixed drawable. No per-model or downloaded image is consulted.
     */
    public static Bitmap loadHeadwearImage(int model, BluetoothDevice device) {
        if (model <= 0 || device == null) {
            return BitmapFactory.decodeResource(AppContextHolder.context.getApplicationContext().getResources(), 2131232263);
        } else {
            TwsLogUtils.logDebug(TAG, "online image not exists, use local image");
            return TwsSettingsBitmapUtils.loadAssetBitmap(DEFAULT_ANIM_PATH + File.separator + "default", "headwear_1.webp");
        }
    }

    /**
     * Returns null for any key the last init call did not fill, for example step 2 after
     * initDataV2, or any step before either init method has run.
     */
    public static Step getModeGroup(int mode) {
        return modeGroups.get(mode);
    }

    /**
     * Resolves the string through the application context held in AppContextHolder, which must
     * already be set.
     */
    public static String getString2(int id) {
        return AppContextHolder.context.getApplicationContext().getString(id);
    }

    /**
     * Both third-party paths must be set, as initDataV2 sets them; otherwise null is returned.
     */
    public static String getVideoPath(Video video) {
        if (video.videoUrlThirdNormal == null || video.videoUrlThirdNight == null) {
            TwsLogUtils.logInfo(TAG, "getVideoPath null");
            return null;
        }

        // When this flag is true the night relative path is used, otherwise the normal one.
        boolean isNight = MiscUtils.u(AppContextHolder.context.getApplicationContext());
        // For a third normal path of 176/normal/click_twice.mp4, the result is <external files
        // dir>/learning/176/normal/click_twice.mp4.
        String videoPath = AppContextHolder.context.getApplicationContext().getExternalFilesDir("") + File.separator + "learning" + File.separator;

        if (isNight) {
            videoPath = videoPath + video.videoUrlThirdNight;
        } else {
            videoPath = videoPath + video.videoUrlThirdNormal;
        }
        return videoPath;
    }

    /**
     * Returns model/variant/file, for example 176/night/click_twice.mp4 for model 176, CLICK_TWICE
     * and night. A gesture that reaches the default branch gets just the directory part ending in
     * a separator, such as 176/normal/. gestureType must not be null, because switching on a null
     * enum throws NullPointerException.
     */
    public static String buildOperationPath(int model, GestureType gestureType, boolean isNight) {
        String gestureFileName;
        StringBuilder pathBuilder = new StringBuilder();
        pathBuilder.append(model).append(File.separator);
        pathBuilder.append(isNight ? "night" : "normal").append(File.separator);
        switch (gestureType) {
            case PINCH:
                gestureFileName = "pinch.mp4";
                break;
            case PINCH_TWICE:
                gestureFileName = "pinch_twice.mp4";
                break;
            case PINCH_THREE:
                gestureFileName = "pinch_three.mp4";
                break;
            case LONE_PRESS:
                gestureFileName = "long_press.mp4";
                break;
            case SWIPE:
                gestureFileName = "swipe.mp4";
                break;
            case CLICK_TWICE:
                gestureFileName = "click_twice.mp4";
                break;
            default:
                return pathBuilder.toString();
        }
        pathBuilder.append(gestureFileName);
        return pathBuilder.toString();
    }

    /**
     * Builds four steps for the model from files under EarbudHelpers.resFolder/<model>/learning. A
     * night and a normal variant exist for every video.
     */
    public static void initData(int model) {
        // Clearing first drops any step left by an earlier model or by initDataV2, so only the
        // four keys built below remain.
        modeGroups.clear();
        // Local media lives under resFolder/<model>/learning: two music files, plus normal and
        // night folders of gesture videos.
        String basePath = EarbudHelpers.resFolder + File.separator + model + File.separator + "learning";
        String onMusicPath = StringUtils2.joinPaths(basePath, File.separator, "music_1.mp3");
        String offMusicPath = StringUtils2.joinPaths(basePath, File.separator, "music_2.mp3");
        String normalDirPath = StringUtils2.joinPaths(basePath, File.separator, "normal");
        String nightDirPath = StringUtils2.joinPaths(basePath, File.separator, "night");
        String pinchOnVideoPath = StringUtils2.joinPaths(normalDirPath, File.separator, "pinch.mp4");
        String pinchNightOnVideoPath = StringUtils2.joinPaths(nightDirPath, File.separator, "pinch.mp4");
        String pinchOffVideoPath = StringUtils2.joinPaths(normalDirPath, File.separator, "pinch_twice.mp4");
        String pinchNightOffVideoPath = StringUtils2.joinPaths(nightDirPath, File.separator, "pinch_twice.mp4");
        String swipeOnVideoPath = StringUtils2.joinPaths(normalDirPath, File.separator, "swipe.mp4");
        String swipeNightOnVideoPath = StringUtils2.joinPaths(nightDirPath, File.separator, "swipe.mp4");
        String longpressOffVideoPath = StringUtils2.joinPaths(normalDirPath, File.separator, "long_press.mp4");
        String longpressNightOffVideoPath = StringUtils2.joinPaths(nightDirPath, File.separator, "long_press.mp4");
        // The remote URLs stay empty strings unless the operation-JSON flag for this model is set,
        // for example the key key_operation_json_loaded176 for model 176.
        String iconUrl = "";
        String oneBottomUrl = "";
        String oneTopUrl = "";
        String twoBottomUrl = "";
        String twoTopUrl = "";
        String swipeUrl = "";
        String longpressUrl = "";
        boolean optLoad = MMKVUtil.getMultiProcessBoolean(KEY_OPERATION_JSON_LOADED + model, RES_URLS_MMAPID, false);
        if (optLoad) {
            iconUrl = MelriLiaUtils.getUrl2(model, null, "_earphone_operation_icon", null);
            // If the icon URL is null, the other six URLs stay empty, and the null icon is still
            // passed to every setUrls call.
            if (iconUrl != null) {
                oneBottomUrl = MelriLiaUtils.getUrl2(model, null, "_one_bottom_operation_json", null);
                oneTopUrl = MelriLiaUtils.getUrl2(model, null, "_one_top_operation_json", null);
                twoBottomUrl = MelriLiaUtils.getUrl2(model, null, "_two_bottom_operation_json", null);
                twoTopUrl = MelriLiaUtils.getUrl2(model, null, "_two_top_operation_json", null);
                swipeUrl = MelriLiaUtils.getUrl2(model, null, "_slide_operation_json", null);
                longpressUrl = MelriLiaUtils.getUrl2(model, null, "_longpress_operation_json", null);
            }
        }

        SparseArray<Item> stepOneOptions = new SparseArray<>(2);
        // Step 1 has two options, keys 1 and 2, that share the pinch videos, the on-music and the
        // one-part URLs. They differ in the third constructor flag, their strings, and START
        // versus PAUSE.
        Item item1 = new Item(getString2(2131821036), 1, true, getString2(2131821037), ICON_PINCH);
        AudioPair audio1 = new AudioPair(0);
        audio1.path = AUDIO_ON;
        audio1.melriLiaUrl = onMusicPath;
        item1.audio = audio1;
        item1.audioOperation = AudioOperation.START;
        Video video1 = new Video(2131755096);
        video1.videoUrlNormal = pinchOnVideoPath;
        video1.videoUrlNight = pinchNightOnVideoPath;
        video1.setUrls(oneBottomUrl, oneTopUrl, iconUrl);
        item1.video = video1;

        Item item2 = new Item(getString2(2131821034), 2, false, getString2(2131821035), ICON_PINCH);
        AudioPair audio2 = new AudioPair(0);
        audio2.path = AUDIO_ON;
        audio2.melriLiaUrl = onMusicPath;
        item2.audio = audio2;
        item2.audioOperation = AudioOperation.PAUSE;
        Video video2 = new Video(2131755096);
        video2.videoUrlNormal = pinchOnVideoPath;
        video2.videoUrlNight = pinchNightOnVideoPath;
        video2.setUrls(oneBottomUrl, oneTopUrl, iconUrl);
        item2.video = video2;

        stepOneOptions.put(1, item1);
        stepOneOptions.put(2, item2);
        modeGroups.put(1, new Step(1, true, stepOneOptions));

        // Step 2 has one option that uses the pinch_twice videos and the two-part URLs and resumes
        // the on-music.
        SparseArray<Item> stepTwoOptions = new SparseArray<>(1);
        Item item3 = new Item(getString2(2131821040), 1, false, getString2(2131821041), ICON_PINCH_TWICE);
        AudioPair audio3 = new AudioPair(0);
        audio3.path = AUDIO_ON;
        audio3.melriLiaUrl = onMusicPath;
        item3.audio = audio3;
        item3.audioOperation = AudioOperation.RESUME;
        Video video3 = new Video(2131755098);
        video3.videoUrlNormal = pinchOffVideoPath;
        video3.videoUrlNight = pinchNightOffVideoPath;
        video3.setUrls(twoBottomUrl, twoTopUrl, iconUrl);
        item3.video = video3;
        stepTwoOptions.put(1, item3);
        modeGroups.put(2, new Step(2, true, stepTwoOptions));

        SparseArray<Item> stepThreeOptions = new SparseArray<>(1);
        // Step 3 switches to the off-music and also carries a device command with payload {1, 1}.
        // Its video gets null in the first URL slot and the slide JSON URL in the second.
        Item item4 = new Item(getString2(2131821059), 1, false, getString2(2131821060), ICON_SLIDE_UP);
        item4.command = CMD_FAST_LEARNING_SET_OPERATION;
        item4.payload = new byte[]{1, 1};
        AudioPair audio4 = new AudioPair(0);
        audio4.path = AUDIO_OFF;
        audio4.melriLiaUrl = offMusicPath;
        item4.audio = audio4;
        item4.audioOperation = AudioOperation.SWITCH;
        Video video4 = new Video(2131755099);
        video4.videoUrlNormal = swipeOnVideoPath;
        video4.videoUrlNight = swipeNightOnVideoPath;
        video4.setUrls(null, swipeUrl, iconUrl);
        item4.video = video4;

        stepThreeOptions.put(1, item4);
        modeGroups.put(3, new Step(3, true, stepThreeOptions));

        SparseArray<Item> stepFourOptions = new SparseArray<>(2);
        // The first option of step 4 sends the same command with payload {1, 2} and stops audio,
        // but has no audio pair of its own.
        Item item5 = new Item(getString2(2131821030), 1, true, getString2(2131821031), ICON_TRANSPARENT);
        item5.command = CMD_FAST_LEARNING_SET_OPERATION;
        item5.payload = new byte[]{1, 2};
        item5.audioOperation = AudioOperation.STOP;
        Video video5 = new Video(2131755094);
        video5.videoUrlNormal = longpressOffVideoPath;
        video5.videoUrlNight = longpressNightOffVideoPath;
        video5.setUrls(null, longpressUrl, iconUrl);
        item5.video = video5;

        // The second option has neither audio nor command, and it shares the long-press videos and
        // URLs with the first.
        Item item6 = new Item(getString2(2131821028), 2, false, getString2(2131821029), ICON_NOISE_REDUCTION);
        Video video6 = new Video(2131755094);
        video6.videoUrlNormal = longpressOffVideoPath;
        video6.videoUrlNight = longpressNightOffVideoPath;
        video6.setUrls(null, longpressUrl, iconUrl);
        item6.video = video6;

        stepFourOptions.put(1, item5);
        stepFourOptions.put(2, item6);
        // Step 4 is the only step here built with false as its second constructor argument.
        modeGroups.put(4, new Step(4, false, stepFourOptions));
    }

    /**
     * Builds a single step, keyed 1, with three click-twice options. After this, getModeGroup
     * returns null for keys 2 to 4.
     */
    public static void initDataV2(int model) {
        modeGroups.clear();
        String basePath = EarbudHelpers.resFolder + File.separator + model + File.separator + "learning";
        String onMusicPath = StringUtils2.joinPaths(basePath, File.separator, "music_1.mp3");
        String normalDirPath = StringUtils2.joinPaths(basePath, File.separator, "normal");
        String nightDirPath = StringUtils2.joinPaths(basePath, File.separator, "night");
        String twoClickVideoPath = StringUtils2.joinPaths(normalDirPath, File.separator, "click_twice.mp4");
        String twoClickNightVideoPath = StringUtils2.joinPaths(nightDirPath, File.separator, "click_twice.mp4");

        // Reads the same per-model flag as initData, but only the icon URL and the two two-part
        // URLs are fetched here.
        boolean optLoad = MMKVUtil.getMultiProcessBoolean(KEY_OPERATION_JSON_LOADED + model, RES_URLS_MMAPID, false);

        String iconUrl = "";
        String twoBottomUrl = "";
        String twoTopUrl = "";
        if (optLoad) {
            iconUrl = MelriLiaUtils.getUrl2(model, null, "_earphone_operation_icon", null);
            if (iconUrl != null) {
                twoBottomUrl = MelriLiaUtils.getUrl2(model, null, "_two_bottom_operation_json", null);
                twoTopUrl = MelriLiaUtils.getUrl2(model, null, "_two_top_operation_json", null);
            }
        }

        // These models share the operation videos of model 176
        final int coverDPD2430FModel = model == 177 || model == 184 || model == 185 || model == 180? 176 : model;
        // For example, model 185 gives 176 here, while model 178 stays 178.
        TwsLogUtils.logDebug(TAG, "initDataV2, coverDPD2430FModel = " + coverDPD2430FModel + ", model = " + model);
        // Build items
        SparseArray<Item> mOptions = new SparseArray<>(1);
        // Option key 1. All three options share the click_twice local videos, the remote URLs, and
        // third paths such as 176/normal/click_twice.mp4 for models 177, 180, 184 and 185.
        Item dualConnect = new Item(getString2(2131821012), 1, true, getString2(2131821013), ICON_PINCH_TWICE);
        AudioPair dualConnectAudio = new AudioPair(0);
        dualConnectAudio.path = AUDIO_ON;
        dualConnectAudio.melriLiaUrl = onMusicPath;
        dualConnect.audio = dualConnectAudio;
        dualConnect.audioOperation = AudioOperation.START;
        Video dualConnectVideo = new Video(2131755100);
        dualConnectVideo.videoUrlNormal = twoClickVideoPath;
        dualConnectVideo.videoUrlNight = twoClickNightVideoPath;
        dualConnectVideo.videoUrlThirdNormal = buildOperationPath(coverDPD2430FModel, GestureType.CLICK_TWICE, false);
        dualConnectVideo.videoUrlThirdNight = buildOperationPath(coverDPD2430FModel, GestureType.CLICK_TWICE, true);
        dualConnectVideo.setUrls(twoBottomUrl, twoTopUrl, iconUrl);
        dualConnect.video = dualConnectVideo;
        mOptions.put(1, dualConnect);

        // Option key 2 pauses the on-music. Option 3 below reuses its title and description string
        // ids but resumes instead.
        Item disconnect = new Item(getString2(2131821010), 2, true, getString2(2131821011), ICON_PINCH_TWICE);
        AudioPair disconnectAudio = new AudioPair(0);
        disconnectAudio.path = AUDIO_ON;
        disconnectAudio.melriLiaUrl = onMusicPath;
        disconnect.audio = disconnectAudio;
        disconnect.audioOperation = AudioOperation.PAUSE;
        Video disconnectVideo = new Video(2131755100);
        disconnectVideo.videoUrlNormal = twoClickVideoPath;
        disconnectVideo.videoUrlNight = twoClickNightVideoPath;
        disconnectVideo.videoUrlThirdNormal = buildOperationPath(coverDPD2430FModel, GestureType.CLICK_TWICE, false);
        disconnectVideo.videoUrlThirdNight = buildOperationPath(coverDPD2430FModel, GestureType.CLICK_TWICE, true);
        disconnectVideo.setUrls(twoBottomUrl, twoTopUrl, iconUrl);
        disconnect.video = disconnectVideo;

        Item singleConnect = new Item(getString2(2131821010), 3, false, getString2(2131821011), ICON_PINCH_TWICE);
        AudioPair singleConnectAudio = new AudioPair(0);
        singleConnectAudio.path = AUDIO_ON;
        singleConnectAudio.melriLiaUrl = onMusicPath;
        singleConnect.audio = singleConnectAudio;
        singleConnect.audioOperation = AudioOperation.RESUME;
        Video singleConnectVideo = new Video(2131755100);
        singleConnectVideo.videoUrlNormal = twoClickVideoPath;
        singleConnectVideo.videoUrlNight = twoClickNightVideoPath;
        singleConnectVideo.videoUrlThirdNormal = buildOperationPath(coverDPD2430FModel, GestureType.CLICK_TWICE, false);
        singleConnectVideo.videoUrlThirdNight = buildOperationPath(coverDPD2430FModel, GestureType.CLICK_TWICE, true);
        singleConnectVideo.setUrls(twoBottomUrl, twoTopUrl, iconUrl);
        singleConnect.video = singleConnectVideo;
        // Only the third option is marked enabled here; the other two keep whatever the Item
        // constructor sets.
        singleConnect.enabled = true;
        // SparseArray keeps its keys sorted, so iteration runs 1, 2, 3 regardless of put order.
        mOptions.put(2, disconnect);
        mOptions.put(3, singleConnect);


        // Unlike steps 1 to 3 of initData, this step gets false as its second argument.
        modeGroups.put(1, new Step(1, false, mOptions));
    }

    /**
     * A null or destroyed activity counts as not alive. A finishing activity that is not yet
     * destroyed still counts as alive.
     */
    public static boolean isActivityAlive(Activity activity) {
        return activity != null && !activity.isDestroyed();
    }

    /**
     * The request is logged before the null check, so a call with a null device is still recorded
     * but sends nothing.
     */
    public static void sendCommand(String cmd, BluetoothDevice mac, String params) {
        LogHelper.appendAndLog(new StringBuilder("request command: ").append(cmd).append(", mac: ").append(mac).append(", params: "),
            params,
            TAG
        );
        if (mac == null) return;

        // The context holder in the appcontext package is initialized before the request is built
        // from fast_learning, the command, the device address and params.
        appcontext.AppContextHolder.ensureInitialized();
        // The response callback is empty, so neither success nor failure reaches the caller.
        VipcHelper2.requestAsync(VipcHelper2.createDefaultRequest(
            "fast_learning", cmd, mac.getAddress(), params
        ), map -> {

        });
    }
}
