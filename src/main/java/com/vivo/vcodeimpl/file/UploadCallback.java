/*
 * Receives an upload's outcome: the uri of the stored file or an error code.
 */
package com.vivo.vcodeimpl.file;

public interface UploadCallback {
	void onSuccess(String uri);
	void onFailure(int errorCode);
}
