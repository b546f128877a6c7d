package calrenor.model;

import android.text.TextUtils;

import app.analytics.DeviceHelper;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model. The SerializedName values are the JSON keys, so renaming a field leaves the format
 * unchanged, but editing an annotation breaks it.
 */
public class ConnectionInfo {
	/**
	 * auth token
	 */
	@SerializedName("auth_token")
	public String authToken;

	/**
	 * source end point name
	 */
	@SerializedName("device_name")
	public String deviceName;
	/**
	 * is incoming connection? client or server
	 */
	@SerializedName("is_incoming_connection")
	public boolean isIncomingConnection;

	/**
	 * device id of source
	 */
	@SerializedName("device_id")
	public String deviceId;

	/**
	 * The open id is logged only as a hash in toString.
	 */
	@SerializedName("self_open_id")
	public String selfOpenId;

	@SerializedName("self_avatar_url")
	public String selfAvatarUrl;

	/**
	 * remote user avatar
	 */
	@SerializedName("remote_avatar_url")
	public String remoteAvatarUrl;

	/**
	 * extra info
	 */
	@SerializedName("extra_info")
	public String extraInfo;

	/**
	 * is same open id
	 */
	@SerializedName("is_same_open_id")
	public boolean isSameOpenId;
	/**
	 * is p2p group owner
	 */
	@SerializedName("is_group_owner")
	public boolean isGroupOwner;

	/**
	 * qr code token
	 */
	@SerializedName("qr_code_token")
	public String qrCodeToken;

	@SerializedName("self_vivo_nick_name")
	public String selfNickName;

	/**
	 * Logged only in masked form.
	 */
	@SerializedName("remote_ip")
	public String remoteIp;

	@Override
	public final String toString() {
		// The open id appears only as its hash code, or empty when null or empty. The remote IP is
		// masked. The auth token and QR code token are hidden. The other fields print as stored.
		return "ConnectionInfo{" +
				"authToken='" + (TextUtils.isEmpty(authToken) ? "" : "***") + '\'' +
				", endPointName='" + deviceName + '\'' +
				", isIncomingConnection=" + isIncomingConnection +
				", dd='" + deviceId + '\'' +
				", od='" + (TextUtils.isEmpty(selfOpenId)?"":selfOpenId.hashCode()) + '\'' +
				", selfAvatar='" + selfAvatarUrl + '\'' +
				", remoteAvatar='" + remoteAvatarUrl + '\'' +
				", extraInfo='" + extraInfo + '\'' +
				", isOd=" + isSameOpenId +
				", p2pGroupOwner=" + isGroupOwner +
				", qrCodeToken=" + (TextUtils.isEmpty(qrCodeToken) ? "" : "***") +
				", remoteIp=" + DeviceHelper.maskIpAddress(remoteIp) +
				'}';
	}
}
