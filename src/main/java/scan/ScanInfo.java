/*
 * Holds one scanned device's details, with JSON keys set by Gson's SerializedName, and renders
 * them for logs. toString prints names and account through DeviceHelper.encodeBase64 and replaces
 * openId and pcToken with their hash codes. It also shortens a 17-character MAC to its first and
 * last byte and passes both IP addresses through DeviceHelper.maskIpAddress. Service id, device
 * id, avatar URLs and customized data are printed as they are.
 */
package scan;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

import vivo.util.VLog;

import app.analytics.DeviceHelper;

/**
 * 蓝牙扫描的设备信息
 */
public class ScanInfo {
    /**
     * 设备名称
     */
    @SerializedName("device_name")
    private String deviceName;

    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("device_type")
    private int deviceType;

    /**
     * 设备的OpenID
     */
    @SerializedName("open_id")
    private String openId;

    /**
     * 设备Mac地址
     */
    @SerializedName("mac_address")
    private String macAddress;

    /**
     * 设备ID
     */
    @SerializedName("device_id")
    private String deviceId;

    /**
     * 自定义扫描数据
     */
    @SerializedName("customized_data")
    private byte[] customizedData;

    @SerializedName("is_same_openid")
    private boolean isSameOpenId;

    @SerializedName("self_avatar_url")
    private String selfAvatarUrl;

    @SerializedName("remote_avatar_url")
    private String remoteAvatarUrl;

    @SerializedName("self_vivo_nick_name")
    private String selfVivoNickName;

    @SerializedName("ip_address")
    private String ipAddress;

    @SerializedName("p2p_ip_address")
    private String p2pIpAddress;

    @SerializedName("account")
    private String account;

    @SerializedName("pc_token")
    private String pcToken;

    @SerializedName("rssi")
    private int rssi;

    @SerializedName("isFullName")
    private boolean isFullName;

    @SerializedName("business_id")
    private int businessId;

    /**
     * Declared final, so subclasses cannot change how these fields are encoded for logs.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ScanInfo{");
        sb.append("dn='").append(DeviceHelper.encodeBase64(deviceName));
        sb.append("', sd='").append(serviceId);
        sb.append("', dt=").append(deviceType);
        sb.append(", od='");
        // A null or empty openId leaves the quotes empty; otherwise its int hash is shown, so
        // openId "a" prints od='97'.
        if (TextUtils.isEmpty(openId)) {
            sb.append("");
        } else {
            sb.append(openId.hashCode());
        }
        sb.append("', mac='");
        // keep only the first and last byte of a full MAC address
        String mac = macAddress;
        // Example: "AA:BB:CC:DD:EE:FF" has length 17 and becomes "AA:FF". Other lengths, such as
        // the 12-character "AABBCCDDEEFF", print unchanged, and null prints "null".
        if (mac != null) {
            try {
                if (mac.length() == 17) {
                    mac = mac.substring(0, 2) + ":" + mac.substring(mac.length() - 2, mac.length());
                }
            } catch (Exception e) {
                VLog.i("StringUtils", "macEncry e\uff1a" + e.getMessage());
            }
        }
        sb.append(mac);
        sb.append("', dd='").append(deviceId);
        // Arrays.toString prints signed decimal bytes, for example [-1, 16], or "null" when the
        // array is absent.
        sb.append("', customizedData=").append(Arrays.toString(customizedData));
        sb.append(", sd:").append(isSameOpenId);
        sb.append(", selfAvatar").append(selfAvatarUrl);
        sb.append(", remoteAvatar=").append(remoteAvatarUrl);
        sb.append(", snn=").append(DeviceHelper.encodeBase64(selfVivoNickName));
        sb.append(", account=").append(DeviceHelper.encodeBase64(account));
        sb.append("', p2pRp='").append(DeviceHelper.maskIpAddress(p2pIpAddress));
        sb.append("', tk='");
        // The token follows the same rule as openId: empty stays blank, and anything else becomes
        // its hashCode, which can be negative.
        if (TextUtils.isEmpty(pcToken)) {
            sb.append("");
        } else {
            sb.append(pcToken.hashCode());
        }
        sb.append("', rssi='").append(rssi);
        sb.append("', isFullName='").append(isFullName);
        sb.append("', bi='").append(businessId);
        sb.append("', rp='").append(DeviceHelper.maskIpAddress(ipAddress));
        sb.append("'}");
        return sb.toString();
    }
}
