/*
 * Backs two screens with one class whose Object-typed fields are cast differently depending on the
 * constructor. Built from a HumanBaseActivity, it keeps a newest-first list of custom RenviLiaBean
 * effects stored as one JSON array in shared preferences, matches beans against the three presets
 * and that list, and sends the chosen effect to the earbuds through an EarEffectSender while
 * saving it per device key. Built from a RenviLiaTestActivity, resumeVolume saves the media volume
 * and notification mute state and forces a test level, and pauseVolume puts them back. Instance
 * methods of one role fail with a ClassCastException on an instance built for the other.
 */
package ear.human;

import alert.TaggedHolder;

import app.dalvaria.ui.HumanBaseActivity;
import app.dalvaria.ui.MultiRoleReceiver;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.vivo.tws.bean.RenviLiaBean;
import com.vivo.tws.settings.dalvaria.view.RenviLiaTestActivity;

import java.util.ArrayList;
import java.util.regex.Pattern;

import app.handler2.MultiTypeHolder;
import app.jovi.RomVersionUtils;
import app.wrapper.ClientCertRequestAdapter;
import audio.detect.AudioFocusListener;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import common.LogHelper;
import effect.EarEffectSender;
import logutil.TwsLogUtils;
import tws.transfer.TransferHandler;
import vipc.helper.VipcHelper2;

public final class RenviLiaRepository {

    /**
     * Volume guard: the media volume read by resumeVolume and written back by pauseVolume. Effect
     * role: the preset index last chosen in selectLevelEffect, or -1 after a custom one.
     */
    public int savedVolume;
    /**
     * Volume guard: the test level set by resumeVolume. Effect role: the custom index last chosen
     * in selectCustomEffect, or -1 after a preset.
     */
    public int targetVolume;
    /**
     * Volume guard: the notification mute state captured by resumeVolume. Effect role: the
     * scannerEnabled flag, which makes findEffectIndex also compare scanner indexes.
     */
    public boolean savedMute;
    /**
     * These five fields change type with the constructor: context is the activity or a Handler,
     * prefs the preferences or the test activity, gson a Gson or the AudioFocusRequest,
     * effectSender an EarEffectSender or the volume receiver, deviceKey the device key String or
     * the IntentFilter.
     */
    public final Object context;
    public final Object prefs;
    public final Object gson;
    public final Object effectSender;
    public final Object deviceKey;
    /**
     * Effect role: the ArrayList of custom effects, newest first, mirrored to the
     * tws_custom_effect preference. Volume guard: the AudioManager.
     */
    public Object effects;

    public RenviLiaRepository(HumanBaseActivity context, String deviceKey, boolean scannerEnabled) {
        this.savedVolume = -1;
        this.targetVolume = -1;
        this.savedMute = false;
        this.context = context;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("tws_human_ear", 0);
        this.gson = new Gson();
        this.effectSender = new EarEffectSender(deviceKey, scannerEnabled);
        // Replaces the false set above; from here on savedMute means scanner mode for this role.
        this.savedMute = scannerEnabled;
        this.deviceKey = deviceKey;
        // Runs last because it reads prefs and gson, which must already be assigned.
        loadEffects();
    }

    // Volume guard used by the hearing test screen
    public RenviLiaRepository(RenviLiaTestActivity context) {
        AudioFocusListener audioFocusListener = new AudioFocusListener(0, this);
        this.context = new Handler(new TransferHandler(2, this));
        this.effectSender = new MultiRoleReceiver(12, this);
        this.prefs = context;
        this.effects = (AudioManager) context.getSystemService("audio");
        // Usage 1 is media playback and content type 2 is music.
        AudioAttributes audioAttributes = new AudioAttributes.Builder().setUsage(1).setContentType(2).build();
        // Focus type 1 asks for a full gain; a late grant is accepted, and
        // setWillPauseWhenDucked(false) lets the system lower the volume on ducking instead of the
        // listener pausing.
        this.gson = new AudioFocusRequest.Builder(1).setAudioAttributes(audioAttributes).setAcceptsDelayedFocusGain(true).setWillPauseWhenDucked(false).setOnAudioFocusChangeListener(audioFocusListener).build();
        // Stream 3 is the media stream; with a maximum of 15 the test level is 9.
        this.targetVolume = ((AudioManager) this.effects).getStreamMaxVolume(3) - 6;
        TwsLogUtils.logVerbose("VolumeGuard", "mTargetVolume = " + this.targetVolume);
        // Volume-change broadcasts reach the receiver only while it is registered, between
        // resumeVolume and pauseVolume.
        this.deviceKey = new IntentFilter();
        ((IntentFilter) this.deviceKey).addAction("android.media.VOLUME_CHANGED_ACTION");
    }

    /**
     * Compares length first, then each position; both arrays must be non-null. For example {1, 2}
     * and {1, 2, 3} return false on the length check.
     */
    public static boolean arrayEquals(int[] array1, int[] array2) {
        if (array1.length != array2.length) {
            return false;
        }
        for (int i = 0; i < array2.length; i++) {
            if (array1[i] != array2[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inserting at 0 keeps newest first but shifts every stored index up by one, so positions from
     * findEffectIndex or held in targetVolume then point one item later. The whole list is
     * re-serialized and written asynchronously with apply().
     */
    public void addEffect(RenviLiaBean data) {
        ((ArrayList) this.effects).add(0, data);
        ((SharedPreferences) this.prefs).edit().putString("tws_custom_effect", ((Gson) this.gson).toJson((ArrayList<? extends Object>) this.effects)).apply();
    }

    public int findEffectIndex(RenviLiaBean data) {
        // A bean with no name, or whose band values are not exactly the eight in bandFrequencies,
        // matches nothing and yields -1.
        if (TextUtils.isEmpty(data.getName()) || !arrayEquals(data.getSeq(), RenviLiaConstants.bandFrequencies)) {
            return -1;
        }
        // Preset effects are reported as 2..4
        for (int preset = 0; preset < 3; preset++) {
            // Presets match only on the localized name together with the exact gain row.
            if (TextUtils.equals(data.getName(), ((HumanBaseActivity) this.context).getString(RenviLiaConstants.effectNameResIds[preset])) && arrayEquals(data.getGain(), RenviLiaConstants.effectGains[preset])) {
                return preset + 2;
            }
        }
        // Custom effects are reported from 6 on
        for (int i = 0; i < ((ArrayList) this.effects).size(); i++) {
            if (arrayEquals(data.getGain(), ((RenviLiaBean) ((ArrayList) this.effects).get(i)).getGain()) && TextUtils.equals(data.getName(), ((RenviLiaBean) ((ArrayList) this.effects).get(i)).getName())) {
                // In scanner mode a name-and-gain match also needs the same scanner index; if that
                // differs the search goes on with later items. A match at list position 1 returns
                // 7.
                if (savedMute) {
                    if (((RenviLiaBean) ((ArrayList) this.effects).get(i)).getScannerIndex() == data.getScannerIndex()) {
                        return i + 6;
                    }
                } else {
                    return i + 6;
                }
            }
        }
        // A well-formed bean that matches no preset or custom effect yields Integer.MAX_VALUE,
        // distinct from the -1 for malformed input.
        return Integer.MAX_VALUE;
    }

    public String uniqueName(String name) {
        // The name is quoted so its characters match literally, followed by an optional suffix of
        // digits in parentheses; Pattern.matches needs the whole stored name to fit.
        String regex = StringUtils2.concat(Pattern.quote(name), "(\\([0-9]+\\))?");
        int nameIndex = 0;
        for (RenviLiaBean item : (ArrayList<RenviLiaBean>) this.effects) {
            if (Pattern.matches(regex, item.getName())) {
                nameIndex++;
            }
        }
        // The count of matches is the first suffix tried. With A and A(1) stored the count is 2
        // and A(2) is returned; with only A(1) stored the count is 1, A(1) is taken, so A(2) is
        // returned; with no match the name comes back unchanged.
        while (hasName(name + "(" + nameIndex + ")")) {
            nameIndex++;
        }
        if (nameIndex == 0) {
            return name;
        }
        return name + "(" + nameIndex + ")";
    } // end of uniqueName

    public RenviLiaBean getEffect(int index) {
        // Only the upper bound is checked, so callers must pass a non-negative index.
        if (index < ((ArrayList) this.effects).size()) {
            return (RenviLiaBean) ((ArrayList) this.effects).get(index);
        }
        return null;
    }

    public boolean hasName(String name) {
        for (RenviLiaBean human : (ArrayList<RenviLiaBean>) this.effects) {
            // TextUtils.equals treats two nulls as equal, so a null name finds an item whose name
            // is null.
            if (TextUtils.equals(human.getName(), name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Duplicates are judged by name alone; a bean whose name is already stored is not added even
     * with other gains. Returns true only when the bean was added.
     */
    public boolean addIfAbsent(RenviLiaBean data) {
        boolean exists = false;
        for (RenviLiaBean item : (ArrayList<RenviLiaBean>) this.effects) {
            if (TextUtils.equals(item.getName(), data.getName())) {
                exists = true;
                break;
            }
        }
        boolean shouldAdd = !exists;
        if (shouldAdd) addEffect(data);
        return shouldAdd;
    }

    /**
     * Puts back what resumeVolume captured, so it must follow that call. Each step has its own
     * try, so a failure in one still lets the rest run; flag 0 changes the volume without showing
     * volume UI.
     */
    public void pauseVolume() {
        TwsLogUtils.logVerbose("VolumeGuard", "pause: mSaveVolume " + this.savedVolume);
        try {
            ((AudioManager) this.effects).setStreamVolume(3, this.savedVolume, 0);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("VolumeGuard", "setStreamVolume error:", e);
        }

        try {
            ((AudioManager) this.effects).setStreamMute(5, this.savedMute);
        } catch (Exception e) {
            TwsLogUtils.logDebug("VolumeGuard", "user reset the mute state, so recover state fail. ");
        }

        try {
            ((RenviLiaTestActivity) this.prefs).unregisterReceiver((MultiRoleReceiver) this.effectSender);
        } catch (Exception e) {
            TwsLogUtils.logDebug("VolumeGuard", "volume is already unregister.");
        }
    }

    /**
     * Sends the bean to the earbuds, then stores the same bean as JSON under a key built from
     * deviceKey and _checked, replacing the previous entry for that device.
     */
    public void applyEffect(RenviLiaBean data) {
        TwsLogUtils.logDebug("RenviLiaRepository", "set effect to earphone: " + data);
        EarEffectSender sender = (EarEffectSender) this.effectSender;
        // The bean is serialized with the sender's own Gson, and scannerMode picks which command
        // carries it.
        String json = sender.gson.toJson(data);
        if (sender.scannerMode) {
            sender.send("set_scanner_effect", json);
        } else {
            sender.send("set_ear_effect", json);
        }
        ((SharedPreferences) this.prefs).edit().putString(StringUtils2.concat((String) this.deviceKey, "_checked"), ((Gson) this.gson).toJson(data)).apply();
    }

    /**
     * Rebuilds the custom list from the tws_custom_effect preference. With no stored JSON a new
     * empty list replaces the old one; otherwise the existing list object is cleared and refilled
     * in place.
     */
    public void loadEffects() {
        String effectsJson;
        Gson gson = (Gson) this.gson;
        effectsJson = ((SharedPreferences) this.prefs).getString("tws_custom_effect", null);

        if (effectsJson == null) {
            this.effects = new ArrayList<RenviLiaBean>();
            return;
        } else if (this.effects == null) {
            this.effects = new ArrayList<RenviLiaBean>();
        } else {
            ((ArrayList) this.effects).clear();
        }

        try {
            JsonArray jsonArray = gson.fromJson(effectsJson, JsonArray.class);

            for (int i = 0; i < jsonArray.size(); i++) {
                // Each element is turned back into text and parsed on its own; if one fails, the
                // error is logged and the items parsed before it stay in the list.
                RenviLiaBean effect = gson.fromJson(jsonArray.get(i).toString(), RenviLiaBean.class);
                ((ArrayList) this.effects).add(effect);
            }

        } catch (Exception exception) {
            TwsLogUtils.logError("RenviLiaRepository", "refresh, json error: " + exception);
        }

    }

    public void removeEffect(int index) {
        // An index at or past the end, or -1, is ignored. Removing shifts later items down by one
        // before the list is saved.
        if (((ArrayList) this.effects).size() > index && index != -1) {
            LogHelper.logValue(index, "human repository real delete item: ", "RenviLiaRepository");
            ((ArrayList) this.effects).remove(index);
            ((SharedPreferences) this.prefs).edit().putString("tws_custom_effect", ((Gson) this.gson).toJson((ArrayList<? extends Object>) this.effects)).apply();
        }
    }

    public void resumeVolume() {
        // The current media volume and notification mute state are read before anything changes,
        // so pauseVolume can restore the user's values.
        this.savedVolume = ((AudioManager) this.effects).getStreamVolume(3);
        this.savedMute = ((AudioManager) this.effects).isStreamMute(5);
        TwsLogUtils.logVerbose("VolumeGuard", "resume: mSaveVolume: " + this.savedVolume);

        // Notification sounds are muted during the test, then the media stream is set to
        // targetVolume with flag 0, so no volume UI appears.
        try {
            ((AudioManager) this.effects).setStreamMute(5, true);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("VolumeGuard", "user reset the mute state, so recover state fail..", e);
        }

        try {
            ((AudioManager) this.effects).setStreamVolume(3, this.targetVolume, 0);
        } catch (Exception e) {
            TwsLogUtils.logDebugWithThrowable("VolumeGuard", "setStreamVolume error", e);
        }

        try {
            // Any exception from registering is logged and swallowed.
            RomVersionUtils.tryRegisterReceiver((RenviLiaTestActivity) this.prefs, (MultiRoleReceiver) this.effectSender, (IntentFilter) this.deviceKey, null, 2);
        } catch (Exception e) {
            TwsLogUtils.logDebug("VolumeGuard", "volume is already registed.");
        }
    }

    public void selectCustomEffect(int index, boolean forceApply) {
        RenviLiaBean oldBean;

        // The effect is resent only when the index changes or forceApply is set; picking index 2
        // twice in a row sends it once.
        if (index != this.targetVolume || forceApply) {
            TwsLogUtils.logDebug("RenviLiaRepository", "set custom effect： " + index);
            oldBean = getEffect(index);

            // An index past the end returns early and leaves both selection indexes unchanged.
            if (oldBean == null) {
                TwsLogUtils.logDebug("RenviLiaRepository", "set custom effect error, NULL");
                return;
            }

            // The earbud information request is issued before the effect is sent and runs
            // asynchronously.
            VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature", "get_earbud_information", (String) this.deviceKey, ""), new MultiTypeHolder(3, this));
            applyEffect(oldBean);
        }

        // Setting savedVolume to -1 makes the next selectLevelEffect send its preset whatever the
        // index.
        this.targetVolume = index;
        this.savedVolume = -1;
    }

    /**
     * Builds a preset bean from the tables in RenviLiaConstants for index 0 to 2 and sends it
     * unless that preset was the last one chosen and forceApply is false.
     */
    public void selectLevelEffect(int index, boolean forceApply) {
        Context context = (HumanBaseActivity) this.context;
        RenviLiaBean bean = new RenviLiaBean();

        bean.setSeq(RenviLiaConstants.bandFrequencies);

        int[][] effects = RenviLiaConstants.effectGains;
        int[] nameResIds = RenviLiaConstants.effectNameResIds;

        if (index == 0) {
            if ((this.savedVolume != 0) || forceApply) {
                TwsLogUtils.logDebug("RenviLiaRepository", "set effect less 30");

                bean.setName(context.getString(nameResIds[0]));
                bean.setGain(effects[0]);
                applyEffect(bean);
            }
        } else if (index == 1) {
            if ((this.savedVolume != 1) || forceApply) {
                TwsLogUtils.logDebug("RenviLiaRepository", "set effect between 30 and 60");

                bean.setName(context.getString(nameResIds[1]));
                bean.setGain(effects[1]);
                applyEffect(bean);
            }
        } else if (index == 2) {
            if ((this.savedVolume != 2) || forceApply) {
                TwsLogUtils.logDebug("RenviLiaRepository", "set effect more than 60");

                bean.setName(context.getString(nameResIds[2]));
                bean.setGain(effects[2]);
                applyEffect(bean);
            }
        } else {
            // Any other index sends nothing, yet the request below still runs and savedVolume
            // still becomes that index.
            TwsLogUtils.logDebug("RenviLiaRepository", "set effect error");
        }

        // Unlike selectCustomEffect, this request is issued even when sending was skipped, and the
        // index is handed to its holder.
        VipcHelper2.requestAsync(
                VipcHelper2.createRequest(
                        "information_feature",
                        "get_earbud_information",
                        (String) this.deviceKey,
                        ""),
                new TaggedHolder(index, 2, this));

        this.savedVolume = index;
        // Setting targetVolume to -1 makes the next selectCustomEffect send whichever custom index
        // is chosen.
        this.targetVolume = -1;
    } // end fo selectLevelEffect


    /**
     * Sends a null payload on the command scannerMode selects, then requests earbud information.
     * The stored _checked entry and both selection indexes stay as they are, so reselecting the
     * last effect without forceApply sends nothing.
     */
    public void clearEffect() {
        TwsLogUtils.logDebug("RenviLiaRepository", "set no effect");
        EarEffectSender sender = (EarEffectSender) this.effectSender;
        if (sender.scannerMode) {
            sender.send("set_scanner_effect", null);
        } else {
            sender.send("set_ear_effect", null);
        }
        VipcHelper2.requestAsync(VipcHelper2.createRequest("information_feature",
                "get_earbud_information", (String) this.deviceKey, ""), new ClientCertRequestAdapter(3, this));
    }
}
