/*
 * Answers configuration requests that arrive as TwsVipcPacket objects under the "config_feature"
 * schema. process takes the packet out of the Param and passes it to handleCommand. handleCommand
 * switches on the command string and wraps each result in a TYPE_RESPONSE packet that echoes the
 * command and device. setService stores the service's config manager. Until it runs, handleCommand
 * returns only the fallback reply. update_config starts its check on the CPU pool and replies at
 * once. check_config_update_only does its server check on the calling thread before it replies.
 */
package com.vivo.vipc;

import app.update2.CheckConfigUpdateTask;

import android.content.Context;
import android.text.TextUtils;

import androidx.preference.LogJoiner;

import app.compat.ResUtils;
import app.compat.TwsCompatUtils;
import app.concurrent.CpuThreadPool;
import app.concurrent.TaskExecutor;
import app.jovi.FileUtils2;
import app.upgrade3.TwsUpgradeManager;

import com.android.vivo.tws.weldezo.service.VivoAdapterService;
import com.google.gson.Gson;
import com.vivo.commonbase.bean.ResBean;
import com.vivo.commonbase.bean.ResListBean;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.ic.dm.DownloadManager;
import com.vivo.tws.command.CommandType;
import com.vivo.tws.command.TwsVipcPacket;
import com.vivo.vipc.databus.request.Param;
import com.vivo.vipc.databus.request.Response;

import core.data.ShaderConfig;

import device2.TwsUtils;

import java.io.File;

import logutil.TwsLogUtils;

import tws.config.TwsConfigManager;

public class TwsConfigServer extends BaseServer {

    private static final String TAG = "TwsConfigServer";
    /**
     * Taken from the service in setService. While it is null, every command gets the fallback
     * reply with an empty command name.
     */
    private TwsConfigManager mConfigManager;


    @Override
    public String getSchema() {
        return "config_feature";
    }

    @Override
    public void setService(VivoAdapterService service) {
        super.setService(service);
        mConfigManager = service.twsConfigManager;
    }

    @Override
    public boolean supportCommand(String command) {
        // Every command is accepted. Names that match no case fall through to the default branch,
        // so no command is rejected here.
        return true;
    }

    @Override
    public Response handleCommand(TwsVipcPacket packet, String device) {
        // This guard runs before any logging or switching. It keeps the casts of mConfigManager in
        // later cases from seeing null.
        if (packet == null || packet.getCommand() == null || mConfigManager == null) {
            TwsLogUtils.logInfo(TAG, "handleCommand packet or command or configManager is null");
            // Gson serializes the Java string itself, so the payload is a quoted JSON string
            // literal with escaped quotes inside, not a JSON object.
            return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), "", device, new Gson().toJson("{\"fake\":\"1\"}")));
        }
        TwsLogUtils.logInfo(TAG, "handleCommand, packet = " + packet);
        String command = packet.getCommand();
        String data;
        switch (command) {
            case "update_config":
                boolean isForceUpdate = true;
                try {
                    // parseBoolean returns true only for "true" in any letter case. A null param
                    // or any other text, such as "1" or "yes", gives false.
                    boolean param = Boolean.parseBoolean(packet.getParam());
                    isForceUpdate = param;
                } catch (Exception e) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "UPDATE_CONFIG ", e);
                }
                Context context = mService;
                if (context != null) {
                    // With no network the reply is "no_network" and no task is created.
                    if (!TwsCompatUtils.isNetworkConnected(context.getApplicationContext())) {
                        data = "no_network";
                    } else {
                        // 检查资源情况
                        CheckConfigUpdateTask checkConfigUpdateTask = new CheckConfigUpdateTask(context.getApplicationContext());
                        checkConfigUpdateTask.forceUpdate = isForceUpdate;
                        // The task is queued on the CPU pool's executor. The "downloading" reply
                        // only means the check was started, not that anything finished.
                        checkConfigUpdateTask.executeOnExecutor(((CpuThreadPool) TaskExecutor.getInstance().cpuPool).executor, new String[0]);
                        data = "downloading";
                    }
                } else {
                    TwsLogUtils.logDebug(TAG, "mService null UPDATE_CONFIG");
                    // "other" marks a missing service context, which is different from a missing
                    // network.
                    data = "other";
                }
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, data));
            // "-1" is the reply whenever there is nothing to download or the check cannot be
            // completed. Otherwise the reply is the zip length reported by the server.
            // checkNewVersion runs on the calling thread.
            case "check_config_update_only":
                data = "-1";
                Context context2 = mService;
                if (context2 != null) {
                    Context applicationContext = context2.getApplicationContext();
                    CheckConfigUpdateTask checkConfigUpdateTask2 = new CheckConfigUpdateTask(applicationContext);
                    ResBean resBean = checkConfigUpdateTask2.checkNewVersion(true);
                    // The server answer counts only when all of these hold: it is non-null, its
                    // retcode is 0, and both validity checks pass. Otherwise data keeps its
                    // initial "-1".
                    if (resBean != null && resBean.getRetcode() == 0
                            && CheckConfigUpdateTask.isValidResBean(resBean)
                            && CheckConfigUpdateTask.isValidZip(resBean.getData().getZip())) {
                        ResListBean.Zip zip = resBean.getData().getZip();
                        // 校验一下配置表长度
                        String url = zip.getUrl();
                        String substring = url.substring(url.lastIndexOf("/"));
                        // Only mode 2 is answered with a length. Any other type keeps "-1".
                        if (checkConfigUpdateTask2.mode == 2) {
                            // A mode-2 answer whose file name does not end in ".json" is only
                            // logged, and data stays "-1".
                            if (!substring.endsWith(".json")) {
                                TwsLogUtils.logDebug("CheckResTask", "checkNewVersionLength tws_config abnormal file format");
                            } else {
                                // The stored download record stands for a current download only
                                // when its endIndex equals the server's vercode and its label,
                                // used here as a file path, is non-empty.
                                ShaderConfig downloadConfig = TwsUtils.getDownloadConfig(checkConfigUpdateTask2.context);
                                if (downloadConfig != null && downloadConfig.endIndex == resBean.getData().getVercode() && !TextUtils.isEmpty(downloadConfig.label)) {
                                    File file = new File(downloadConfig.label);
                                    // If the recorded file exists and its MD5 matches the zip's
                                    // MD5, the reply stays "-1". A missing file or an MD5 mismatch
                                    // reports the zip length.
                                    if (file.exists() && FileUtils2.verifyFileMd5(file, zip.getMd5())) {
                                        TwsLogUtils.logDebug("CheckResTask", "tws_config is newest，needn't download checkNewVersionLength");
                                    } else {
                                        data = zip.getLen();
                                    }
                                } else {
                                    // With no matching record, for example a vercode of 5 on the
                                    // server against a stored endIndex of 4, the zip length is
                                    // reported as the download size.
                                    data = zip.getLen();
                                }
                            }
                        }
                    }
                } else {
                    TwsLogUtils.logDebug(TAG, "mService null CHECK_CONFIG_UPDATE_ONLY");
                }
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, data));
            case "download_resume":
                try {
                    // The param must be a decimal download id. Non-numeric or null input throws
                    // inside the try and is only logged.
                    DownloadManager.getInstance().resume(Integer.parseInt(packet.getParam()));
                } catch (Exception e2) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "params is error.", e2);
                }
                // The reply payload is empty whether or not the resume call succeeded.
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, ""));

            case "download_pause":
                try {
                    // Gson reads the param as a JSON number into a primitive long. Malformed text
                    // throws inside the try and is logged.
                    long id = new Gson().fromJson(packet.getParam(), Long.TYPE).longValue();
                    DownloadManager.getInstance().cancel(id);
                    DownloadManager.getInstance().cancel(id);
                } catch (Exception e3) {
                    TwsLogUtils.logErrorWithThrowable(TAG, "params is error.", e3);
                }

                // As with resume, the empty reply carries no success flag.
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, ""));
            case "get_config": {
                Gson gson = new Gson();
                TwsConfigManager configManager = (TwsConfigManager) mConfigManager;
                TwsLogUtils.logInfo("TwsConfigManager", "getTwsConfig" + configManager.twsConfig);
                // Gson serializes the whole config object held by the manager. A null config
                // becomes the text "null".
                data = String.valueOf(gson.toJson(configManager.twsConfig));
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, data));
            }
            case "get_config_by_model":
                // String.valueOf turns a null lookup result into the text "null", so the caller
                // never receives a null payload.
                data = String.valueOf(((TwsConfigManager) mConfigManager).getConfigJsonByModel(packet.getParam()));
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, data));
            case "get_config_by_name":
                // Unlike the model lookup, this one is keyed by both the requesting device and the
                // name in the param.
                data = String.valueOf(((TwsConfigManager) mConfigManager).getTwsConfigByName(device, packet.getParam()));
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, data));
            case "get_res_bean": {
                TwsConfigManager configManager = (TwsConfigManager) mConfigManager;
                String param = packet.getParam();
                boolean requested = false;
                if (!TextUtils.isEmpty(param)) {
                    // The expected format is "model,type", for example "123,2": the part before
                    // the first comma selects the config bean and the second part is the resource
                    // type. Extra parts are ignored.
                    String[] params = param.split(",");
                    // A param with no comma, or an empty param, leaves requested false and the
                    // reply is "false".
                    if (params.length > 1) {
                        TwsConfig.TwsConfigBean bean = configManager.getTwsConfigByModel(params[0]);
                        String typeValue = params[1];
                        if (bean != null) {
                            TwsConfig.TwsConfigBean.BitmapDataBean bitmapData = bean.getBitmapData();
                            int model = bean.getModel();
                            boolean hasSettingBitmaps;
                            if (bitmapData == null) {
                                TwsLogUtils.logDebug("FileUtils", "isExistSettingBitmaps, earbudCaltaVo == null");
                                hasSettingBitmaps = false;
                            } else {
                                String separator = File.separator;
                                // The checked path is resFolder/<model>/setting_connect. For model
                                // 123 that is resFolder + "/123/setting_connect".
                                hasSettingBitmaps = LogJoiner.r(android.support.v4.media.session.EarbudHelpers.resFolder + separator + model + separator + "setting_connect");
                            }
                            // only request the resources when the setting bitmaps are not stored yet
                            if (!hasSettingBitmaps) {
                                try {
                                    // A non-numeric type throws NumberFormatException. The catch
                                    // logs it, and requested stays false.
                                    int parseInt = Integer.parseInt(typeValue);
                                    ResUtils.checkOrDownloadMelriLia(device, bean.getModel(), bean.getResBean(), parseInt, configManager);
                                    // requested becomes true only after the download call returns
                                    // normally. It says a request was made, not that a download
                                    // finished.
                                    requested = true;
                                } catch (Exception e) {
                                    TwsLogUtils.logErrorWithParam("TwsConfigManager", "checkConfigBeanResBean", typeValue);
                                }
                            }
                        }
                    }
                }
                // The reply is "true" or "false". It is "false" for an unknown model, for bitmaps
                // that are already stored, or for bad input.
                data = String.valueOf(requested);
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, data));
            }
            case "is_tws_upgrade_downloading": {
                TwsConfigManager configManager = (TwsConfigManager) mConfigManager;
                TwsLogUtils.logInfo("TwsConfigManager", "isTwsUpgradeDownloading");
                // The reply is the upgrade manager's downloading flag as "true" or "false". The
                // manager is fetched with the config manager's context.
                String data2 = String.valueOf(TwsUpgradeManager.getInstance(configManager.context).downloading);
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, data2));
            }
            case "check_config_updates":
                VivoAdapterService.getInstance();
                // The reply here comes from BaseServer's ACK for the incoming packet instead of a
                // TYPE_RESPONSE built in this method.
                return ACK(packet);

            default:
                // Unknown commands get the same quoted placeholder payload as the null-guard
                // reply, but the command name is echoed.
                data = new Gson().toJson("{\"fake\":\"1\"}");
                return Response.obtainData(new TwsVipcPacket(CommandType.TYPE_RESPONSE.getValue(), command, device, data));

        }
    }


    @Override
    public Response process(Param param) {
        // The packet is read from the Param's parcel data. Its device is passed on as the reply's
        // target.
        TwsVipcPacket packet = (TwsVipcPacket) param.getParcelData(TwsVipcPacket.class);
        String device = packet.getDevice();
        // Without a service, process returns null and handleCommand is never reached. The log line
        // names the command that was dropped.
        if (mService == null) {
            TwsLogUtils.logError(TAG, "command[" + packet.getCommand() + "execute failed, reason: mService is empty");
            return null;
        }
        TwsLogUtils.logDebug(TAG, "process " + packet.getCommand());

        Response res = handleCommand(packet, device);

        // A null result is only logged. It is returned unchanged to the caller.
        if (res == null) {
            TwsLogUtils.logWarning(TAG, "no Server handle this command[" + packet.getCommand() + "]");
        }
        return res;
    }
}
