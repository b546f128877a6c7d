/*
 * Describes one client call to a server identified by package name and schema, built by chaining
 * setters and then wrapped in a call object. obtain validates the two identifiers. The setters
 * fill in storage key, white list, action, body, bundle, request mode and listener, each returning
 * this. asyncCall, syncCall and timeoutAsyncCall turn the request into something that can be sent.
 * Action and RequestMode are source-only int constant sets used to annotate setter arguments, and
 * recycle restores the defaults.
 */
package com.vivo.vipc.databus.request;

import android.os.Bundle;
import android.text.TextUtils;

import com.vivo.vipc.databus.BusConfig;
import com.vivo.vipc.databus.interfaces.AsyncCall;
import com.vivo.vipc.databus.interfaces.Body;
import com.vivo.vipc.databus.interfaces.CallListener;
import com.vivo.vipc.databus.interfaces.SyncCall;
import com.vivo.vipc.databus.utils.BusUtil;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * 消息请求类，构成请求的消息体，通过该类为消息体提供客户端到服务端需要的信息，也可以是一个适配类（必要参数
 * 服务名，服务类型），该类提供的功能包括请求发送前的客服端消息类型标注，可以用来区别单条同步消息和多条异
 * 步消息。
 */
public class Request {
    private String serverPkgName;
    private String serverSchema;
    /**
     * Each request starts with the storage key configured in BusConfig unless storage() replaces
     * it.
     */
    private String storage = BusConfig.getDefaultStorageKey();
    private ArrayList whitelist = null;
    /**
     * Defaults are request-only and asynchronous mode, the same values pure restores.
     */
    private int action = Action.REQUEST_ONLY;
    private Body body;
    private Bundle bundle;
    private int requestMode = RequestMode.REQUEST_ASYNC;
    private CallListener iCallListener;

    private Request(String serverPkgName, String serverSchema) {
        this.serverPkgName = serverPkgName;
        this.serverSchema = serverSchema;
    }

    /**
     * Both identifiers go through BusUtil.checkString before the private constructor runs.
     */
    public static Request obtain(String serverPkgName, String serverSchema) {
        BusUtil.checkString(serverPkgName, "serverPkgName can not be null");
        BusUtil.checkString(serverSchema, "serverSchema can not be null");
        return new Request(serverPkgName, serverSchema);
    }

    /**
     * Clears the identifiers and payload and restores the construction defaults; iCallListener is
     * not touched here.
     */
    private void pure() {
        serverPkgName = null;
        serverSchema = null;
        storage = BusConfig.getDefaultStorageKey();
        whitelist = null;
        action = Action.REQUEST_ONLY;
        body = null;
        bundle = null;
        requestMode = RequestMode.REQUEST_ASYNC;
    }

    public Request action(@Action int action) {
        this.action = action;
        return this;
    }

    public AsyncCall asyncCall() {
        return new AsyncCallImp(this);
    }

    /**
     * A null body is ignored, so an earlier body stays in place rather than being cleared.
     */
    public Request body(Body body) {
        if (body != null) {
            this.body = body;
        }
        return this;
    }

    /**
     * Wraps the text in a StringBody; null text likewise keeps any earlier body.
     */
    public Request body(String content) {
        if (content != null) {
            this.body = StringBody.create(content);
        }
        return this;
    }

    public Request bundle(Bundle bundle) {
        this.bundle = bundle;
        return this;
    }

    public int getAction() {
        return action;
    }

    public Body getBody() {
        return body;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public CallListener getCallListener() {
        return iCallListener;
    }

    public int getRequestMode() {
        return requestMode;
    }

    public String getServerPkgName() {
        TextUtils.isEmpty(serverPkgName);
        return serverPkgName;
    }

    public String getServerSchema() {
        return serverSchema;
    }

    public String getStorage() {
        return storage;
    }

    public ArrayList getWhiteList() {
        return whitelist;
    }

    public Request onCallListener(CallListener iCallListener) {
        this.iCallListener = iCallListener;
        return this;
    }

    public void recycle() {
        pure();
    }

    public Request setRequestMode(@RequestMode int requestMode) {
        this.requestMode = requestMode;
        return this;
    }

    /**
     * Unlike most setters, this one validates its argument with BusUtil.checkString before storing
     * it.
     */
    public Request storage(String storage) {
        BusUtil.checkString(storage, "storage can not be null");
        this.storage = storage;
        return this;
    }

    /**
     * The Action values are ordered so that anything above REQUEST_ONLY (LISTEN_ONLY = 2,
     * REQUEST_AND_LISTEN = 3) involves listening, which a blocking call cannot serve. The sync
     * call wraps an async call built from this request.
     */
    public SyncCall syncCall() {
        if (action > Action.REQUEST_ONLY) {
            throw new IllegalArgumentException("syncCall can not be Action.LISTEN_ONLY or Action.REQUEST_AND_LISTEN");
        }
        return new SyncCallImp(asyncCall());
    }

    /**
     * Applies the same ordering check as syncCall, so only REQUEST_ONLY (1) passes, and wraps a
     * fresh AsyncCallImp in the timeout extension.
     */
    public AsyncCallTimeoutExt timeoutAsyncCall() {
        if (action > Action.REQUEST_ONLY) {
            throw new IllegalArgumentException("timeoutAsyncCall can not be Action.REQUEST_ONLY or Action.REQUEST_AND_LISTEN");
        }
        return new AsyncCallTimeoutExt(new AsyncCallImp(this));
    }

    public Request whiteList(ArrayList whitelist) {
        this.whitelist = whitelist;
        return this;
    }

    /**
     * Source retention means these exist only as plain int constants at run time; their numeric
     * order matters to syncCall and timeoutAsyncCall.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Action {
        /**
         * 请求并立刻返回
         */
        int REQUEST_ONLY = 1;

        /**
         * 仅仅监听
         */
        int LISTEN_ONLY = 2;

        /**
         * 请求并监听
         */
        int REQUEST_AND_LISTEN = 3;
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface RequestMode {
        /**
         * 同步
         */
        int REQUEST_SYNC = 1;
        /**
         * 异步（默认）
         */
        int REQUEST_ASYNC = 2;
    }
}
