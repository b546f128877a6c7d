/*
 * Handles the response to an earbud information request for the device at position in data. It
 * parses the JSON into SimpleEarInfo and builds the common parameters from it. It then adds the
 * device's type from QuabeTraReporter.buildReport and the device's name, and sends event
 * A102|10220 at once. A null parse result ends silently, and any exception is logged rather than
 * rethrown.
 */
package com.vivo.tws.quabetra;

import com.google.gson.Gson;
import com.vivo.tws.bean.QuabeTraData;
import com.vivo.tws.bean.SimpleEarInfo;

import app.analytics.DeviceHelper;
import app.earbud3.EarUtils;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

import java.util.HashMap;

public final class QuabeTraReportCallback implements ResponseCallback2 {
	public final QuabeTraData data;
	public final int position;

	public QuabeTraReportCallback(QuabeTraData quabeTraData, int position) {
		this.data = quabeTraData;
		this.position = position;
	}

	@Override
	public final void onResponse(String response) {
		QuabeTraData quabeTraData = this.data;
		int position = this.position;
		try {
			SimpleEarInfo simpleEarInfo = new Gson().fromJson(response, SimpleEarInfo.class);
			if (simpleEarInfo == null) {
				return;
			}
			HashMap<String, String> buildCommonParams = EarUtils.buildCommonParams(simpleEarInfo);
			QuabeTraDataReport buildReport = QuabeTraReporter.buildReport((QuabeTraData.Device) quabeTraData.getDevices().get(position), position);
			// Here the type goes under the key type, not dv_type as in QuabeTraReporter; a device
			// whose class maps to car adds type=car.
			buildCommonParams.put("type", QuabeTraDataReport.typeOf(buildReport));
			buildCommonParams.put("name", ((QuabeTraData.Device) quabeTraData.getDevices().get(position)).getName());
			DeviceHelper.reportEventImmediate("A102|10220", buildCommonParams);
		} catch (Exception e) {
			TwsLogUtils.logErrorWithThrowable("QuabeTraVcodeUtil", "reportRemoveQuabeTraEvent parse SimpleEarInfo failed", e);
		}
	}
}
