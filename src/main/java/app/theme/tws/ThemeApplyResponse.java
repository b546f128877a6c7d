/*
 * Turns the model config reply into an EarbudCaltaVo that describes the earbuds and the theme to
 * show, then posts it as an "update_model_res_id" command. A resId other than -1 fills a resource
 * path bean, either from the downloaded theme or from ResUtils. A resId of -1 instead reads bitmap
 * names for the model, from a downloaded model folder or from flash_connect asset folders. Battery
 * and charging fields come from the earbud status fetched before this request. The listener is
 * told of success once the command is posted.
 */
package app.theme.tws;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.vivo.commonbase.bean.EarbudCaltaVo;
import com.vivo.commonbase.bean.TwsConfig;
import com.vivo.database.data.DownloadThemeInfo;
import com.vivo.tws.bean.EarbudStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util3.TwsSettingsBitmapUtils;
import app.compat.ViewUtils;
import app.compat.ResUtils;
import app.jovi.FileUtils2;
import app.earbud3.VivoBluetoothUtils;
import logutil.TwsLogUtils;
import annotations.ProxyFactory;
import app.device2.CommandParams;
import vipc.helper.ResponseCallback2;

public final class ThemeApplyResponse implements ResponseCallback2 {
    /**
     * Theme resource id: -1 selects the bitmap-name branch, and values below -2 read image paths
     * from the downloaded theme.
     */
    public final int resId;

    public final DownloadThemeInfo theme;
    public final ThemeApplyListener listener;
    public final BluetoothDevice device;
    /**
     * Model id used for the resource and asset lookups; EarbudStatusHandler passes its themeType
     * here.
     */
    public final int model;

    /**
     * EarbudStatusHandler checks that attr is non-null before building this object, and that
     * attr's model is copied into the result.
     */
    public final EarbudStatus status;

    public ThemeApplyResponse(int resId, DownloadThemeInfo theme, int model, EarbudStatus status, BluetoothDevice device, ThemeApplyListener listener) {
        this.resId = resId;
        this.theme = theme;
        this.model = model;
        this.status = status;
        this.device = device;
        this.listener = listener;
    }

    @Override
    public void onResponse(String response) {
        Gson gson = new Gson();
        TwsConfig.TwsConfigBean bean = gson.fromJson(response, TwsConfig.TwsConfigBean.class);
        // If the reply parses to nothing, nothing is posted and the listener is not called.
        if (bean == null) {
            return;
        }

        EarbudCaltaVo pair = new EarbudCaltaVo();
        // The personal branch keeps this empty bean, but the resId == -1 branch replaces it with
        // bitmapNameBean, which may still be null.
        pair.setBitmapName(new EarbudCaltaVo.BitmapNameBean());
        EarbudCaltaVo.BitmapNameBean bitmapNameBean = null;

        int modelId = model;
        boolean twsCommonPersonal = resId != -1;
        if (twsCommonPersonal) {
            EarbudCaltaVo.ResPathBean resPathBean = new EarbudCaltaVo.ResPathBean();
            resPathBean.setResId(resId);
            if (theme != null) {
                resPathBean.setResName(theme.title);
            }
            // This branch reads theme.themeColor, so ids below -2 need a non-null theme.
            if (resId < -2) {
                resPathBean.setPathLightList(FileUtils2.getThemeImagePaths(theme, true));
                resPathBean.setPathDarkList(FileUtils2.getThemeImagePaths(theme, false));
                // With no light images, the theme colour becomes the light text colour; otherwise
                // it becomes the dark text colour.
                if (resPathBean.getPathLightList() == null || resPathBean.getPathLightList().isEmpty()) {
                    resPathBean.setResLightTextColor(ViewUtils.parseColor(theme.themeColor));
                } else {
                    resPathBean.setResDarkTextColor(ViewUtils.parseColor(theme.themeColor));
                }
            } else {
                // Ids of -2 and above (other than -1) take their paths from ResUtils for this
                // model and resId.
                List<String> lightList = ResUtils.getAppliedResPathsForLight(modelId, resId);
                List<String> darkList = ResUtils.getAppliedResPathsForDark(modelId, resId);
                // Without a theme the bean keeps its default type, as TwsCaltaVoCheckingManager
                // does.
                int resType = theme != null ? theme.resType : resPathBean.getResType();
                resPathBean.setResType(resType);
                resPathBean.setPathLightList(FileUtils2.buildResPathList(lightList, null, resType));
                resPathBean.setPathDarkList(FileUtils2.buildResPathList(darkList, null, resType));

                // The alpha video content is read from the first light path, or from the first
                // dark path when there are no light paths.
                if (resPathBean.isAlphaVideo()) {
                    if (lightList != null && !lightList.isEmpty()) {
                        resPathBean.setVideoContentList(ResUtils.getAlphaJsonBean(lightList.get(0)));
                    } else {
                        if (darkList != null && !darkList.isEmpty()) {
                            resPathBean.setVideoContentList(ResUtils.getAlphaJsonBean(darkList.get(0)));
                        }
                    }
                }
            }
            pair.setResPath(resPathBean);
        } else {
            // A resId of -1 falls through to this branch, which looks up stock bitmap names for
            // the model instead of a theme resource.
            if (modelId == -1) {
                TwsLogUtils.logDebug("TwsSettingsBitmapUtils", "readBitmapNameBean failed, cause no model");
            } else {
                try {
                    String filePath = android.support.v4.media.session.EarbudHelpers.resFolder + File.separator + modelId;
                    // A downloaded model folder that passes EarbudHelpers.b0 wins over bundled
                    // assets. Its names list pre first, then the normal entries, and the bean is
                    // used even when both are empty.
                    if ((new File(filePath).exists() && android.support.v4.media.session.EarbudHelpers.b0(filePath))) {
                        TwsLogUtils.logInfo("TwsSettingsBitmapUtils", "readBitmapNameBean , filePath is exists == " + filePath);
                        EarbudCaltaVo.BitmapNameBean bitmapNameBean1 = new EarbudCaltaVo.BitmapNameBean();
                        TwsConfig.TwsConfigBean.BitmapOnlineDataBean onlineData = bean.getBitmapOnlineData();
                        if (onlineData != null) {
                            String preName = onlineData.getPre();
                            List<String> normal = onlineData.getNormal();
                            List<String> filesName = new ArrayList<>();
                            if (!TextUtils.isEmpty(preName)) {
                                TwsLogUtils.logInfo("TwsSettingsBitmapUtils", "readBitmapNameBean , pre == " + preName);
                                filesName.add(preName);
                            }
                            if (normal != null) {
                                TwsLogUtils.logInfo("TwsSettingsBitmapUtils", "readBitmapNameBean , normal == " + Arrays.toString(normal.toArray()));
                                filesName.addAll(normal);
                            }
                            if (!filesName.isEmpty()) {
                                bitmapNameBean1.setBitmapOnlineName(filesName);
                            } else {
                                TwsLogUtils.logInfo("TwsSettingsBitmapUtils", "readBitmapNameBean , filesName is Empty");
                            }
                        }
                        bitmapNameBean = bitmapNameBean1;
                    } else {
                        // models of the tws1 / twsneo series
                        boolean twsOrNeo = modelId / 4 == 0 || modelId / 4 == 4;
                        if (twsOrNeo) {
                            TwsLogUtils.logInfo("TwsSettingsBitmapUtils", "readBitmapNameBean , is tws1 or twsneo");
                            EarbudCaltaVo.BitmapNameBean bitmapNameBean1 = new EarbudCaltaVo.BitmapNameBean();
                            TwsConfig.TwsConfigBean.BitmapDataBean bitmapNameBeanData = bean.getBitmapData();
                            if (bitmapNameBeanData != null) {
                                // A nonzero fileModel replaces modelId only when its asset folder
                                // exists. With fileModel 0 and no folder for modelId, the id is
                                // rounded down to a multiple of four, so 18 becomes 16.
                                int fileModel = bitmapNameBeanData.getFileModel();
                                if (fileModel != 0) {
                                    boolean twsSettingsAnimationsExists = TwsSettingsBitmapUtils.assetFolderExists("flash_connect" + File.separator + fileModel);
                                    if (twsSettingsAnimationsExists) {
                                        modelId = fileModel;
                                    }
                                } else {
                                    boolean twsSettingsAnimationsExists = TwsSettingsBitmapUtils.assetFolderExists("flash_connect" + File.separator + modelId);
                                    if (!twsSettingsAnimationsExists) {
                                        modelId = (modelId / 4) * 4;
                                    }
                                }
                                // Animation names are copied only when the folder for the final
                                // modelId exists; otherwise an empty bean is still assigned.
                                if (TwsSettingsBitmapUtils.assetFolderExists("flash_connect" + File.separator + modelId)) {
                                    bitmapNameBean1.setFileModel(modelId);
                                    bitmapNameBean1.setEnter(bitmapNameBeanData.getEnter());
                                    bitmapNameBean1.setChange(bitmapNameBeanData.getChange());
                                    bitmapNameBean1.setCircle(bitmapNameBeanData.getCircle());
                                    bitmapNameBean1.setConnecting(bitmapNameBeanData.getConnecting());
                                    bitmapNameBean1.setLeft(bitmapNameBeanData.getLeft());
                                    bitmapNameBean1.setRight(bitmapNameBeanData.getRight());
                                    bitmapNameBean1.setBox(bitmapNameBeanData.getBox());
                                }
                            }
                            // Models outside both groups leave bitmapNameBean null.
                            bitmapNameBean = bitmapNameBean1;
                        }
                    }
                } catch (Exception e) {
                    // The error is logged rather than thrown. Posting still goes ahead with
                    // whatever bean was assigned before the exception.
                    TwsLogUtils.logErrorWithThrowable("TwsSettingsBitmapUtils", "readBitmapNameBean exception", e);
                }
            }
            pair.setBitmapName(bitmapNameBean);
        }

        EarbudStatus earbudStatus = status;
        pair.setModel(earbudStatus.getAttr().getModel());
        pair.setTitle(VivoBluetoothUtils.getDeviceName(device));
        pair.setDeviceType(bean.getDeviceType());
        pair.setLeftBattery(earbudStatus.getLeftBattery());
        pair.setRightBattery(earbudStatus.getRightBattery());
        pair.setBaseBattery(earbudStatus.getBoxBattery());
        // The charge state is a bit set: bit 0 is left, bit 1 is right and bit 2 is the case. For
        // example, 5 means left and case charging while right is not.
        int status = earbudStatus.getChargeState();
        pair.setLeftCharging((status & 1) == 1);
        pair.setRightCharging((status & 2) == 2);
        pair.setBaseCharging((status & 4) == 4);
        pair.setIsFirstPair(false);
        pair.setIsFromCheckTheme(true);
        pair.setViewState(80);
        TwsLogUtils.logInfo("PersonalizedThemeDataUtils", "goToAlertPairActivity isApplied == true");
        // The whole pair is sent as JSON through ProxyFactory under the command name
        // "update_model_res_id".
        ProxyFactory.post(new CommandParams("update_model_res_id", gson.toJson(pair)));
        if (this.listener != null) {
            // Only success is reported: result 0, code 0 and isTheme true, with resId in the
            // themeType slot.
            this.listener.onApplyResult(resId, 0, 0, true, "");
        }
    }
}
