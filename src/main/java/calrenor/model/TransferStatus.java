/*
 * Gson-mapped transfer record: status code, service id, device id and data amount.
 */
package calrenor.model;

import com.google.gson.annotations.SerializedName;

public class TransferStatus {
	@SerializedName("status")
	public int status;
	@SerializedName("service_id")
	public String serviceId;
	@SerializedName("device_id")
	public String deviceId;
	@SerializedName("data_amount")
	public int dataAmount;
}
