/*
 * Sends one file's bytes as a POST to the server url that HttpUrlBuilder defaults to, with no
 * extra headers. The JSON answer, parsed by JsonResponseParser, goes to the callback.
 */
package com.vivo.vcodeimpl.file;

import com.vivo.vcodecommon.RuleUtil;
import com.vivo.vcodecommon.logcat.LogUtil;
import com.vivo.vcodeimpl.http.BaseHttpRequest;
import com.vivo.vcodeimpl.http.HttpCallback;
import com.vivo.vcodeimpl.http.HttpResponseParser;
import com.vivo.vcodeimpl.http.HttpUrl;
import com.vivo.vcodeimpl.http.JsonResponseParser;

import org.json.JSONObject;

/**
 * Posts the data of one file event as it is, typed by the file's mime type; the server answers
 * with the file's uri, which FileUploader reads.
 */
public class UploadRequest extends BaseHttpRequest<JSONObject> {
	private static final String TAG = RuleUtil.genTag("UploadRequest");

	private final String eventId;
	private final byte[] data;
	private final String mimeType;

	public UploadRequest(String moduleId, String eventId, byte[] data, String mimeType,
						 HttpCallback<JSONObject> callback) {
		super(moduleId, null, callback);
		this.eventId = eventId;
		this.data = data;
		this.mimeType = mimeType;
	}

	@Override
	public HttpResponseParser<JSONObject> createParser() {
		return new JsonResponseParser();
	}

	@Override
	public HttpUrl createRequestConfig() {
		return new HttpUrl.HttpUrlBuilder()
				.setContentType(mimeType)
				.setSensitive(true)
				.build();
	}

	@Override
	public byte[] getBody() {
		// A null data throws here, and the request reports that as error 2.
		LogUtil.d(TAG, "upload file of " + moduleId + ", " + eventId + ", size " + data.length);
		return data;
	}

	@Override
	public int getMethod() {
		// 2 is not 0, so the bytes go out as a POST body.
		return 2;
	}
}
