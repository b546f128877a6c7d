/*
 * Concrete LiveData holding one untyped payload plus metadata that mirrors notification table
 * columns. Setters store the payload as given, and getters convert it on demand between String,
 * JSONObject, NuwaJsonContent and byte[]. A conversion that is not supported throws
 * RuntimeException.
 */
package com.vivo.vipc.internal.livedata;

import android.text.TextUtils;

import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.NuwaJsonContent;

import org.json.JSONException;
import org.json.JSONObject;

public  class SimpleLiveData extends LiveData{

    protected   Object data;//data type in NuwaJsonContent/JSONObject/String/byte[];
    protected   String nuwaLayoutPath;
    protected   int errorCode; //错误码
    protected  String errorMsg; //错误信息
    protected   String schema;
    protected  int cmd; //优先级
    protected  String packageName;  //数据提供者 的 packagename
    /**
     * Stays null until the object is filled from a table row.
     */
    protected   Long  _id=null; //livedata id
    /**
     * Stays -1 until filled from a table row.
     */
    protected  long updateTime=-1; //更新时间

    protected  long fetchId=0; // 当使用getback机制的时候 依据这个id 来标识
    protected  String   fetchFromPkgName; //当使用getback机制的时候 依据这个字段来标识发起请求的来源
    protected  int version;  //数据版本

    /**
     * Reaches the table's expired time column through setExpiredTime and getExpiredTime.
     */
    private long expiredTime; //数据过期失效时间 ，这条数据在哪个时间失效
    /**
     * Copy construct.
     *
     * @param data other LiveData
     */
    public SimpleLiveData(SimpleLiveData data) {
        // cmd, fetchFromPkgName and expiredTime are not copied and keep their defaults of 0, null
        // and 0. The payload object is shared by reference.
        super();
        this.mStatus = data.mStatus;
        this.data = data.data;
        this.errorCode = data.errorCode;
        this._id = data._id;
        this.nuwaLayoutPath = data.nuwaLayoutPath;
        this.schema = data.schema;
        this.packageName = data.packageName;
        this.updateTime = data.updateTime;
        this.fetchId = data.fetchId;
        this.version = data.version;
        this.errorMsg = data.errorMsg;
    }

    public SimpleLiveData(Object data, int errorCode, String errorMsg) {
        this.data= data;
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    /**
     * The message becomes msg, a newline, then e's string form, or just e's string form when msg
     * is empty. For example, "timeout" with IOException("x") gives "timeout\njava.io.IOException:
     * x".
     */
    public SimpleLiveData(Object data, int errorCode, String msg, Exception e) {
        this.data= data;
        this.errorCode = errorCode;
        StringBuilder stringBuilder = new StringBuilder();

        if (TextUtils.isEmpty(msg)){
            stringBuilder.append("");
        }else{
            stringBuilder.append(msg)
                    .append("\n");
        }
        this.errorMsg = stringBuilder.append(e)
                .toString();
    }


    @Override
    public SimpleLiveData setData(JSONObject data) {
        this.data= data;
        return  this;
    }
    @Override
    public SimpleLiveData setData(NuwaJsonContent data) {
        this.data= data;
        return this;
    }

    @Override
    public SimpleLiveData setData(byte[] data) {
        this.data = data;
        return this;
    }

    @Override
    public SimpleLiveData setData(String json){
        this.data= json;
        return  this;
    }

    @Override
    public Long   getId(){
        return _id;
    }
    @Override
    public  String	getNuwaLayoutPath(){return nuwaLayoutPath;}
    @Override
    public  String getDataAsString(){
        if(data==null){return null;}
        if(data instanceof  String){
            return (String)data;
        }
        if(data instanceof NuwaJsonContent){
            try {
                NuwaJsonContent json=(NuwaJsonContent)data;
                JSONObject jsonObject=json.toJsonObj();
                return jsonObject.toString();
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        if(data instanceof JSONObject){
            return ((JSONObject)data).toString();
        }
        throw new RuntimeException("can't convert,err type = " + data.getClass());
    }

    @Override
    public NuwaJsonContent getDataAsNuwaJsonContent(){
        if(data==null){return null;}
        if(data instanceof  NuwaJsonContent){return (NuwaJsonContent)data;}
        // For a byte[] payload this call throws before any conversion happens.
        JSONObject json=getDataAsJSONObject();
        if(json!=null){
            return NuwaJsonContent.staticFrom(json);
        }
        throw new RuntimeException("can't convert,err type = " + data.getClass());
    }

    @Override
    public JSONObject getDataAsJSONObject(){
        if(data==null){return null;}
        if(data instanceof  JSONObject){return (JSONObject)data;}
        // A String is parsed on every call, giving a new JSONObject each time. Invalid JSON is
        // rethrown wrapped in a RuntimeException.
        if(data instanceof  String){
            JSONObject ret=null;
            try {
                ret = new JSONObject((String)data);
                return ret;
            } catch (JSONException e) {
                throw new RuntimeException(e);
            }
        }
        throw new RuntimeException("can't convert,err type = " + data.getClass());
    }

    @Override
    public byte[] getDataAsBlob(){
        if(data==null){return null;}
        // Only byte[] payloads are returned, with no conversion from text.
        if(data instanceof  byte[]){return (byte[]) data;}
        throw new RuntimeException("can't convert,err type = " + data.getClass());
    }

    @Override
    public int getErrorCode() {
        return  errorCode;
    }

    @Override
    public String getErrorMessage() {
        return errorMsg;
    }

    @Override
    public  String	getSchema(){
        return schema;
    }
    @Override
    public  String	getPackageName(){
        return packageName;
    }
    
    @Override
    public long getUpdateTime(){return updateTime;}
    @Override
    public int getCmd(){
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    @Override
    public int getVersion() {
        return version;
    }

    public long getExpiredTime() {
        return expiredTime;
    }

    public void setExpiredTime(long expiredTime) {
        this.expiredTime = expiredTime;
    }

    public void setStatus(Status status) {
        mStatus = status;
    }

    @Override
    public String toString() {
        return "LiveData{" +
                "_id=" + _id +
                ", data=" + data +
                ", nuwaLayoutPath='" + nuwaLayoutPath + '\'' +
                ", errorCode=" + errorCode +
                ", errorMsg=" + errorMsg +
                ", schema='" + schema + '\'' +
                ", status='" + getStatus() + '\'' +
                ", packageName='" + packageName + '\'' +
                ", updateTime=" + updateTime +
                ", cmd=" + cmd +
                ", expiredTime=" + expiredTime +
                ", fetchFromPkgName='" + fetchFromPkgName + '\'' +
                ", fetchId=" + fetchId +
                ", version=" + version +
                '}';
    }
}
