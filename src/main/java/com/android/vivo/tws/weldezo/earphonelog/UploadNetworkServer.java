/*
 * Builds parameter maps for uploading an earphone log, encrypts each map into the query string of
 * one of three log-server endpoints and queues the call through TaggedWrapper, leaving each reply
 * to a callback class. In batch mode, requestBatchCode's reply handler stores a batch id on the
 * EarphoneLogTask, and every later batch parameter map carries that id. getUploadPosition asks
 * where the upload resumes, and uploadPart sends the part file holding that offset;
 * UploadPartCallback then calls uploadPart again for each position returned. The task object is
 * state read and written across these steps, and every request shares the Random, OkHttpClient and
 * Gson instances.
 */
package com.android.vivo.tws.weldezo.earphonelog;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Random;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;

import app.delegate2.DelegatingHandler;
import app.holder.TaggedWrapper;
import app.jovi.FileUtils2;
import appcontext.AppContextHolder;
import config.ServerConfig;
import deviceid.DeviceIdProvider;
import earphone.log.EarphoneLogTask;
import logutil.TwsLogUtils;
import app.holder.NetworkConfig;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public final class UploadNetworkServer {
    /**
     * Sent as the deviceIdType value in every parameter map built here.
     */
    private static final int DEVICE_ID_TYPE = 5;
    private static final String KEY_BATCH_HASH = "batchHash";
    private static final String KEY_BATCH_ID = "batchId";
    private static final String KEY_BATCH_NAME = "batchName";
    private static final String KEY_CLIENT_ID = "clientId";
    private static final String KEY_DESCRIPTION = "description";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String KEY_DEVICE_ID_TYPE = "deviceIdType";
    private static final String KEY_FILE_HASH = "fileHash";
    private static final String KEY_FILE_NAME = "fileName";
    private static final String KEY_FILE_PART_HASH = "filePartHash";
    private static final String KEY_MODEL = "mobileModel";
    private static final String KEY_OCCUR_TIME = "occurTime";
    /**
     * Only uploadPart adds this key, holding the byte offset of the part being sent.
     */
    private static final String KEY_POSITION = "postion";
    private static final String KEY_RANDOM = "random";
    private static final String KEY_SIGN = "sign";
    private static final String KEY_SIZE = "size";
    private static final String KEY_TAG = "tag";
    private static final String KEY_TIMESTAMP = "timeStamp";
    private static final String KEY_TOTAL_SIZE = "totalSize";
    /**
     * Each path ends in '?' and has the encrypted parameter bytes appended as its query string.
     */
    private static final String NEW_LOG_CODE_6_URL = "/fileServer/v2/open/getBatchCode?";
    private static final String UPLOAD_URL = "/fileServer/v2/open/upload?";
    private static final String POSITION_URL = "/fileServer/v2/open/getPostion?";
    /**
     * Connection attempts give up after 10 seconds, and name lookup goes through the shared
     * resolver (NetworkConfig.dns).
     */
    public final OkHttpClient client = new OkHttpClient.Builder().dns(NetworkConfig.dns).connectTimeout(10, TimeUnit.SECONDS).build();
    public final Gson gson = new Gson();

    /**
     * The reply parsed as the given class, or null for an empty or malformed body; name tells the
     * request apart in the log.
     */
    public final <T> T parseResponse(String body, Class<T> type, String name) {
        try {
            return gson.fromJson(body, type);
        } catch (JsonParseException e) {
            TwsLogUtils.logErrorWithThrowable("UploadNetworkServer", name + " parse error", e);
            return null;
        }
    }
    /**
     * Seeded with the current time; both parameter builders draw their nonce from it.
     */
    public final Random random = new Random(System.currentTimeMillis());

    /**
     * Adds batch fields to what buildParams sends: batch name and SHA-256 batch hash, total size,
     * issue description and time, and whatever batchId the task holds, which NewLogCode6Callback
     * sets after a batch-code reply.
     */
    public final HashMap buildBatchParams(EarphoneLogTask request) {
        // nextLong() % 899999999 lies between -899999998 and 899999998, so the nonce ranges from
        // 100000002 to 1899999998; a remainder of -5, for example, gives 999999995.
        long randomNumber = (this.random.nextLong() % 899999999) + 1000000000;
        long timeStamp = System.currentTimeMillis();
        long fileSize = 0;
        // The size stays 0 when the task has no log file or the file is not a regular file; the
        // same figure is sent as both totalSize and size.
        if (request.logFile != null && request.logFile.isFile()) {
            fileSize = request.logFile.length();
        }
        Context context = AppContextHolder.application.getApplicationContext();
        String deviceId = DeviceIdProvider.getDeviceId(context);
        String hash = null;
        byte[] bytes = new StringBuilder().append(deviceId).append("batch_").append(request.logName).toString()
                .getBytes();
        if (bytes != null && bytes.length > 0) {
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                byte[] digest = instance.digest(bytes);
                StringBuilder stringBuilder = new StringBuilder();
                // Each byte is masked to 0..255 and written as two lowercase hex digits, padding
                // single digits, so 0x0A becomes "0a" and -1 becomes "ff"; a 32-byte digest gives
                // 64 characters.
                for (byte b : digest) {
                    String toHexString = Integer.toHexString(b & 0xff);
                    if (toHexString.length() == 1) {
                        stringBuilder.append('0');
                    }
                    stringBuilder.append(toHexString);
                }
                hash = stringBuilder.toString();
            } catch (Exception e) {
                // When hashing fails, hash stays null and batchHash goes into the map as null.
                TwsLogUtils.logErrorWithThrowable("AccountUtils", "encryptSHA256 e", e);
            }
        }
        // fileHash hashes deviceId followed directly by logName, without the batch_ prefix.
        String fileNameHash = FileUtils2.bytesToHex(AppContextHolder.digest(new StringBuilder().append(deviceId).append(request.logName).toString().getBytes()));
        HashMap params = new HashMap();
        // An empty or null remark is replaced by a fixed model string here, while buildParams puts
        // the remark in unchanged, even when it is null.
        if (TextUtils.isEmpty(request.remark)) {
            params.put(KEY_MODEL, "AA0000");
        } else {
            params.put(KEY_MODEL, request.remark);
        }
        params.put(KEY_DEVICE_ID, deviceId);
        params.put(KEY_DEVICE_ID_TYPE, String.valueOf(DEVICE_ID_TYPE));
        params.put(KEY_FILE_NAME, request.logName);
        params.put(KEY_FILE_HASH, fileNameHash);
        params.put(KEY_BATCH_NAME, "batch_" + request.logName);
        params.put(KEY_BATCH_HASH, hash);
        params.put(KEY_TOTAL_SIZE, String.valueOf(fileSize));
        params.put(KEY_SIZE, String.valueOf(fileSize));
        params.put(KEY_DESCRIPTION, request.issueDescription);
        params.put(KEY_OCCUR_TIME, request.issueTime);
        params.put(KEY_TAG, "tws-b");
        params.put(KEY_BATCH_ID, request.batchId);
        params.put(KEY_TIMESTAMP, String.valueOf(timeStamp));
        params.put(KEY_RANDOM, String.valueOf(randomNumber));
        params.put(KEY_CLIENT_ID, "YOUR_CLIENT_ID");
        // The same randomNumber and timeStamp go into both the map and the signature, so sign
        // covers exactly the nonce and time that are sent.
        params.put(KEY_SIGN, sign(randomNumber, timeStamp));
        return params;
    }

    /**
     * Builds the parameters for a single, non-batch log: device, file name and hash, current size,
     * tag, timestamp, nonce, client id and signature, with no batch fields.
     */
    public final HashMap buildParams(EarphoneLogTask request) {
        long randomNumber = (this.random.nextLong() % 899999999) + 1000000000;
        long timeStamp = System.currentTimeMillis();
        long fileSize = 0;
        if (request.logFile != null && request.logFile.isFile()) {
            fileSize = request.logFile.length();
        }
        String deviceId = DeviceIdProvider.getDeviceId(AppContextHolder.application.getApplicationContext());
        String fileHash = FileUtils2.bytesToHex(AppContextHolder.digest(new StringBuilder().append(deviceId).append(request.logName).toString().getBytes()));
        HashMap params = new HashMap();
        params.put(KEY_MODEL, request.remark);
        params.put(KEY_DEVICE_ID, deviceId);
        params.put(KEY_DEVICE_ID_TYPE, String.valueOf(DEVICE_ID_TYPE));
        params.put(KEY_FILE_NAME, request.logName);
        params.put(KEY_FILE_HASH, fileHash);
        params.put(KEY_SIZE, String.valueOf(fileSize));
        params.put(KEY_TAG, "tws-b");
        params.put(KEY_TIMESTAMP, String.valueOf(timeStamp));
        params.put(KEY_RANDOM, String.valueOf(randomNumber));
        params.put(KEY_CLIENT_ID, "YOUR_CLIENT_ID");
        params.put(KEY_SIGN, sign(randomNumber, timeStamp));
        return params;
    }

    // Signature over the nonce, timestamp, device id and client credentials.
    public static String sign(long random, long timestamp) {
        // The device id is looked up again here rather than taken from the map, and the fields are
        // joined in the fixed order random, timeStamp, deviceId, clientId, clientKey before
        // digesting.
        String src = "random=" + random + "&timeStamp=" + timestamp + "&deviceId=" + DeviceIdProvider.getDeviceId(AppContextHolder.application.getApplicationContext()) + "&clientId=YOUR_CLIENT_ID&clientKey=YOUR_CLIENT_KEY";
        byte[] encrypted = AppContextHolder.digest(src.getBytes());
        return FileUtils2.bytesToHex(encrypted);
    }

    /**
     * Requests a batch code for the task, and NewLogCode6Callback handles the reply. Calling this
     * before batch-mode getUploadPosition and uploadPart is what puts the batch id into their
     * parameters.
     */
    public final void requestBatchCode(EarphoneLogTask request, Function callback) {
        try {
            HashMap params = buildBatchParams(request);
            TwsLogUtils.logDebug("UploadNetworkServer", "newLogCode6 params:\n" + new GsonBuilder().setPrettyPrinting().create().toJson(params));
            // An empty device id ends the request at once with a null result instead of sending
            // anything.
            if (TextUtils.isEmpty((CharSequence) params.get(KEY_DEVICE_ID))) {
                TwsLogUtils.logDebug("UploadNetworkServer", "newLogCode error, deviceId empty！");
                callback.apply(null);
                return;
            }
            // DelegatingHandler encrypts the whole map, and the resulting bytes, decoded with the
            // platform charset, form the query string; the POST body itself is empty.
            byte[] dataBytes = DelegatingHandler.getInstance().encryptMapToBytes(params);
            String url = ServerConfig.logDomain() + NEW_LOG_CODE_6_URL + new String(dataBytes);
            TwsLogUtils.logDebug("UploadNetworkServer", "newLogCode6, url: " + url);
            Request build = new Request.Builder().url(url).post(RequestBody.create(null, "")).build();
            TaggedWrapper.getInstance(AppContextHolder.application.getApplicationContext()).executeNewRequest(this.client.newCall(build), new NewLogCode6Callback(this, callback, request));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("UploadNetworkServer", "newLogCode error.", e);
        }
    }

    /**
     * Asks the server from which byte position the upload of this log continues; callback gets
     * that position, or -1 on any failure.
     */
    public final void getUploadPosition(EarphoneLogTask request, boolean isBatch, PositionLogFunction callback) {
        try {
            // Batch mode sends the batch parameters, including the batch id saved on the task.
            HashMap params = isBatch ? buildBatchParams(request) : buildParams(request);
            if (TextUtils.isEmpty((CharSequence) params.get(KEY_DEVICE_ID))) {
                TwsLogUtils.logDebug("UploadNetworkServer", "position error, deviceId empty！");
                callback.apply(Integer.valueOf(-1));
                return;
            }
            byte[] dataBytes = DelegatingHandler.getInstance().encryptMapToBytes(params);
            String url = ServerConfig.logDomain() + POSITION_URL + new String(dataBytes);
            Request build = new Request.Builder().url(url).post(RequestBody.create(null, "")).build();
            TaggedWrapper.getInstance(AppContextHolder.application.getApplicationContext()).executeNewRequest(this.client.newCall(build), new UploadPositionCallback(this, callback));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("UploadNetworkServer", "position error.", e);
            // An exception while building or queuing the request also reports -1.
            callback.apply(Integer.valueOf(-1));
        }
    }

    /**
     * Sends the part file that contains position, and through UploadPartCallback continues from
     * each position returned. attachments holds the part files in order, and attachmentFiles holds
     * their part hashes at the same indexes.
     */
    public final void uploadPart(EarphoneLogTask request, boolean isBatch, int position, ProgressListener callback) {
        try {
            if (request.attachments == null || request.attachments.isEmpty()) {
                TwsLogUtils.logDebug("UploadNetworkServer", "no task to upload.");
                return;
            }
            // A position at or beyond the log file's length means everything has been sent; for
            // example, a 200-byte file is finished once position is 200.
            if (request.logFile.length() < ((long) position) + 1) {
                TwsLogUtils.logDebug("UploadNetworkServer", "task is all complete. " + position);
                return;
            }
            // Find the part file that contains the requested position.
            long currentLength = ((File) request.attachments.get(0)).length();
            int fileIndex = 0;
            // Position is an offset into the concatenated part files: with parts of 100 and 80
            // bytes, position 150 exceeds 99, moves to index 1 with currentLength 180, and stops
            // because 150 is not above 179.
            while (((long) position) > currentLength - 1) {
                fileIndex++;
                currentLength += ((File) request.attachments.get(fileIndex)).length();
            }
            HashMap params = null;
            if (isBatch) {
                params = buildBatchParams(request);
            } else {
                params = buildParams(request);
            }
            if (TextUtils.isEmpty((CharSequence) params.get(KEY_DEVICE_ID))) {
                TwsLogUtils.logDebug("UploadNetworkServer", "upload error, deviceId empty！");
                callback.onComplete();
                return;
            }
            // These two keys are added only after the device id check, so they appear only in
            // upload requests.
            params.put(KEY_POSITION, String.valueOf(position));
            params.put(KEY_FILE_PART_HASH, request.attachmentFiles.get(fileIndex));
            TwsLogUtils.logDebug("UploadNetworkServer", "upload params:\n" + new GsonBuilder().setPrettyPrinting().create().toJson(params));
            byte[] dataBytes = DelegatingHandler.getInstance().encryptMapToBytes(params);
            String url = ServerConfig.logDomain() + UPLOAD_URL + new String(dataBytes);
            File upgrade = (File) request.attachments.get(fileIndex);
            TwsLogUtils.logDebug("UploadNetworkServer", "upgrade = " + upgrade + ", length = " + upgrade.length());
            // The body holds only the located part file, not the whole log; it is wrapped with the
            // listener and sent as form field upstream under the part's file name.
            ProgressRequestBody progressBody = new ProgressRequestBody(MediaType.parse("application/octet-stream"), upgrade, callback);
            RequestBody requestBody = new MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("upstream", upgrade.getName(), progressBody).build();
            Request build = new Request.Builder().url(url).post(requestBody).build();
            TaggedWrapper.getInstance(AppContextHolder.application.getApplicationContext()).executeNewRequest(this.client.newCall(build), new UploadPartCallback(this, callback, request, isBatch));
        } catch (Exception e) {
            TwsLogUtils.logErrorWithThrowable("UploadNetworkServer", "position error.", e);
        }
    }
}
