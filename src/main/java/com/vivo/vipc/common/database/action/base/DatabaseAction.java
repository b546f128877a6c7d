/*
 * Base for one database operation on a content URI. It holds the context, URI, trigger reason and
 * callback, and builds ContentValues and a where clause through two lazily created builder
 * delegates. Subclasses supply the type code, the builders and executeOnCurrentThread. after()
 * puts the action into a processor chain and records that chain's id. Each delegate carries an
 * internal-modifying flag that checkInternalModifying enforces. recycle releases every reference
 * and marks the id as -1.
 */
package com.vivo.vipc.common.database.action.base;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import androidx.annotation.IntDef;

import com.vivo.vipc.common.database.api.DatabaseActionCallBack;
import com.vivo.vipc.common.database.constants.VipcDbConstants;
import com.vivo.vipc.common.database.entity.TableEntity;
import com.vivo.vipc.common.database.processor.ActionProcessor;
import com.vivo.vipc.internal.utils.LogUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class DatabaseAction<DA extends DatabaseAction, DAEBD extends DatabaseAction.EntityBuilderDelegate, Result> {
    private static final String TAG = "DatabaseAction";

    /**
     * In the codes below, the thousands digit gives the operation (1 insert, 2 update, 3 query, 4
     * delete) and the last digit gives the target (1 register, 2 notification).
     */
    public static final int ACTION_TYPE_UNKNOWN = 0;

    public static final int ACTION_TYPE_INSERT_REGISTER = 1001;
    public static final int ACTION_TYPE_INSERT_NOTIFICATION = 1002;

    public static final int ACTION_TYPE_UPDATE_REGISTER = 2001;
    public static final int ACTION_TYPE_UPDATE_NOTIFICATION = 2002;

    public static final int ACTION_TYPE_QUERY_REGISTER = 3001;
    public static final int ACTION_TYPE_QUERY_NOTIFICATION = 3002;

    public static final int ACTION_TYPE_DELETE_REGISTER = 4001;
    public static final int ACTION_TYPE_DELETE_NOTIFICATION = 4002;

    /**
     * Source-retained IntDef, used only by lint to restrict int parameters annotated with it to
     * the codes above.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ACTION_TYPE_UNKNOWN, ACTION_TYPE_INSERT_REGISTER, ACTION_TYPE_INSERT_NOTIFICATION,
            ACTION_TYPE_UPDATE_REGISTER, ACTION_TYPE_UPDATE_NOTIFICATION,
            ACTION_TYPE_QUERY_REGISTER, ACTION_TYPE_QUERY_NOTIFICATION,
            ACTION_TYPE_DELETE_REGISTER, ACTION_TYPE_DELETE_NOTIFICATION})
    public @interface DatabaseActionType {
    }

    protected Context mContext;

    protected Uri mUri;
    /**
     * Stays 0 until after() copies the processor's id here, and is set to -1 by recycle().
     */
    protected int mActionId;
    protected int mTriggeredReason;
    protected Result mExecuteResult;
    protected String mOverrideRawWhereClause;
    protected DAEBD mExactlyWhereBuilder;
    protected DAEBD mTableEntityBuilder;
    protected DatabaseActionCallBack mDatabaseActionCallBack;

    public DatabaseAction(Context context, Uri uri, int reason, DatabaseActionCallBack databaseActionCallBack) {
        mContext = context;
        mUri = uri;
        mTriggeredReason = reason;
        mDatabaseActionCallBack = databaseActionCallBack;
    }

    /**
     * With a null parent, a new wrapper starts with this action and a fresh id. Otherwise the
     * action joins the parent and takes the parent's id, so actions chained with a.after(null) and
     * then b.after(p) share one id, which checkProducerAndNotify then reports.
     */
    public ActionProcessor after(ActionProcessor parentActionProcessor) {
        LogUtils.d(TAG, "after: parentActionProcessor=" + parentActionProcessor);
        ActionProcessor processor = (parentActionProcessor == null) ?
                ActionProcessorWrapper.from(this) : parentActionProcessor.addAction(this);
        mActionId = processor.getActionId();
        LogUtils.d(TAG, "after: done processor=" + processor);
        return processor;
    }

    public DAEBD beginBuildEntity() {
        // Created once and reused, so repeated calls keep the fields already set on the same
        // builder.
        if (mTableEntityBuilder == null) {
            mTableEntityBuilder = createBuildEntity();
        }
        // The public path clears the flag, so on this builder checkInternalModifying throws
        // UnsupportedOperationException.
        mTableEntityBuilder.setInternalModifying(false);
        return mTableEntityBuilder;
    }

    public DAEBD beginBuildExactlyWhere() {
        if (mExactlyWhereBuilder == null) {
            mExactlyWhereBuilder = createBuildExactlyWhere();
        }
        // The where builder always has the flag set to true, so checkInternalModifying passes on
        // it.
        mExactlyWhereBuilder.setInternalModifying(true);
        return mExactlyWhereBuilder;
    }

    public abstract DAEBD createBuildEntity();

    public abstract DAEBD createBuildExactlyWhere();

    /**
     * Must call beginBuildEntity first, because that call clears the flag; setting the flag to
     * true afterwards is what leaves it true.
     */
    public final DAEBD beginInternalBuildEntity() {
        DAEBD daebd = beginBuildEntity();
        daebd.setInternalModifying(true);
        return daebd;
    }

    /**
     * Returns null if no entity builder has been started, so an action with no fields yields no
     * ContentValues.
     */
    public ContentValues buildContentValues() {
        if (mTableEntityBuilder != null) {
            return mTableEntityBuilder.buildContentValues();
        }
        return null;
    }

    public String buildExactlyWhere() {
        if (mExactlyWhereBuilder != null) {
            return mExactlyWhereBuilder.buildExactlyWhere();
        }
        return null;
    }

    public boolean checkProducerAndNotify() {
        // When the URI's provider is missing, the callback (if any) receives 1003, this action's
        // id, the trigger reason and the package name taken from the URI. The method returns false
        // whether or not a callback exists.
        if (!VipcDbConstants.checkProducerExist(mContext, mUri)) {
            LogUtils.d(TAG, "checkProducerAndNotify: provider doesn't exist");
            if (mDatabaseActionCallBack != null) {
                mDatabaseActionCallBack.onProducerUnavailable(1003,
                        mActionId, mTriggeredReason, VipcDbConstants.getProducerPkgNameFromUri(mUri));
            }
            return false;
        }
        return true;
    }

    public DA overrideRawWhereClause(String where) {
        mOverrideRawWhereClause = where;
        return (DA) this;
    }

    public DA overrideUri(Uri uri) {
        mUri = uri;
        return (DA) this;
    }

    public abstract Result executeOnCurrentThread(int reason);

    public abstract int getType();

    /**
     * Drops the context, URI, callback, where override and result, sets the id to -1 and recycles
     * both builder delegates. The action cannot be reused afterwards without resetting these.
     */
    public void recycle() {
        LogUtils.d(TAG, "dispose:" + this);
        if (mContext != null) {
            mContext = null;
        }
        if (mUri != null) {
            mUri = null;
        }
        if (mDatabaseActionCallBack != null) {
            mDatabaseActionCallBack = null;
        }
        mActionId = -1;
        if (mTableEntityBuilder != null) {
            mTableEntityBuilder.recycle();
            mTableEntityBuilder = null;
        }
        if (mExactlyWhereBuilder != null) {
            mExactlyWhereBuilder.recycle();
            mExactlyWhereBuilder = null;
        }
        if (mOverrideRawWhereClause != null) {
            mOverrideRawWhereClause = null;
        }
        if (mExecuteResult != null) {
            mExecuteResult = null;
        }
    }

    @Override
    public String toString() {
        return "DatabaseAction{" +
                ", mUri=" + mUri +
                ", mActionId=" + mActionId +
                '}';
    }

    /**
     * Wraps a TableEntity.Builder for one owning action. mBuilder is never assigned here, so
     * subclasses must set it before buildContentValues, buildExactlyWhere or isEncryptNeeded are
     * called.
     */
    public static class EntityBuilderDelegate<DO extends DatabaseAction, TB extends TableEntity.Builder> {
        Context mContext;
        protected TB mBuilder;
        private DO mOwner;
        protected boolean isInternalModifying = false;

        /**
         * The owner's context is copied at construction, so the owner must already hold its
         * context when the delegate is created.
         */
        public EntityBuilderDelegate(DO owner) {
            mContext = owner.mContext;
            mOwner = owner;
        }

        public ContentValues buildContentValues() {
            return mBuilder.buildContentValues(mContext);
        }

        public String buildExactlyWhere() {
            return mBuilder.buildExactlyWhere(mContext);
        }

        /**
         * Throws unless the flag is true, which beginBuildExactlyWhere and
         * beginInternalBuildEntity set and the public entity path clears.
         */
        public void checkInternalModifying() {
            if (!isInternalModifying()) {
                throw new UnsupportedOperationException("this action is disallowed, because upper layer should not modify any filed occupied by SDK, try other fields are not occupied by SDK");
            }
        }

        /**
         * Both end methods clear the flag and return the owner, so building can go on by chaining
         * calls on the action.
         */
        public DO endBuildEntity() {
            isInternalModifying = false;
            return mOwner;
        }

        public DO endBuildExactlyWhere() {
            isInternalModifying = false;
            return mOwner;
        }

        public boolean isEncryptNeeded(String field) {
            return mBuilder.isEncryptNeeded(field);
        }

        public boolean isInternalModifying() {
            return isInternalModifying;
        }

        /**
         * Releases the owner and builder but keeps mContext.
         */
        public void recycle() {
            if (mOwner != null) {
                mOwner = null;
            }
            if (mBuilder != null) {
                mBuilder = null;
            }
        }

        public void setInternalModifying(boolean internalModifying) {
            isInternalModifying = internalModifying;
        }

        @Override
        public String toString() {
            return "EntityBuilderDelegate{" +
                    ", mBuilder=" + mBuilder +
                    '}';
        }
    }
}
