/*
 * Holds a connection outcome mapped from JSON by Gson through the SerializedName keys. toString
 * builds a log line in which the remote IP is masked, the device name goes through
 * DeviceHelper.encodeBase64 and the open id appears only as its hash code.
 */
package calrenor.model;

import android.text.TextUtils;

import app.analytics.DeviceHelper;

import com.google.gson.annotations.SerializedName;

public class ConnectionResult {

	@SerializedName("remote_ip")
	public String remoteIp;

	@SerializedName("status")
	public int status;

	@SerializedName("device_id")
	public String deviceId;

	@SerializedName("device_name")
	public String deviceName;

	@SerializedName("self_open_id")
	public String selfOpenId;

	@SerializedName("self_avatar_url")
	public String selfAvatarUrl;

	@SerializedName("self_vivo_nick_name")
	public String selfNickName;

	@SerializedName("is_same_open_id")
	public boolean isSameOpenId;

	@SerializedName("is_group_owner")
	public boolean isGroupOwner;

	@SerializedName("connect_channel")
	public Integer connectChannel;

	@SerializedName("service_id")
	public String serviceId;

	@SerializedName("extra_info")
	public String extraInfo;

	@SerializedName("device_type")
	public int deviceType;

	/**
	 * This key and the three after it are camel case, unlike the snake-case keys above, so the
	 * JSON must use exactly these spellings.
	 */
	@SerializedName("isPair")
	public boolean isPair;

	@SerializedName("isSecConn")
	public boolean isSecConn;

	@SerializedName("btAddress")
	public String btAddress;

	@SerializedName("asServer")
	public boolean asServer;

	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("ConnectionResult{");
		sb.append("rp='").append(DeviceHelper.maskIpAddress(remoteIp)).append('\'');
		sb.append(", status=").append(status);
		sb.append(", dd='").append(deviceId).append('\'');
		// The device name is not printed as stored; it goes through DeviceHelper.encodeBase64.
		sb.append(", epn='").append(DeviceHelper.encodeBase64(deviceName)).append('\'');
		// An empty or null id prints as an empty string. Otherwise String.hashCode is shown, so
		// "ab" prints as 3105.
		sb.append(", od='").append(TextUtils.isEmpty(selfOpenId)?"":selfOpenId.hashCode()).append('\'');
		sb.append(", selfAvatarUrl='").append(selfAvatarUrl).append('\'');
		sb.append(", isSameOd=").append(isSameOpenId);
		sb.append(", isGo=").append(isGroupOwner);
		sb.append(", channel=").append(connectChannel);
		sb.append(", sd='").append(serviceId).append('\'');
		sb.append(", extra_info='").append(extraInfo).append('\'');
		sb.append(", dt='").append(deviceType).append('\'');
		sb.append(", isPair='").append(isPair).append('\'');
		sb.append(", isSecConn='").append(isSecConn).append('\'');
		sb.append(", asServer='").append(asServer).append('\'');
		// btAddress and selfNickName are not included in this output.
		sb.append('}');
		return sb.toString();
	}
}
