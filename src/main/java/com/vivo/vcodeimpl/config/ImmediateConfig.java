/*
 * Lets broadcasts from outside change tracking configuration at runtime, when a system property
 * allows it. registerImmediateReceivers installs three receivers. One sets every event delay in a
 * module's in-memory config to "0". One copies staged quality and discard files from the app's
 * temp directory into the vcode directory and into per-file MMKV stores. One sets a module's saved
 * delay and interval times to 1. Configs are changed in ModuleConfigManager and saved through
 * ConfigSPManager.
 */
package com.vivo.vcodeimpl.config;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vcodecommon.SystemUtil;
import com.vivo.vcodecommon.cache.CacheFile;
import com.vivo.vcodecommon.cache.CacheUtil;
import com.vivo.vcodecommon.io.FileUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.TrackerConfigImpl;
import com.vivo.vcodeimpl.config.sp.ConfigSPManager;
import com.vivo.vcodeimpl.io.mmkv.MmkvPreferences;
import com.vivo.videoeditorsdk.superresolution.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 参数及时生效
 */
public class ImmediateConfig {

    private ImmediateConfig() {

    }

    /**
     * InstanceHolder is initialised once, when it is first used, so every caller gets the same
     * object.
     */
    public static ImmediateConfig getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder {
        private final static ImmediateConfig INSTANCE = new ImmediateConfig();

        public static ImmediateConfig getInstance() {
            return INSTANCE;
        }
    }

    /**
     * 内部逻辑注册三个广播，外部工程通过发送广播控制内部逻辑
     * 系统属性 com.vivo.vcode.imme 为 yes 时才注册，否则直接返回
     */
    public synchronized void registerImmediateReceivers(Context context) {

        boolean rv = "yes".equals(SystemUtil.getSystemProperties("com.vivo.vcode.imme", "no"));

        if (!rv) {

            LogUtil.d("_V_VCode/ConfigImmediate", " configImmediate can not imme");
            return;
        }

        // 参数立刻生效广播：mid 对应模块的事件配置立刻生效
        IntentFilter intentFilter = new IntentFilter("com.vivo.vcode.imme_config");
        // From API 34, Android needs a context-registered receiver to say whether it is exported,
        // so the flag is passed only above API 33. With RECEIVER_EXPORTED, other apps can send
        // these broadcasts.
        if (Build.VERSION.SDK_INT > 33) {
            context.registerReceiver(new ConfigImmediateReceiver(), intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new ConfigImmediateReceiver(), intentFilter);
        }

        // create temp dir
        new File(TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/temp").mkdirs();

        // 拷贝quality和discard
        IntentFilter intentFilter1 = new IntentFilter("com.vivo.vcode.copy.quality");
        if (Build.VERSION.SDK_INT > 33) {
            context.registerReceiver(new CopyQualityReceiver(), intentFilter1, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new CopyQualityReceiver(), intentFilter1);
        }

        // 秒级生效广播
        IntentFilter intentFilter2 = new IntentFilter("com.vivo.vcode.time");
        if (Build.VERSION.SDK_INT > 33) {
            context.registerReceiver(new TimeReceiver(), intentFilter2, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(new TimeReceiver(), intentFilter2);
        }
    }

    /**
     * For each quality file in the temp directory, writes its text to a file of the same name
     * under files/vcode and to an MMKV store named after the file, under key "quality". Discard
     * files then follow the same steps under key "discard". A missing quality list becomes empty
     * so the discard pass still runs; a missing discard list ends the method.
     */
    public void copyTempFiles() {
        List<CacheFile> quality = listTempFiles("quality", null);
        if (quality == null || quality.size() == 0) {
            LogUtil.w("VCodeI", " quality copy null ");
            quality = new ArrayList<>();
        }
        for (CacheFile file : quality) {
            final String readFile = FileUtil.readFile(file.getFile());
            FileUtil.writeFile(new File(TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/vcode/" + file.getFile().getName()), readFile);
            MmkvPreferences captureMmkv = new MmkvPreferences(file.getFile().getName());
            captureMmkv.putString("quality", readFile);
            captureMmkv.trimStorage();
            LogUtil.w("VCodeI", " quality copy complete ");
        }

        List<CacheFile> discard = listTempFiles("discard", null);
        if (discard == null || discard.size() == 0) {
            LogUtil.w("VCodeI", " discard copy null ");
            return;
        }
        for (CacheFile file : discard) {
            final String readFile = FileUtil.readFile(file.getFile());
            FileUtil.writeFile(new File(TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/vcode/" + file.getFile().getName()), readFile);
            MmkvPreferences captureMmkv = new MmkvPreferences(file.getFile().getName());
            captureMmkv.putString("discard", readFile);
            captureMmkv.trimStorage();
            LogUtil.w("VCodeI", " discard copy complete ");
        }
    }

    /**
     * Reads "mid" from the extras and sets a zero delay on every event in that module's in-memory
     * config. It then writes the config both to the manager and to saved preferences. A missing
     * bundle, config or event list ends it with no change.
     */
    public static class ConfigImmediateReceiver extends BroadcastReceiver {
        private ConfigImmediateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String moduleId = bundle.getString("mid");
            ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(moduleId);
            if (moduleConfig == null) {
                LogUtil.d("_V_VCode/ConfigImmediate", moduleId + " config is empty");
                return;
            }
            List<ModuleConfig.EventConfig> eventList = moduleConfig.getEventConfigs();
            if (eventList == null || eventList.size() == 0) {
                LogUtil.d("_V_VCode/ConfigImmediate", moduleId + " event is empty");
                return;
            }
            for (ModuleConfig.EventConfig event : eventList) {
                event.setDelay("0");
            }
            ModuleConfigManager.getInstance().updateConfig(moduleConfig);
            ConfigSPManager.saveConfig(moduleId, moduleConfig);
        }
    }

    /**
     * An inner, non-static class, because it calls copyTempFiles on the enclosing instance.
     */
    public class CopyQualityReceiver extends BroadcastReceiver {
        private CopyQualityReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            copyTempFiles();
        }
    }

    /**
     * Starts from the saved config, not the in-memory one, and sets both times to 1. It saves
     * before updating the manager, so the saved and live copies hold the same values.
     */
    public class TimeReceiver extends BroadcastReceiver {
        private TimeReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle == null) {
                return;
            }
            String moduleId = bundle.getString("mid");
            ModuleConfig moduleConfig = ConfigSPManager.loadConfig(moduleId);
            if (moduleConfig == null) {
                return;
            }
            moduleConfig.setDelayTime(1L);
            moduleConfig.setIntervalTime(1L);
            ConfigSPManager.saveConfig(moduleId, moduleConfig);
            ModuleConfigManager.getInstance().updateConfig(moduleConfig);
        }
    }

    /**
     * Returns the id taken from a temp file name, or null. With isUseOriginal, the main regex for
     * the type must match the whole name, and group 1 is the id. Otherwise the process regex must
     * match, processName must be non-empty, and group 1 must equal processName plus "_"; group 2
     * is then the id. listTempFiles is called here with a null processName, so that second branch
     * gives null for every name.
     */
    private String parseFileName(String fname, String type, String processName) {
        if (TextUtils.isEmpty(fname)) {
            return null;
        }
        if (SystemUtil.isUseOriginal()) {
            Pattern pattern = Pattern.compile(CacheUtil.getMainRegex(type));
            Matcher matcher = pattern.matcher(fname);
            if (matcher.matches() && (matcher.groupCount() >= 1)) {
                return matcher.group(1);
            }
        } else {
            Pattern pattern = Pattern.compile(CacheUtil.getProcessRegex(type));
            Matcher matcher = pattern.matcher(fname);
            if (matcher.matches() && !TextUtils.isEmpty(processName) && (matcher.groupCount() >= 2)) {
                if (StringUtils2.concat(processName, "_").equals(matcher.group(1))) {
                    return matcher.group(2);
                }
            }
        }
        return null;
    }

    /**
     * Wraps each file in files/temp whose name parses to an id as a CacheFile. Returns null for a
     * null type or a missing or empty directory, and an empty list when no name matches.
     */
    private List<CacheFile> listTempFiles(String type, String processName) {
        List<CacheFile> files = null;
        if (type == null) {
            return null;
        }
        File cacheDir = new File(TrackerConfigImpl.getInstance().getContext().getFilesDir() + "/temp");
        cacheDir.mkdirs();
        if (!cacheDir.exists()) {
            return null;
        }
        final String[] fileNames = cacheDir.list();
        if (fileNames == null || fileNames.length == 0) {
            return null;
        }

        files = new ArrayList<>();

        for (String fname : fileNames) {
            String id = parseFileName(fname, type, processName);
            if (TextUtils.isEmpty(id)) {
                continue;
            }
            File file = new File(cacheDir.getAbsolutePath(), fname);
            if (file.exists()) {
                files.add(new CacheFile(file, id));
            }
        }
        return files;
    }
}
