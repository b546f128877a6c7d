/*
 * Uploads a batch of trace entities as one HTTP request. The body is built lazily in getBody,
 * which turns every entity into a PostEvent inside a PostEventDataDto carrying common device and
 * module data, then encodes the JSON as UTF-8. The request config marks the body as binary and
 * sensitive, with compression and encryption taken from the constructor flags. Responses are
 * parsed as JSON objects.
 */
package com.vivo.vcodeimpl.trace;

import android.text.TextUtils;

import com.vivo.vcode.tests.TestUtil;
import com.vivo.vcodecommon.JsonUtil;
import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.config.ConfigSwitch;
import com.vivo.vcodeimpl.db.interf.VersionInfo;
import com.vivo.vcodeimpl.db.trace.TraceDbEntity;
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

public class TraceHttpRequest extends BaseHttpRequest<JSONObject> {

	private final static String TAG = RuleUtil.genTag("TraceHttpRequest");
	/**
	 * These two flags are not used when building the payload; they are only forwarded into the
	 * request config.
	 */
	private boolean compressed;
	private boolean encrypted;
	private final List<TraceDbEntity> events;
	private final String appKey;
	private final VersionInfo versionInfo;

	public TraceHttpRequest(String url, HttpCallback<JSONObject> callback, List<TraceDbEntity> events, String appKey,
							VersionInfo versionInfo, boolean isCompressed, boolean isEncrypted) {
		super(url, null, callback);
		this.events = events;
		this.appKey = appKey;
		this.versionInfo = versionInfo;
		this.compressed = isCompressed;
		this.encrypted = isEncrypted;
	}

	@Override
	public HttpResponseParser<JSONObject> createParser() {
		return new JsonResponseParser();
	}

	private String buildPayload() {
		LogUtil.i(TAG, "upload trace "+moduleId);
		PostEventDataDto pd = new PostEventDataDto();
		DeviceInfoUtil.fillCommon(pd, moduleId, versionInfo);
		ArrayList<PostEventDataDto.PostEvent> postEvents = new ArrayList<>();
		// Each entity becomes one PostEvent, keeping the list's order; its params are filtered
		// first, falling back to the raw map when the filter returns null.
		for (TraceDbEntity p : events) {
			Map<String, String> params = p.getParams();
			// 过滤关键字段
			Map<String, String> filte = EventEntityUtil.filterParams(p.getModuleId(), p.getEventId(), params);
			if (filte != null) {
				params = filte;
			}
			PostEventDataDto.PostEvent postEvent = new PostEventDataDto.PostEvent();
			DeviceInfoUtil.fillEvent(postEvent, moduleId, p.getEventId());
			postEvent.setEventId(p.getEventId());
			postEvent.setRid(p.getRid());
			postEvent.setType(DeviceInfoUtil.getEventType(p.getEventId()));
			postEvent.setNo(String.valueOf(p.getNo()));
			postEvent.setMs(String.valueOf(p.getMs()));
			postEvent.setParams(MapUtil.toJson(params));
			postEvent.setPreParams(MapUtil.toJson(p.getPreParams()));
			// The sct value is looked up by this request's moduleId, not by the entity's own
			// module id.
			postEvent.setSct(ConfigSwitch.getSct(moduleId, p.getEventId()));
			// The field "to" carries the event time and "st" the start time, both as strings.
			postEvent.setTo(String.valueOf(p.getEventTime()));
			postEvent.setSt(String.valueOf(p.getStartTime()));
			postEvent.setSid(p.getSid());
			postEvent.setTid(p.getTraceId());
			postEvents.add(postEvent);
		}
		pd.setEvents(postEvents);
		String json = JsonUtil.postEventDataDto2json(pd);
		// The full JSON, including event parameters, is logged only in sensitive test mode.
		if (TestUtil.isLogSensitiveTestMode()) {
			LogUtil.i(TAG, "upload trace event: "+json);
		}
		return json;
	}

	@Override
	public HttpUrl createRequestConfig() {
		return new HttpUrl.HttpUrlBuilder()
				.setContentType("application/octet-stream")
				.setAppKey(appKey)
				.setCompressed(compressed)
				.setSensitive(true)
				.setEncrypted(encrypted)
				.build();
	}

	@Override
	public byte[] getBody() throws UnsupportedEncodingException {
		// The payload is rebuilt on every call, and an empty result gives a null body instead of
		// an empty array.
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
