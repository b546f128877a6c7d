/*
 * Turns one module's stored single events into one JSON upload body, sent with a JSON response
 * parser. getBody builds the body on each call: shared device and version ids once, then one post
 * event per record in list order. Each event's parameters, start time and duration come from the
 * JSON content saved with that record, and a record whose content fails to parse is still sent
 * with only its stored columns.
 */
package com.vivo.vcodeimpl.single;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.single.SingleEvent2;
import com.vivo.vcodeimpl.http.BaseHttpRequest;
import com.vivo.vcodeimpl.http.HttpCallback;
import com.vivo.vcodeimpl.http.HttpResponseParser;
import com.vivo.vcodeimpl.http.HttpUrl;
import com.vivo.vcodeimpl.http.JsonResponseParser;
import com.vivo.vcodeimpl.net.PostEventDataDto;
import com.vivo.vcodeimpl.utils.DeviceInfoUtil;
import com.vivo.vcodeimpl.utils.EventEntityUtil;
import com.vivo.vcodeimpl.utils.MapUtil;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Uploads a list of stored single events of one module, the single-event twin of
 * TraceHttpRequest. Each record's content is the JSON SingleUtil stored for it.
 */
public class ReportTask extends BaseHttpRequest<JSONObject> {

	private final static String TAG = RuleUtil.genTag("ReportTask");
	/**
	 * Used as passed, not copied, so the body reflects what the list holds at the moment getBody
	 * runs.
	 */
	private final List<SingleEvent2> events;
	private final String appKey;
	private final VersionInfo versionInfo;
	// The main sim (ms) is sent only when both the report rule and the event config allow it.
	private final boolean msisdnFlag;
	private final boolean immMsisdnFlag;

	public ReportTask(String moduleId, HttpCallback<JSONObject> callback, List<SingleEvent2> events, String appKey,
					  VersionInfo versionInfo, boolean msisdnFlag, boolean immMsisdnFlag) {
		super(moduleId, null, callback);
		this.events = events;
		this.appKey = appKey;
		this.versionInfo = versionInfo;
		this.msisdnFlag = msisdnFlag;
		this.immMsisdnFlag = immMsisdnFlag;
	}

	@Override
	public HttpResponseParser<JSONObject> createParser() {
		return new JsonResponseParser();
	}

	private String buildPayload() {
		LogUtil.i(TAG, "upload single " + moduleId);
		PostEventDataDto pd = new PostEventDataDto();
		DeviceInfoUtil.fillCommon(pd, moduleId, versionInfo);
		ArrayList<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
		for (SingleEvent2 e : events) {
			JSONObject content = null;
			try {
				// Any failure here, including null content, leaves content null, so the event goes
				// out without parameters or duration and with the record's own start time.
				content = new JSONObject(e.getContent());
			} catch (Exception ex) {
				LogUtil.e(TAG, "single content invalid " + e.getEventId());
			}
			Map<String, String> params = content == null ? null : MapUtil.fromJson(content.optString("mParams"));
			// Drops keys starting with _vcode_, so {a=1, _vcode_x=y} becomes {a=1}. A null or
			// empty map yields null, which keeps params as it was, so an empty map is still sent
			// as {}.
			Map<String, String> filte = EventEntityUtil.filterParams(e.getModuleId(), e.getEventId(), params);
			if (filte != null) {
				params = filte;
			}
			PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
			// Sets the device's current network and sim; the lines below overwrite both with the
			// values stored with the event.
			DeviceInfoUtil.fillEvent(postEvent, moduleId, e.getEventId());
			postEvent.setEventId(e.getEventId());
			postEvent.setRid(e.getRid());
			postEvent.setType(DeviceInfoUtil.getEventType(e.getEventId()));
			postEvent.setNo(String.valueOf(e.getNo()));
			postEvent.setMs(msisdnFlag && immMsisdnFlag ? String.valueOf(e.getMs()) : null);
			postEvent.setParams(MapUtil.toJson(params));
			postEvent.setTo(String.valueOf(e.getEventTime()));
			// The start time saved in the content wins; the record's start time is used when the
			// content is unreadable or lacks mStartTime.
			postEvent.setSt(String.valueOf(content == null ? e.getStartTime() : content.optLong("mStartTime", e.getStartTime())));
			if (content != null) {
				postEvent.setDuration(content.optLong("mDuration"));
			}
			postEvents.add(postEvent);
		}
		pd.setEvents(postEvents);
		String json = JsonUtil.postEventDataDto2json(pd);
		if (TestUtil.isLogSensitiveTestMode()) {
			LogUtil.i(TAG, "upload single event: " + json);
		}
		return json;
	}

	@Override
	public HttpUrl createRequestConfig() {
		return new HttpUrl.HttpUrlBuilder()
				.setContentType("application/octet-stream")
				.setAppKey(appKey)
				.setSensitive(true)
				.build();
	}

	@Override
	public byte[] getBody() throws UnsupportedEncodingException {
		// The payload is rebuilt on every call, so the events are re-read and the upload log line
		// is written again.
		final String json = buildPayload();
		if (!TextUtils.isEmpty(json)) {
			return json.getBytes("UTF-8");
		}
		return null;
	}

	@Override
	public int getMethod() {
		return 2;
	}
}
