/*
 * Runnable that, when run, checks the upgrading flag on the target's connection and sends an
 * UpgradeMessage only while that flag is set. Type 0 sends code 0x1 and any other type sends 0x16,
 * each with a null second argument.
 */
package app.runner;

import app.message.UpgradeMessage;

import app.executor.UpgradeManager;

import app.upgrade2.UpgradeState;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 标志位置位时向目标发送对应指令
 */
public final class StatusNotifyRunnable implements Runnable{
    public final int type;
    public final UpgradeManager target;

    public StatusNotifyRunnable(UpgradeManager target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type){
            case 0:
                if(((AtomicBoolean) ((UpgradeState) target.connection).upgrading).get()){
                    target.send(new UpgradeMessage(0x1),null);
                }
                break;
            default:
                if(((AtomicBoolean) ((UpgradeState) target.connection).upgrading).get()){
                    target.send(new UpgradeMessage(0x16),null);
                }
                break;
        }
    }
}
