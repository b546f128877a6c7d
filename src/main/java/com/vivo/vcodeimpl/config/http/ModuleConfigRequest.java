/*
 * Builds the request that asks the config server for a module's settings, and hands the reply to
 * ConfigResponseParser. getBody builds a JSON RequestConfigDto from three sources: the module's
 * registered ModuleInfo, device details filled in by DeviceInfoUtil, and the configs
 * ModuleConfigManager already holds, each listed with its stored ctime and ptime.
 * createRequestConfig picks the plain or the encrypt config URL by module type. The body is
 * rebuilt on every getBody call, so it always reflects the cache and registry as they stand at
 * that moment.
 */
package com.vivo.vcodeimpl.config.http;

import android.text.TextUtils;

import com.vivo.vcode.bean.ModuleInfo;
import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ModuleConfig;
import com.vivo.vcodeimpl.config.ModuleConfigManager;
import com.vivo.vcodeimpl.core.ModuleIdManager;
import com.vivo.vcodeimpl.http.BaseHttpRequest;
import com.vivo.vcodeimpl.http.HttpCallback;
import com.vivo.vcodeimpl.http.HttpResponseParser;
import com.vivo.vcodeimpl.http.HttpUrl;
import com.vivo.vcodeimpl.net.RequestConfigDto;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class ModuleConfigRequest extends BaseHttpRequest<List<ModuleConfig>> {
    private static final String TAG = RuleUtil.genTag("ConfigHttpRequest");
    public ModuleConfigRequest(String moduleId, HttpCallback<List<ModuleConfig>> callback) {
        super(moduleId, null, callback);
    }

    /**
     * Returns the JSON body, or null when no ModuleInfo is registered for moduleId. In that case
     * getBody sends no body.
     */
    private String buildRequestParams() {
        ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
        LogUtil.i(TAG, "request config " + moduleInfo);
        if (moduleInfo == null) {
            LogUtil.e(TAG, "get sendEmptyMessageDelayed string error");
            return null;
        }
        String key = moduleInfo.getModuleId();
        // cgm starts as "A" and stays so for types 1, 2 and any unlisted type. Types 3, 4 and 5
        // set "F", "N" and "K" and send every config returned for the key, while types 1 and 2
        // send at most their single config.
        String cgm = "A";
        List<ModuleConfig> moduleConfigs = null;
        int type = moduleInfo.getType();
        switch (type) {
            case 3: {
                cgm = "F";
                moduleConfigs = ModuleConfigManager.getInstance().getModuleConfigs(key);
                break;
            }
            case 4: {
                cgm = "N";
                moduleConfigs = ModuleConfigManager.getInstance().getModuleConfigs(key);
                break;
            }
            case 5: {
                cgm = "K";
                moduleConfigs = ModuleConfigManager.getInstance().getModuleConfigs(key);
                break;
            }
            case 1:
            case 2: {
                ModuleConfig moduleConfig = ModuleConfigManager.getInstance().getModuleConfig(key);
                if (moduleConfig != null) {
                    moduleConfigs = new ArrayList<>(1);
                    moduleConfigs.add(moduleConfig);
                }
                break;
            }
        }

        // The type code and the registered version go on the outer DTO; per-module entries go into
        // mdls.
        RequestConfigDto requestConfigDto = new RequestConfigDto();
        DeviceInfoUtil.fillRequestInfo(requestConfigDto);
        requestConfigDto.setType(cgm);
        requestConfigDto.setVs(moduleInfo.getVersionCode());

        LogUtil.d(TAG, " local moduleConfigs = " + moduleConfigs);

        if (moduleConfigs == null || moduleConfigs.size() == 0) {
            // With nothing cached, only types 1 and 2 still send one entry for the module, with
            // zero times. Other types send no mdls list at all.
            if (type == 1 || type == 2) {
                List<RequestConfigDto.RequestModuleDto> requests = new ArrayList<>(1);
                RequestConfigDto.RequestModuleDto requestModuleDto = new RequestConfigDto.RequestModuleDto();
                // Zero times here match what an invalid or version-mismatched local copy gets
                // below.
                requestModuleDto.setCtime(0);
                requestModuleDto.setPtime(0);
                requestModuleDto.setMid(moduleInfo.getModuleId());
                requestModuleDto.setMvs(moduleInfo.getVersionCode());
                requests.add(requestModuleDto);
                requestConfigDto.setMdls(requests);
            }
        } else {
            List<RequestConfigDto.RequestModuleDto> requests = new ArrayList<>();
            for (int i = 0; i < moduleConfigs.size(); i++) {
                ModuleConfig moduleConfig = moduleConfigs.get(i);
                RequestConfigDto.RequestModuleDto requestModuleDto = new RequestConfigDto.RequestModuleDto();
                //本地配置与请求vs不一致或本地配置无效时，ctime/ptime都置为0
                if (TextUtils.equals(moduleInfo.getVersionCode(), moduleConfig.getModuleVersion()) &&
                        moduleConfig.isValid()) {
                    requestModuleDto.setCtime(moduleConfig.getCTime());
                    requestModuleDto.setPtime(moduleConfig.getPTime());
                    requestModuleDto.setMvs(moduleConfig.getModuleVersion());
                } else {
                    requestModuleDto.setCtime(0);
                    requestModuleDto.setPtime(0);

                    requestModuleDto.setMvs(moduleInfo.getVersionCode());
                }
                // The mid comes from each cached config, so types 3 to 5 can list several module
                // ids in one request.
                requestModuleDto.setMid(moduleConfig.getModuleId());
                requests.add(requestModuleDto);
            }
            requestConfigDto.setMdls(requests);
        }

        String requestBody = JsonUtil.requestConfigDto2json(requestConfigDto);
        if (TestUtil.isLogSensitiveTestMode()) {
            LogUtil.i(TAG, "moduleId = " + key + " requestParams = " + requestBody);
        }

        return requestBody;
    }

    /**
     * True only for types 3, 4 and 5. An unregistered module gets false and therefore the plain
     * config URL.
     */
    private boolean isEncryptType() {
        ModuleInfo moduleInfo = ModuleIdManager.getModuleInfo(moduleId);
        if (moduleInfo == null) {
            return false;
        }
        int type = moduleInfo.getType();
        return 3 == type
                || 4 == type
                || 5 == type;
    }

    @Override
    public HttpResponseParser<List<ModuleConfig>> createParser() {
        // The module id is what the parser stores as its url and later reports on an empty reply.
        return new ConfigResponseParser(moduleId);
    }

    @Override
    public HttpUrl createRequestConfig() {
        // The body goes out as uncompressed UTF-8 JSON. Only the URL varies with module type.
        return new HttpUrl.HttpUrlBuilder()
                .setContentType("application/json;charset=utf-8")
                .setUrl(isEncryptType() ? ModuleConfigManager.getEncryptConfigUrl()
                        : ModuleConfigManager.getConfigUrl())
                .setCompressed(false)
                .setSensitive(false)
                .build();
    }

    @Override
    public byte[] getBody() throws UnsupportedEncodingException {
        String requestString = buildRequestParams();
        // An unregistered module (null) or an empty JSON string yields a null body instead of zero
        // bytes.
        if (!(TextUtils.isEmpty(requestString))) {
            return requestString.getBytes("UTF-8");
        }
        return null;
    }

    @Override
    public int getMethod() {
        return 1;
    }
}
