/*
 * Checks an upload's inputs, sends it as an UploadRequest, and maps the HTTP result onto an
 * UploadCallback. A null callback means nothing is sent.
 */
package com.vivo.vcodeimpl.file;

import com.vivo.vcodecommon.RuleUtil;

import org.json.JSONObject;

import com.vivo.vcodeimpl.http.HttpCallback;

/**
 * 文件上传 http 接口类。
 */
public class FileUploader {
	public static void uploadFile(final String moduleId, final String eventId, final byte[] data,
								  String filename, final UploadCallback callback) {
		if (callback == null) {
			return;
		}

		// Bad input fails at once with code 6, before any request is made.
		if (!RuleUtil.isLegalModuleId(moduleId) || data == null || !RuleUtil.isLegalFileSize(data.length)) {
			callback.onFailure(6);
			return;
		}

		UploadRequest request = new UploadRequest(moduleId, eventId, data, filename, new HttpCallback<JSONObject>() {
			@Override
			public void onSuccess(JSONObject result) {
				// A null result is reported as -1 and a non-legal "data" uri as 1; HTTP failures
				// pass their own code through.
				if (result == null) {
					callback.onFailure(-1);
					return;
				}
				String uri = result.optString("data");
				if (RuleUtil.isLegalFileUri(uri)) {
					callback.onSuccess(uri);
				} else {
					callback.onFailure(1);
				}
			}

			@Override
			public void onFailure(int code, String msg) {
				callback.onFailure(code);
			}
		});
		request.execute();
	}
}
