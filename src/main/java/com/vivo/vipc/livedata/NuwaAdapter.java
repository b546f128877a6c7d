/*
 * Listens for LiveData changes and turns a successful result into a NuwaView, built and bound into
 * the given container through the ConsumerManager singleton. onChanged is final: it keeps the new
 * view in mCardView, then calls doSuccess. A failed result goes to doError. Subclasses change
 * behaviour only through these two empty hooks. accept compares a command against the one set by
 * setCmd, and onChanged does not check it.
 */
package com.vivo.vipc.livedata;

import android.content.Context;
import android.view.ViewGroup;

import com.vivo.vipc.consumer.api.ConsumerManager;
import com.vivo.vipc.consumer.api.NuwaView;
import com.vivo.vipc.internal.utils.LogUtils;

public class NuwaAdapter implements  LiveData.ChangedListener{

    private static final String TAG = "NuwaAdapter";

    private ViewGroup mAppletContainer;

    private Context context;
    /*渲染之后cardView*/
    protected NuwaView mCardView;

    /**
     * Stays null until setCmd runs, so accept returns false for every command until then.
     */
    private Integer   mAcceptCmd = null;

    public NuwaAdapter(Context context, ViewGroup appletContainer) {
        this.context = context;
        this.mAppletContainer = appletContainer;
    }

    public void setCmd(int cmd){
        mAcceptCmd = cmd;
    }

    public boolean accept(int cmd){
        if(mAcceptCmd == null){
            return false;
        }else{
            return mAcceptCmd.intValue() == cmd;
        }
    }

    /**
     * Consumer 创建卡片
     */
    public NuwaView createCardView(LiveData liveData, ViewGroup container){
        // Returns null when the singleton gives no manager, and no card is built.
        ConsumerManager consumerManager = ConsumerManager.getInstance(null);
        if (consumerManager == null) {
            LogUtils.i(TAG, "consumerManager null");
            return null;
        }
        // 绑定数据并返回 NuwaView
        NuwaView nuwaView = consumerManager.createAndBindCard(context, container, liveData);

        return nuwaView;
    }

    public NuwaView getNuwaView(){
        return mCardView;
    }


    @Override
    public final void onChanged(int cmd, LiveData liveData) {
        LogUtils.d(TAG, "onChanged(), cmd = "+cmd+", data = "+liveData);
        // mCardView is replaced on each success and may become null when no manager exists;
        // doSuccess is still called afterward.
        if(liveData.isSuccess()) {
            mCardView = createCardView(liveData, mAppletContainer);
            doSuccess(liveData, mAppletContainer);
        } else {
            doError(liveData, mAppletContainer);
        }
    }

    /**
     * Only drops the stored view reference; the container is not touched.
     */
    public void despose(){
        mCardView = null;
    }

    public void doSuccess(LiveData liveData, ViewGroup container){
    }
    public void doError(LiveData liveData, ViewGroup container){
    }
}
