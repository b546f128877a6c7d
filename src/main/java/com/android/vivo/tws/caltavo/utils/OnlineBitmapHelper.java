/*
 * Holds the state of one online animation: a map from animation state to queued bitmap beans, the
 * bean being shown, the current state and the listeners, plus the handler and thread used by the
 * task classes. getBitmapName maps a numeric state to a name fragment and picks the first
 * configured online name that contains it; getStateByName maps names back to states.
 * prepareStateBitmaps fills a state's list at most once. pollBitmapForState takes the head of a
 * list and recycles the previous bean. restartAnimation polls past stale states and starts the
 * view.
 */
package com.android.vivo.tws.caltavo.utils;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.preference.LogHelper;

import app.caltavo.ui.BitmapHelperCallback;

import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoBitmapBean.BitmapBean;
import com.android.vivo.tws.caltavo.bean.CaltaVoUI;
import com.android.vivo.tws.caltavo.widgets.ImageVideoForSegmentWebpView;
import com.vivo.commonbase.bean.EarbudCaltaVo.BitmapNameBean;

import logutil.TwsLogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class OnlineBitmapHelper implements BitmapHelperCallback, BitmapStateCallback {
    private static final String TAG = "OnlineBitmapHelper";

    /**
     * The volatile fields are written by the Runnable tasks in this package and read by these
     * methods, which copy bitmapBean into a local before using it.
     */
    public volatile CaltaVoBitmapBean bitmapBean;
    /**
     * Weak reference to the bean polled last; pollBitmapForState recycles that bean when it takes
     * the next one.
     */
    public volatile WeakReference<BitmapBean> currentBitmapRef;
    public ArrayList<AnimationListener> listeners;
    public volatile CaltaVoUI caltaVoUI;
    public Context context;
    public volatile boolean loadingNormal;
    public volatile boolean pendingRecycle;

    /**
     * restartAnimation only ever raises currentState, through Math.max, and the tasks compare it
     * with the states of loaded beans.
     */
    public volatile int currentState;
    public volatile int pendingState;
    public int lastState;
    public Handler handler;
    public HandlerThread handlerThread;

    public boolean needContinue;
    public int circleCount;
    public boolean lastAnim;

    // Read and reset by CaltaVoUI.clear when it detaches the helper.
    public volatile boolean released;
    public Object listener;
    public int loadedCount;
    public volatile boolean cleared;

    /**
     * Loads the bean list for updateState only when the map has no entry for that state yet. If no
     * name matches, the map is unchanged and the current bitmapBean is returned, which may be
     * null. preload is passed to getBitmapName as needCircle.
     */
    public CaltaVoBitmapBean prepareStateBitmaps(int updateState, boolean preload) {
        BitmapBean bitmapBeanFind = new BitmapBean();
        String bitmapName = getBitmapName(caltaVoUI.getBitmapName(), updateState, preload);
        if (!TextUtils.isEmpty(bitmapName)) {
            bitmapBeanFind.setState(updateState);
            bitmapBeanFind.setName(bitmapName);
            if (bitmapBean == null) {
                bitmapBean = new CaltaVoBitmapBean();
            }
            if (bitmapBean.getOnlineBitmaps() == null) {
                bitmapBean.setOnlineBitmaps(new ConcurrentHashMap<>());
            }
            // Checking containsKey means each state is loaded once. A null list from the loader is
            // not stored, so a later call tries again.
            if (bitmapBean != null && bitmapBean.getOnlineBitmaps() != null && !bitmapBean.getOnlineBitmaps().containsKey(bitmapBeanFind.getState())) {
                List<BitmapBean> bitmapBeans = CaltaVoBitmapUtils.continueLoadNormalBitmaps(this, bitmapBeanFind, this);
                // bitmapBean is read again into a local because teardown may null it during the
                // load; in that case only a warning is logged.
                CaltaVoBitmapBean bean = bitmapBean;
                if (bean != null && bitmapBeans != null) {
                    bean.getOnlineBitmaps().put(bitmapBeanFind.getState(), bitmapBeans);
                } else {
                    TwsLogUtils.logWarning(TAG, "WARNING: mBitmapBean has been set to null !");
                }
            }
        }
        return bitmapBean;
    }


    /**
     * Returns the first online name that contains the fragment for the state, or null when the
     * name list is missing or empty. Example: state 45 with needCircle gives
     * "before_tip_second_circle". Because matching is by substring, the fragment "on_tip_first" is
     * also found in "on_tip_first_circle", so the order of the list decides which name wins.
     */
    public static String getBitmapName(BitmapNameBean bitmapNameBean, int state, boolean needCircle) {
        if (bitmapNameBean == null || bitmapNameBean.getBitmapOnlineName() == null
                || bitmapNameBean.getBitmapOnlineName().size() == 0) {
            TwsLogUtils.logError(TAG, "getBitmapStringAndOption bitmapNameBean == null");
            return null;
        }
        String nameByState = null;
        // Ranges are tested in order with inclusive upper bounds: up to 40, 41 to 50, 51 to 60, 61
        // to 70, then exactly 71, 72 and 73, then 74 to 80, then 81. Above 81 the fragment stays
        // null and nothing matches.
        if (state <= 40) {
            nameByState = "before_tip_first";
        } else if (state <= 50) {
            nameByState = "before_tip_second" + (needCircle ? "_circle" : "");
        } else if (state <= 60) {
            nameByState = "before_tip_third";
        } else if (state <= 70) {
            nameByState = "on_tip_first";
        } else if (state <= 71) {
            nameByState = "on_tip_first_circle";
        } else if (state <= 72) {
            nameByState = "on_tip_second" + (needCircle ? "_circle" : "");
        } else if (state <= 73) {
            nameByState = "on_tip_third" + (needCircle ? "_circle" : "");
        } else if (state <= 80) {
            nameByState = "after_tip";
        } else if (state <= 81) {
            nameByState = "after_tip_circle";
        }
        TwsLogUtils.logInfo(TAG, "getBitmapString nameByState: " + nameByState);
        for (String name : bitmapNameBean.getBitmapOnlineName()) {
            if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(nameByState) && name.contains(nameByState)) {
                return name;
            }
        }
        return null;
    }

    /**
     * Reverses the ranges of getBitmapName by returning the upper bound of each range; name must
     * not be null. A name with neither before_tip nor on_tip counts as after: 81 with circle,
     * otherwise 80. Example: "on_tip_first_circle" gives 71 because it contains neither second nor
     * third.
     */
    public static int getStateByName(String name) {
        int state;
        if (name.contains("before_tip")) {
            if (name.contains("second")) {
                state = 50;
            } else if (name.contains("third")) {
                state = 60;
            } else {
                state = 40;
            }
        } else if (name.contains("on_tip")) {
            if (name.contains("second")) {
                state = 72;
            } else if (name.contains("third")) {
                state = 73;
            } else if (name.contains("circle")) {
                state = 71;
            } else {
                state = 70;
            }
        } else {
            if (name.contains("circle")) {
                state = 81;
            } else {
                state = 80;
            }
        }
        return state;
    }

    /**
     * Returns true when there is no bean or map, or when the list for the state is missing or
     * empty. States below 40 are raised to 40, the lowest state key used.
     */
    public boolean isStateBitmapEmpty(int state) {
        List<CaltaVoBitmapBean.BitmapBean> fboList = null;
        CaltaVoBitmapBean fbb = bitmapBean;
        if (fbb != null && fbb.getOnlineBitmaps() != null && fbb.getOnlineBitmapSize() != 0) {
            if (state < 40) {
                state = 40;
            }
            fboList = fbb.getOnlineBitmaps().get(state);
            LogHelper.logBoolean(new StringBuilder("getBitmapBeanByStateIsEmpty bitmapBean: "), fboList == null || fboList.isEmpty(), TAG);
        } else {
            TwsLogUtils.logDebug(TAG, "getBitmapBeanByStateIsEmpty bitmapBean == null");
            return true;
        }
        return fboList == null || fboList.isEmpty();
    }

    /**
     * Removes and returns the head of the state's list, so each bean is served once, and recycles
     * the previously current bean before replacing the weak reference. Returns null when nothing
     * is queued. States below 40 read the list for 40.
     */
    public BitmapBean pollBitmapForState(int state) {
        CaltaVoBitmapBean bean = bitmapBean;
        if (bean == null || bean.getOnlineBitmaps() == null || bean.getOnlineBitmapSize() == 0) {
            TwsLogUtils.logDebug(TAG, "getBitmapBeanAndOption bitmapBean == null");
            return null;
        }
        if (state < 40) {
            state = 40;
        }
        List<BitmapBean> fboList = bean.getOnlineBitmaps().get(state);
        TwsLogUtils.logDebug(TAG, "getBitmapBeanAndOption getNextStateByState:" + state + ", list:" + fboList);
        if (fboList != null && !fboList.isEmpty()) {
            BitmapBean temp = fboList.remove(0);
            if (currentBitmapRef != null && currentBitmapRef.get() != null) {
                ((BitmapBean) currentBitmapRef.get()).recycle();
            }
            currentBitmapRef = new WeakReference<>(temp);
            return temp;
        }
        return null;
    }

    /**
     * 开始动画
     *
     * @param view  参数， 必填
     * @param state 参数， 必填
     */
    public void restartAnimation(ImageVideoForSegmentWebpView view, int state) {
        // Does nothing when no bitmaps have been loaded yet.
        if (bitmapBean == null) {
            LogHelper.logInt(state, "restartAnimation mBitmapBean == null , currentState == ", TAG);
            return;
        }
        int final_bitmapState = -1;
        BitmapBean bitmapBean = pollBitmapForState(state);
        if (bitmapBean != null) {
            final_bitmapState = bitmapBean.getState();
            // skip polled beans whose state is below the current state
            while (currentState > final_bitmapState) {
                bitmapBean = pollBitmapForState(state);
                if (bitmapBean == null) {
                    break;
                }
                final_bitmapState = bitmapBean.getState();
            }
        }
        if (bitmapBean != null) {
            needContinue = bitmapBean.isNeedContinue();
            circleCount = bitmapBean.getCircleCount();
            if (!TextUtils.isEmpty(bitmapBean.getName())) {
                if (bitmapBean.getName().contains("after_tip")) {
                    bitmapBean.getName().contains("circle");
                }
            }
            // lastAnim is true only when the bean is flagged as last and its name contains both
            // after_tip and circle.
            lastAnim = bitmapBean.isLastAnim() && !TextUtils.isEmpty(bitmapBean.getName()) && bitmapBean.getName().contains("after_tip") && bitmapBean.getName().contains("circle");
            this.currentState = Math.max(currentState, bitmapBean.getState());
            StringBuilder prefix = new StringBuilder();
            TwsLogUtils.logInfo(TAG,
                    prefix.append("restartAnimation currentState:").append(state).append(" , mCurrentState:").append(currentState)
                            .append(" , poll name:").append(bitmapBean.getName()).append(" , mNeedContinue:").append(needContinue).append(
                                    " , mCircleCount:").append(circleCount)
                            .append(" , while final state:").append(final_bitmapState).append(" , mBitmapBean:").append(this.bitmapBean)
                            .toString());
            // The view gets the bean before startAnimation so that the animation plays this bean.
            view.setBitmapBean(bitmapBean);
            view.startAnimation();
        }
    }
}
