/*
 * Adds UI state to the earbud animation data: whether the display came from a click, whether the
 * keyguard is up, the online bitmap helper and the boot content. It also makes the object
 * observable for data binding. Callbacks are kept in a PropertyChangeRegistry that is created on
 * the first registration; until then, notify and remove calls do nothing. clear tears down the
 * online bitmap helper and detaches it, so getOnlineBitmapHelper returns null afterwards.
 */
package com.android.vivo.tws.caltavo.bean;

import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import androidx.databinding.Observable;
import androidx.databinding.PropertyChangeRegistry;

import com.android.vivo.tws.caltavo.boot.bean.FeaturesBootContentBean;
import com.android.vivo.tws.caltavo.utils.AnimationStateTask;
import com.android.vivo.tws.caltavo.utils.OnlineBitmapHelper;
import com.vivo.commonbase.bean.EarbudCaltaVo;

import logutil.TwsLogUtils;

public class CaltaVoUI extends EarbudCaltaVo implements Observable {

    private boolean isFromClick;
    private boolean isKeyguard;
    private OnlineBitmapHelper mOnlineBitmapHelper;
    private FeaturesBootContentBean mBootBean;
    /**
     * Marked transient, so Java serialization and Gson's default rules both leave the registry
     * out.
     */
    private transient PropertyChangeRegistry mCallbacks;

    @Override
    public void addOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        // The lock covers only creating the registry, so two threads registering at the same time
        // share one registry; the add call runs outside the lock.
        synchronized (this) {
            if (mCallbacks == null) {
                mCallbacks = new PropertyChangeRegistry();
            }
        }
        mCallbacks.add(callback);
    }

    public void clear() {
        if (mOnlineBitmapHelper != null) {
            TwsLogUtils.logInfo("OnlineBitmapHelper", "clear");
            // The current frame set is recycled and its reference cleared only when the reference
            // still points to a bean; a reference whose target is gone is left in place.
            if (mOnlineBitmapHelper.currentBitmapRef != null && mOnlineBitmapHelper.currentBitmapRef.get() != null) {
                ((CaltaVoBitmapBean.BitmapBean) mOnlineBitmapHelper.currentBitmapRef.get()).recycle();
                mOnlineBitmapHelper.currentBitmapRef = null;
            }
            // The release runs as AnimationStateTask mode 1 on the helper's own handler. It is
            // skipped when released is already set or the handler is null.
            if (!mOnlineBitmapHelper.released) {
                Handler workHandler = mOnlineBitmapHelper.handler;
                if (workHandler != null) {
                    workHandler.post(new AnimationStateTask(mOnlineBitmapHelper, 1));
                }
            }
            // The helper object is left with no context or listener, a zero load count and cleared
            // set, for any code that still holds a reference to it.
            mOnlineBitmapHelper.context = null;
            mOnlineBitmapHelper.listener = null;
            mOnlineBitmapHelper.loadedCount = 0;
            mOnlineBitmapHelper.cleared = true;
            mOnlineBitmapHelper = null;
        }
    }

    public FeaturesBootContentBean getBootBean() {
        return mBootBean;
    }

    public OnlineBitmapHelper getOnlineBitmapHelper() {
        return mOnlineBitmapHelper;
    }

    public Bitmap getThemeBitmap() {
        // Returns null unless the helper, its bean and a theme bitmap that is not recycled all
        // exist.
        if (mOnlineBitmapHelper != null &&
                mOnlineBitmapHelper.bitmapBean != null) {
            Bitmap themeBitmap = mOnlineBitmapHelper.bitmapBean.getThemeBGBitmap();
            if (themeBitmap != null && !themeBitmap.isRecycled()) {
                return themeBitmap;
            }
        }
        return null;
    }

    /**
     * Looks only at the online name list: true when the bitmap names are missing or the list is
     * null or empty.
     */
    public boolean isBitmapListNameEmpty() {
        if (getBitmapName() == null) {
            return true;
        }
        return getBitmapName().getBitmapOnlineName() == null || getBitmapName().getBitmapOnlineName().size() == 0;
    }

    public boolean isBitmapNameEmpty() {
        if (getBitmapName() == null) {
            return true;
        }
        // True only when the online list is empty and all six named frames (enter, change, circle,
        // left, right, box) are null or empty strings.
        return (getBitmapName().getBitmapOnlineName() == null
                || getBitmapName().getBitmapOnlineName().size() == 0)
                && TextUtils.isEmpty(getBitmapName().getEnter())
                && TextUtils.isEmpty(getBitmapName().getChange())
                && TextUtils.isEmpty(getBitmapName().getCircle())
                && TextUtils.isEmpty(getBitmapName().getLeft())
                && TextUtils.isEmpty(getBitmapName().getRight())
                && TextUtils.isEmpty(getBitmapName().getBox());
    }

    public boolean isFromClick() {
        return isFromClick;
    }

    public boolean isKeyguard() {
        return isKeyguard;
    }

    public void notifyChange() {
        synchronized (this) {
            if (this.mCallbacks == null) {
                return;
            }
        }
        // Field id 0 is the data binding id for all properties, so every listener refreshes
        // everything.
        mCallbacks.notifyCallbacks(this, 0, null);
    }

    public void notifyData() {
        this.notifyChange();
    }

    public void notifyPropertyChanged(int fieldId) {
        synchronized (this) {
            if (this.mCallbacks == null) {
                return;
            }
        }
        // The field id is passed to the callbacks unchanged.
        mCallbacks.notifyCallbacks(this, fieldId, null);
    }

    @Override
    public void removeOnPropertyChangedCallback(Observable.OnPropertyChangedCallback callback) {
        synchronized (this) {
            if (this.mCallbacks == null) {
                return;
            }
        }
        mCallbacks.remove(callback);
    }

    public void setBootBean(FeaturesBootContentBean bootBean) {
        mBootBean = bootBean;
    }

    public void setFromClick(boolean fromClick) {
        isFromClick = fromClick;
    }

    public void setKeyguard(boolean keyguard) {
        isKeyguard = keyguard;
    }

    public void setOnlineBitmapHelper(OnlineBitmapHelper onlineBitmapHelper) {
        mOnlineBitmapHelper = onlineBitmapHelper;
    }

    @Override
    public String toString() {
        return "CaltaVoUI{" +
                "isFromClick=" + isFromClick +
                ", isKeyguard=" + isKeyguard +
                ", mOnlineBitmapHelper=" + mOnlineBitmapHelper +
                ", mBootBean=" + mBootBean +
                ", " + super.toString() +
                '}';
    }
}
