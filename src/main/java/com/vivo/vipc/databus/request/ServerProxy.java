/*
 * Connects a Server to the content-observer transport: it watches one server URI and, when a
 * client signals it, takes the request from shared storage, runs it through the server and stores
 * the reply for the client. Requests arrive via onChange, which checks the URI and its query
 * parameters. onReceive then runs realReceive either on the io scheduler or inline, depending on
 * the flag set by register. realReceive reads raw or Bundle data from the client's storage and
 * builds a Param. It calls proceed for the version check and Server.process, writes the Response
 * into the server's storage and notifies a client URI tagged RETURN_DATA. notifyChange and
 * notifyData push unrequested notices the same way, tagged NOTIFY_ONLY and NOTIFY_DATA.
 */
package com.vivo.vipc.databus.request;

import android.content.UriMatcher;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.superresolution.StringUtils2;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.Bus;
import com.vivo.vipc.databus.storage.Storage;
import com.vivo.vipc.databus.utils.BusUtil;
import com.vivo.vipc.databus.utils.ParcelHelp;
import com.vivo.vipc.internal.utils.LogUtils;

import java.util.HashMap;

public class ServerProxy extends ContentObserver implements Bus {
    private static final String TAG = "ServerProxy";
    /**
     * Holds only the server URI, matched with code 1; every other URI yields NO_MATCH.
     */
    private UriMatcher mMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private Server mServer;
    private Uri serverUri;
    private String mTargetAuthority;
    private String mSchema;
    private String mStorageKey;
    /**
     * Set by register; true sends request handling to the io scheduler.
     */
    private boolean async = true;

    /**
     * Reads the server's overridable getters during construction and fails early through
     * BusUtil.checkString if any returns nothing usable.
     */
    private ServerProxy(Server server, Handler handler) {
        super(handler);
        this.mServer = server;

        mSchema = mServer.getSchema();
        BusUtil.checkString(mSchema, "the schema of server can not be null");

        mStorageKey = mServer.getStorage();
        BusUtil.checkString(mStorageKey, "the storage of server can not be null");

        String targetPkgName = mServer.getContentProviderPkgName();
        BusUtil.checkString(targetPkgName, "contentProviderPkgName can not be null");

        // The authority comes from StringUtils2.f applied to the provider package and ".vipc";
        // register later checks that a provider exists for it.
        mTargetAuthority = StringUtils2.f(targetPkgName, ".vipc");
        // The server URI ends in the data_bus_server segment, while replies go to data_bus_client
        // URIs from buildClientUri.
        serverUri = BusUtil.build(mTargetAuthority, mSchema, "data_bus_server").build();
        mMatcher.addURI(serverUri.getAuthority(), serverUri.getPath(), 1);
    }

    /**
     * The query carries what the client needs to find the stored data: schema, action tag, this
     * proxy's storage key, the keyword the data was stored under, and the sign from the original
     * request.
     */
    private Uri buildClientUri(String schema, String clientInitSign, String clientReqKeyword, String authority,
                               String pathSegment) {
        return BusUtil
                .build(authority, schema, "data_bus_client")
                .appendQueryParameter("schema", schema)
                .appendQueryParameter("action", pathSegment)
                .appendQueryParameter("storage", mStorageKey)
                .appendQueryParameter("keyword", clientReqKeyword)
                .appendQueryParameter("sign", clientInitSign)
                .build();
    }

    public static ServerProxy create(Server server) {
        return create(server, null);
    }

    /**
     * Any request whose version header is not exactly "bus/1.0.0", including a missing header,
     * gets ERROR_VERSION before the server sees it.
     */
    private Response proceed(Param params) {
        String version = params.getHeaders().get(Param.KEY_VERSION);
        if (!TextUtils.equals(version, "bus/1.0.0")) {
            String errStr = "server proceed Version incompatible!! clientVersion=" + version + ", serverVersion=bus/1.0.0";
            LogUtils.e(TAG, errStr);
            return Response.obtainError(Response.Code.ERROR_VERSION, errStr);
        }
        Response resp = null;
        // Any Throwable from process, Errors included, becomes a SERVER_UNKNOW_ERROR reply so the
        // client still gets an answer.
        try {
            resp = mServer.process(params);
        } catch (Throwable throwable) {
            String errStr = "server proceed request exception: " + throwable.getMessage();
            LogUtils.e(TAG, errStr);
            resp = Response.obtainError(Response.Code.SERVER_UNKNOW_ERROR, errStr);
        }
        // A server that returns null is rejected by checkNull here, before params is recycled.
        BusUtil.checkNull(resp, "the schema:" + mSchema + " of Server's method process can not return a null response");
        // The Param is emptied after processing, so a Server must not keep using it after process
        // returns.
        params.recycle();
        return resp;
    }

    private void realReceive(String storage, String authority, String schema, String clientInitSign,
                             String clientReqKeyword) {
        LogUtils.d(TAG, "server onReceive authority=" + authority + ", schema=" + schema + ", clientInitSign="
                + clientInitSign + ", clientReqKeyword=" + clientReqKeyword + ", storage=" + storage + ", serverUri="
                + serverUri + ", obj=" + this);
        // The client's storage key comes from the URI and may differ from mStorageKey, which is
        // used for the reply.
        Storage realStorage = BusConfig.getStorage(storage);
        if (realStorage == null) {
            String errStr = "server onReceive schema=" + schema + ", can't not find realStorage " + storage;
            LogUtils.e(TAG, errStr);
            mServer.onError(Response.Code.TAKE_DATA_ERROR, errStr);
            return;
        }
        Bundle data = null;
        // Raw bytes are tried first; the Bundle slot is read only when no raw bytes exist under
        // the keyword.
        byte[] rowData = realStorage.take(authority, schema, clientReqKeyword);
        if (rowData == null) {
            data = realStorage.takeComplex(authority, schema, clientReqKeyword);
            if (data == null) {
                String errStr = "server onReceive resultData=null&&complexData=null , storage=" + storage + ", authority=" + authority + ", schema=" + schema + ", clientReqKeyword=" + clientReqKeyword;
                LogUtils.e(TAG, errStr);
                mServer.onError(Response.Code.TAKE_DATA_ERROR, errStr);
                return;
            }
        }
        Param param = null;
        if (rowData != null) {
            param = (Param) ParcelHelp.getParcelable(Param.class, rowData);
        }
        LogUtils.d(TAG, "server onReceive first query resultData=" + rowData + ", second query complexData=" + data + ", param=" + param);
        // A Bundle-only request gets a header with the expected version, so proceed accepts it.
        if (param == null && data != null) {
            HashMap<String, String> headers = new HashMap<>();
            headers.put(Param.KEY_VERSION, "bus/1.0.0");
            param = Param.obtain(headers, null, data);
        }
        if (param == null) {
            String errStr = "server onReceive take param error!!! authority=" + authority + ", schema=" + schema + ", clientReqKeyword=" + clientReqKeyword;
            LogUtils.e(TAG, errStr);
            mServer.onError(Response.Code.TAKE_DATA_ERROR, errStr);
            return;
        }
        Storage serverStorage = BusConfig.getStorage(mStorageKey);
        if (serverStorage == null) {
            String errStr = "server onReceive can't not find realStorage=" + mStorageKey + ", authority=" + authority + ", schema=" + schema + ", clientReqKeyword=" + clientReqKeyword;
            LogUtils.e(TAG, errStr);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errStr);
            return;
        }
        // If the client sent no keyword, onChange put the sign in its place, so both match and the
        // reply is stored under the sign. Otherwise a fresh random key from the schema is used.
        // Example: sign "a" with keyword "a" gives reply key "a"; keyword "b" gives a random key.
        String serverRespKeyword = clientInitSign;
        if (!TextUtils.equals(clientInitSign, clientReqKeyword)) {
            serverRespKeyword = BusUtil.getRandomStr(schema);
        }
        // Both storages are found before proceed runs, so the server is not called when the
        // request cannot be read or the reply cannot be stored.
        Response response = proceed(param);
        boolean result = false;
        if (response != null) {
            // A reply with Bundle data goes to the complex slot; otherwise the whole Response is
            // parcelled into bytes.
            if (response.getComplexData() != null) {
                result = serverStorage.putComplex(authority, schema, serverRespKeyword, response.getComplexData());
            } else {
                // 将服务端应答的数据存储到 Storage
                result = serverStorage.put(authority, schema, serverRespKeyword, ParcelHelp.parcelData(response));
            }
        }
        if (!result) {
            String errStr = "server onReceive put response failure, realStorage=" + mStorageKey
                    + ", authority=" + authority + ", schema=" + schema + ", clientReqKeyword="
                    + clientReqKeyword;
            LogUtils.e(TAG, errStr);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errStr);
            return;
        }
        // 将回复结果通知客户端
        Uri clientUri = buildClientUri(schema, clientInitSign, serverRespKeyword, authority,
                "RETURN_DATA");
        LogUtils.d(TAG, "server handle request and put response data successfully. response=" + response + "," + " clientReqKeyword="
                + clientReqKeyword + ", notify clientUri=" + clientUri);
        BusConfig.notifyChange(BusConfig.getApplicationContext(), clientUri);
    }

    public final void notifyChange() {
        // A notice without data: sign and keyword are the same random string, and nothing is
        // written to storage.
        String notifySchema = this.mSchema;
        String notifyKeyWord = BusUtil.getRandomStr(notifySchema);
        final Uri clientUri = buildClientUri(notifySchema, notifyKeyWord, notifyKeyWord, serverUri.getAuthority(),
                "NOTIFY_ONLY");
        LogUtils.d(TAG, "server notifyChange clientUri=" + clientUri);
        BusConfig.notifyChange(BusConfig.getApplicationContext(), clientUri);
    }

    /**
     * Stores the reply under a fresh random signature in this proxy's own storage, then notifies
     * clients with NOTIFY_DATA, using that signature as both sign and keyword.
     */
    public final void notifyData(Response response) {
        String schema = this.mSchema;
        Storage realStorage = BusConfig.getStorage(mStorageKey);
        if (realStorage == null) {
            String errStr = "server notifyData Schema=" + mSchema + ", can't not find realStorage " + mStorageKey;
            LogUtils.e(TAG, errStr);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errStr);
            return;
        }
        String signature = BusUtil.getRandomStr(schema);
        String authority = serverUri.getAuthority();
        boolean result = false;
        Bundle bundle = response.getComplexData();
        if (bundle == null) {
            result = realStorage.put(authority, schema, signature, ParcelHelp.parcelData(response));
        } else {
            result = realStorage.putComplex(authority, schema, signature, bundle);
        }
        if (result == false) {
            String errStr = "server notifyData put data Schema=" + mSchema + ", Storage=" + mStorageKey
                    + ", result=false";
            LogUtils.d(TAG, errStr);
            mServer.onError(Response.Code.PUT_DATA_ERROR, errStr);
            return;
        }
        final Uri clientUri = buildClientUri(schema, signature, signature, authority,
                "NOTIFY_DATA");
        LogUtils.d(TAG, "server notifyData result=true, clientUri=" + clientUri);
        BusConfig.notifyChange(BusConfig.getApplicationContext(), clientUri);
    }

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        // Only the registered server URI is handled; any other URI is logged and dropped.
        if (mMatcher.match(uri) == UriMatcher.NO_MATCH) {
            LogUtils.e(TAG, "server onChange uri not match!!");
            return;
        }
        String authority = uri.getAuthority();
        String schema = uri.getQueryParameter("schema");
        String storage = uri.getQueryParameter("storage");
        String clientReqKeyword = uri.getQueryParameter("keyword");
        String signature = uri.getQueryParameter("sign");
        // schema, sign and storage are required. A missing keyword falls back to the sign: with no
        // keyword and sign "s1", clientReqKeyword becomes "s1".
        if (!TextUtils.isEmpty(schema) && !TextUtils.isEmpty(signature) && !TextUtils.isEmpty(storage)) {
            if (TextUtils.isEmpty(clientReqKeyword)) {
                clientReqKeyword = signature;
            }
            onReceive(storage, authority, schema, signature, clientReqKeyword);
            return;
        }
        LogUtils.e(TAG, "server onchange error param schema=" + schema + ", clientInitSign="
                + signature + ", storage=" + storage + ", serverUri=" + serverUri + ", obj=" + this);
    }

    public void onReceive(final String storage, final String authority, final String schema,
                          final String clientInitSign, final String clientReqKeyword) {
        // In async mode onChange returns at once and storage access and process run on the io
        // executor; otherwise they run on the observer's own thread.
        if (async) {
            BusConfig.getScheduler().io().execute(new Runnable() {
                @Override
                public void run() {
                    realReceive(storage, authority, schema, clientInitSign, clientReqKeyword);
                }
            });
        } else {
            realReceive(storage, authority, schema, clientInitSign, clientReqKeyword);
        }
    }

    public final boolean register(boolean async) {
        // Returns false without touching the async flag or registering when no provider for the
        // target authority is present.
        if (!VipcDbConstants.checkProviderExist(BusConfig.getApplicationContext(), mTargetAuthority)) {
            LogUtils.e(TAG, "server register fail:can't not find target VipcProvider for " + mTargetAuthority);
            return false;
        }
        this.async = async;
        BusConfig.registerContentObserver(serverUri, false, this);
        LogUtils.d(TAG, "server register observer for serverUri=" + serverUri + ", obj=" + this);
        return true;
    }

    public final void unRegister() {
        BusConfig.unregisterContentObserver(this);
        LogUtils.d(TAG, "server unRegister observer for serverUri=" + serverUri + ", obj=" + this);
    }

    /**
     * The one-argument create passes a null handler here.
     */
    public static ServerProxy create(Server server, Handler handler) {
        BusUtil.checkNull(server, "server can not be null");
        return new ServerProxy(server, handler);
    }
}
