/*
 * Moves live-data records between SimpleLiveData objects and rows of a package's notification
 * table. Deletes and queries go straight through a ContentProviderClient, while inserts and
 * updates go through ProducerManager sync calls that fill a NotificationTableInsertAction or
 * NotificationTableUpdateAction in a callback. On the way out the payload is flattened to text or
 * bytes, and version and errorCode are packed into one long. On the way back convertLiveData and
 * separateLong2int reverse this. Row columns carry these fields: reservedText0 the layout path,
 * reservedText1 the fetch source package, reservedText2 the error message, reservedInt1 the fetch
 * id and priority the cmd.
 */
package com.vivo.vipc.internal.livedata;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.vivo.vipc.common.database.action.insert.NotificationTableInsertAction;
import com.vivo.vipc.common.database.action.update.NotificationTableUpdateAction;
import com.vivo.vipc.common.database.entity.NotificationTableEntity;
import com.vivo.vipc.common.database.tables.NotificationTable;
import com.vivo.vipc.internal.manager.AbstractManager;
import com.vivo.vipc.internal.utils.LogUtils;
import com.vivo.vipc.livedata.LiveData;
import com.vivo.vipc.producer.api.ProducerManager;

public class LiveDataUtil {
	private static final String TAG = "LiveDataUtil";
	public static final String URI_Q_CMD = "cmd";
    public static final String URI_Q_SCHEMA = "schema";


    /**
     * Builds the package table URI with the id appended as the last path segment and flags it with
     * arg_livedata_action=true. When isSendBroadcast is set it also adds cmd and schema query
     * parameters. Returns true only when the provider reports at least one deleted row. Any
     * Exception or UnsatisfiedLinkError is logged and yields false.
     */
    public static boolean  deleteLiveData(Context context, SimpleLiveData liveData, boolean isSendBroadcast) {
        LogUtils.d(TAG, "notify: " +isSendBroadcast +" , deleteLiveData : " + liveData);
        Uri baseUri = NotificationTable.buildTabUri(liveData.getPackageName());
        // String concatenation turns the Long id into its decimal text, so id 42 gives a URI
        // ending in /42.
        Uri delUri = baseUri.buildUpon().appendPath("" + liveData.getId()).build();
        Uri.Builder builder = delUri.buildUpon();
        builder.appendQueryParameter("arg_livedata_action", "true");
        if (isSendBroadcast) {
            builder.appendQueryParameter(URI_Q_CMD, ""+liveData.getCmd())
                    .appendQueryParameter(URI_Q_SCHEMA, ""+liveData.getSchema());
        }

        ContentProviderClient client = null;
        int row = 0;
        try {
            // If no provider matches, acquireUnstableContentProviderClient returns null. The
            // following delete then throws, and the Exception branch turns that into false.
            client = context.getContentResolver().acquireUnstableContentProviderClient(builder.build());
            row = client.delete(builder.build(), "", null);
            return row > 0;
        } catch (Exception e) {
            LogUtils.w(TAG, "deleteLiveData: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.w(TAG, "deleteLiveData: error=" + e);
        } finally {
            // Release happens in finally so the client is freed on success and failure alike. A
            // failing release is swallowed so it cannot replace the method's result.
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                }
            }
        }
        return  false;
    }

    /**
     * Reads the payload, layout path and packed version/errorCode before handing ProducerManager a
     * builder callback that rewrites the row identified by key. Returns true when the manager
     * reports a count above zero. Type is fixed at 1 and expired time at -2, and reservedInt1 is
     * reset to 0.
     */
    public static boolean  updateLiveDataSync(ProducerManager manager,Context context ,long key,SimpleLiveData simpleLiveData) {
        final String schema = simpleLiveData.getSchema();
        // Usually only one of the text and blob values is non-null. String, JSONObject or
        // NuwaJsonContent payloads give text and a null blob, and a byte[] payload gives the
        // reverse.
        final String nuwaJsonContent = extractStringData(simpleLiveData);
        final byte[] blobData=extractBlobData(simpleLiveData);
        final String nuwaLayoutPath = simpleLiveData.getNuwaLayoutPath();
        // Example: version 3 and errorCode 5 pack into 0x0000000500000003.
        final long extraData = mergerInt(simpleLiveData.version,simpleLiveData.errorCode);
        return manager.updateLiveDataNotificationSync(key, schema, new AbstractManager.UpdateNotifactionBuilder() {
            @Override
            public NotificationTableUpdateAction onBuildEntity(NotificationTableUpdateAction builder) {
                NotificationTableUpdateAction a = (NotificationTableUpdateAction) builder.beginBuildEntity()
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink("")
                        .setReservedText0(nuwaLayoutPath)
                        .setProducerPkgName(simpleLiveData.getPackageName())
                        .setReservedInt0(extraData)
                        .setReservedInt1(0L)
                        .setReservedText1(simpleLiveData.fetchFromPkgName)
                        .setReservedText2(simpleLiveData.errorMsg)
                        .setBlobData(blobData)
                        .setType(1)
                        .setPriority(simpleLiveData.getCmd())
                        .setExpiredTime(-2L)
                        .endBuildEntity();
                return a;
            }
        }) > 0;
    }
    
    /**
     * Plain inserts use type 1 and expired time -2, the same constants the update path writes.
     */
    public static boolean insertLiveDataSync(ProducerManager manager,Context context , SimpleLiveData simpleLiveData, int encryptFlag) {
        return insertLiveDataSyncForFetchOnly(manager,context, simpleLiveData,1, -2L,encryptFlag);
    }

    /**
     * Stores the live data as a new row and returns true when the manager returns a non-null
     * result. The caller's type and expiredTime go into the row, and encryptFlag is both stored in
     * reservedInt2 and passed to the manager.
     */
    public static boolean insertLiveDataSyncForFetchOnly(ProducerManager manager, Context context, SimpleLiveData simpleLiveData ,int type,long expiredTime, final int encryptFlag) {
        final String nuwaLayoutPath = simpleLiveData.getNuwaLayoutPath();
        final String schema = simpleLiveData.getSchema();
        final String nuwaJsonContent = extractStringData(simpleLiveData);
        final byte[] blobData=extractBlobData(simpleLiveData);
        Long key = null;
        // Only type 2 rows are keyed by the request's fetchId. Every other type passes a null key
        // to the manager.
        if(type == 2){
        	key = new Long((long) simpleLiveData.fetchId);
        }else{
            simpleLiveData.getSchema();
            simpleLiveData.getCmd();
        }

        final long extraData = mergerInt(simpleLiveData.version, simpleLiveData.errorCode);
        // Writes the expiry onto the caller's object so it matches the stored row.
        simpleLiveData.setExpiredTime(expiredTime);
        return manager.insertLiveDataNotificationSync(key,schema,new AbstractManager.InsertNotifactionBuilder() {
            @Override
            public NotificationTableInsertAction onBuildEntity(NotificationTableInsertAction builder) {
                NotificationTableInsertAction a = (NotificationTableInsertAction) builder.beginBuildEntity()
                        .setNuwaJsonContent(nuwaJsonContent)
                        .setDeepLink("")
                        .setReservedText0(nuwaLayoutPath)
                        .setProducerPkgName(simpleLiveData.getPackageName())
                        .setReservedInt0(extraData)
                        .setReservedInt1(simpleLiveData.fetchId)
                        .setReservedInt2(encryptFlag)
                        .setReservedText1(simpleLiveData.fetchFromPkgName)
                        .setReservedText2(simpleLiveData.errorMsg)
                        .setBlobData(blobData)
                        .setType(type)
                        .setPriority(simpleLiveData.getCmd())
                        .setExpiredTime(expiredTime)
                        .endBuildEntity();
                return a;
            }
        },encryptFlag) != null;
    }

    /**
     * Returns the payload bytes only for a byte[] payload. Null data, or any other type whose
     * getDataAsBlob throws, gives null.
     */
    private static byte[] extractBlobData(SimpleLiveData simpleLiveData) {
        if(simpleLiveData.data==null){
            return null;
        }
        try {
            return simpleLiveData.getDataAsBlob();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns text for String, JSONObject or NuwaJsonContent payloads. Null data, a byte[]
     * payload, or a failed JSON conversion gives null.
     */
    private static String extractStringData(SimpleLiveData simpleLiveData) {
        if(simpleLiveData.data==null){
            return null;
        }
        try {
            return simpleLiveData.getDataAsString();
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Overwrites an existing LiveData with a table row's values. The argument must be a
     * SimpleLiveData or the cast throws ClassCastException.
     */
    public static void convertLiveData( LiveData ld ,NotificationTableEntity entity) {
        SimpleLiveData liveData=(SimpleLiveData)ld;
        // The blob becomes the payload only when the JSON text is null or empty and a blob exists;
        // otherwise the text, possibly null, is used.
        liveData.data = (TextUtils.isEmpty(entity.mNuwaJsonContent) && entity.mBlobData != null) ? entity.mBlobData : entity.mNuwaJsonContent;
        liveData._id = entity.mId;
        liveData.cmd = entity.mPriority;
        liveData.schema = entity.mNotificationId;
        liveData.nuwaLayoutPath = entity.mReservedText0;
        liveData.updateTime = entity.mUpdatedTime;
        liveData.packageName = entity.mProducerPkgName;
        liveData.fetchFromPkgName = entity.mReservedText1;
        liveData.fetchId = entity.mReservedInt1;
        liveData.setExpiredTime(entity.mExpiredTime);

        // The inverse of mergerInt: the low half is the version and the high half is the
        // errorCode.
        int extraData[] = separateLong2int(entity.mReservedInt0);
        liveData.version = extraData[0];
        liveData.errorCode = extraData[1];
        liveData.errorMsg=entity.mReservedText2;
    }

    /**
     * a1 fills the low 32 bits and a2 the high 32. The 0xFFFFFFFFL mask keeps a negative a1 from
     * sign-extending into the high half. For example, a1=-1 and a2=2 give 0x00000002FFFFFFFF.
     */
    public static long mergerInt(int a1,int a2) {
        return ((a1&0xFFFFFFFFL)|(((long)a2) << 32 & 0xFFFFFFFF00000000L));
    }

    /**
     * Splits a packed long into {low, high}, so 0x00000002FFFFFFFF gives {-1, 2}. The Long
     * argument is unboxed, so null throws NullPointerException.
     */
    public static int[] separateLong2int(Long merger) {
        int low = (int) (merger&0xFFFFFFFFL) ;
        int high = (int) ((merger&0xFFFFFFFF00000000L) >> 32);
        return new int[]{low,high};
    }


    /**
     * Returns the last path segment parsed as a long, or -1 when it is absent or not a number.
     * Long.parseLong also throws NumberFormatException for null.
     */
    public static long getIdFromUri(Uri uri) {
        long id = -1;
        try {
            String lastId = uri.getLastPathSegment();
            id = Long.parseLong(lastId);
        } catch (NumberFormatException e) {
        }
        return id;
    }

    /**
     * Reads the row for key from the package's table with the full projection and uses only the
     * first row. Returns null when no row is found, no provider is available, or the query fails.
     */
    public static SimpleLiveData queryLiveData(Context context, String pkgName, long key) {
        Uri getUri = NotificationTable.buildTabUri(pkgName, key);
        ContentProviderClient client = null;
        Cursor cursor = null;
        SimpleLiveData ret = null;
        NotificationTableEntity entity = null;
        try {
            client = context.getContentResolver().acquireUnstableContentProviderClient(getUri);
            cursor = client.query(getUri, NotificationTable.FULL_PROJECTION.getColumnNames(), "", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // The entity is built while the cursor is still open, because the cursor is closed
                // in finally.
                entity = new NotificationTableEntity(context, cursor);
            } else {
                LogUtils.w(TAG, "queryLiveData: can not find   id = " + key);
            }
        } catch (Exception e) {
            LogUtils.w(TAG, "queryLiveData: exception=" + e.getMessage(), e);
        } catch (UnsatisfiedLinkError e) {
            LogUtils.w(TAG, "queryLiveData: error=" + e);
        } finally {
            if (client != null) {
                try {
                    client.release();
                } catch (Exception e) {
                }
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }

        if (entity != null) {
            // The -2 error code and null message are placeholders that convertLiveData overwrites
            // from the packed column and reservedText2.
            ret = new SimpleLiveData(null, -2, null);
            LiveDataUtil.convertLiveData(ret, entity);
        }
        return ret;
    }

}
