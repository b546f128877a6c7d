/*
 * Tracks one file transfer. Its state only moves up in level, except back to IDLE. It also keeps a
 * 30-second timeout on the handler, resume bookkeeping in the IdGenerator, and the apply task that
 * is told of progress and failure. Requests go out through the TransferProcess session made in the
 * constructor and set on the worker. Callers move state with setState, arm the timeout with
 * scheduleTimeout, and end with abort or reset; a timeout fires abort(1) through TransferHandler.
 */
package tws.transfer;

import com.vivo.tws.bean.transfer.TwsTransferObject;

import android.os.Handler;
import android.os.Message;

import annotations.ProxyFactory;

import apply.ApplyState;

import app.callback.TransferCallback;
import app.callbacks.EarStatusCallback;

import app.holder.DispatchHelper;

import logging.LogHelper;

import app.database.EarphoneRepository;

import tonedata.ApplyToneData;

import gaia.transfer.GaiaTransferWorker;

import logutil.TwsLogUtils;

import transfer.opcode.OpCode;
import transfer.TransferState;

import transfer.protocol.TransferAbortBody;

import transfer2.TransferProcess;

import util.idgen.IdGenerator;

import java.util.concurrent.atomic.AtomicReference;

public final class TransferManager {
    public DispatchHelper applyTask;
    public final TransferProcess session;
    /**
     * Volatile so reads need no lock; writes go through the synchronized setState.
     */
    public volatile TransferState state = TransferState.IDLE;
    public final Handler handler;
    public final EarStatusCallback timer;
    /**
     * Shared with TransferTask and used as the lock for its prefix, counters and generated id.
     */
    public final IdGenerator buffer;
    /**
     * Highest progress sent so far; ProgressListener drops lower values.
     */
    public double lastProgress;
    public TwsTransferObject transferObject;
    public String fileName;
    // Address of the device holding the transfer pipe; empty while no transfer is running.
    public volatile String currentDevice;
    // Told when a started transfer cannot begin; set by the starter together with currentDevice.
    public TransferCallback callback;

    public TransferManager(GaiaTransferWorker controller) {
        // The generator starts with an empty prefix and id and with zeroed counters; reset()
        // zeroes the counters again.
        IdGenerator idGen = new IdGenerator();
        idGen.prefix = new byte[0];
        idGen.startValue = 0;
        idGen.step = 8;
        idGen.lastValue = 0;
        idGen.generatedId = new byte[0];
        this.buffer = idGen;
        this.lastProgress = 0.0d;
        this.handler = new Handler(new TransferHandler(0, this));
        this.timer = new EarStatusCallback(16, this);
        TransferProcess transferCommand = new TransferProcess(controller, this);
        this.session = transferCommand;
        // The worker is given the same session object, so both sides use one TransferProcess.
        controller.transferProcess = transferCommand;
        ProxyFactory.register(controller);
        TwsLogUtils.logDebug("GaiaTransferWorker", "init");
        TwsLogUtils.logDebug("TwsTransferManagerImpl", "TwsTransferManagerImpl init");
    }

    public final boolean isTransferring() {
        // True only strictly between PREPARE and ABORT, so neither of those states, nor IDLE,
        // counts.
        return this.state.getLevel() > TransferState.PREPARE.getLevel() && this.state.getLevel() < TransferState.ABORT.getLevel();
    }

    public final void stopApply() {
        DispatchHelper dispatchHelper = this.applyTask;
        if (dispatchHelper != null) {
            dispatchHelper.onTransferFailed();
        }
    }

    public final void reset() {
        TwsLogUtils.logDebug("TwsTransferManagerImpl", "reset, mState: " + this.state);
        // Clears transfer data and returns to IDLE, which setState always accepts; any pending
        // timeout message is removed.
        this.fileName = null;
        this.lastProgress = 0.0d;
        IdGenerator lock=this.buffer;
        // The counters are cleared under the generator's lock, the same lock TransferTask and
        // abort take to read it.
        synchronized (lock) {
            lock.startValue = 0;
            lock.lastValue = 0;
        }
        this.transferObject =null;
        this.currentDevice = null;
        setState(TransferState.IDLE);
        Handler messageHandler=this.handler;
        boolean hasMessage = messageHandler.hasMessages(1);
        if (hasMessage) {
            messageHandler.removeMessages(1);
        }
    }

    public final synchronized void setState(TransferState newState) {
        // A state is accepted only if its level is higher, so a late START cannot undo ABORT; IDLE
        // is the only way back down.
        if (this.state.getLevel() < newState.getLevel() || newState == TransferState.IDLE) {
            this.state = newState;
        }
    }

    public final void scheduleTimeout() {
        Handler messageHandler=this.handler;
        // Only one timeout is pending at a time: the old one is removed before a new one carrying
        // the current state level is queued for 30 seconds.
        boolean hasMessage = messageHandler.hasMessages(1);
        if (hasMessage) {
            messageHandler.removeMessages(1);
        }
        Message msg = this.handler.obtainMessage(1, Integer.valueOf(this.state.getLevel()));
        this.handler.sendMessageDelayed(msg, 30000L);
    }

    public final void abort(int errorCode) {
        LogHelper.logValue(errorCode, "transferAbort, errorCode: ", "TwsTransferManagerImpl");
        // With nothing running there is no abort request to send, so the manager is just reset.
        if (this.state == TransferState.IDLE) {
            TwsLogUtils.logWarning("TwsTransferManagerImpl", "transferAbort, Not transferring");
            reset();
            return;
        }
        IdGenerator lock=this.buffer;
        byte[] uid;
        synchronized (lock) {
            uid = (byte[]) lock.generatedId;
        }
        TransferAbortBody transferAbortBody=new TransferAbortBody(errorCode,uid);
        // ABORT is set before the request goes out, which also keeps any later lower state from
        // taking hold.
        setState(TransferState.ABORT);
        this.session.processRequest(OpCode.TRANSFER_ABORT_REQ, transferAbortBody, null);
        // Code 0 retries the apply task with its tone data and leaves the manager's fields as they
        // are; if the tone data is missing, it fails and resets the apply task instead. Any other
        // code, such as the timeout's 1, fails the apply task and resets the manager.
        if (errorCode == 0) {
            DispatchHelper dispatchHelper=this.applyTask;
            if (dispatchHelper != null) {
                EarphoneRepository earphoneRepository = (EarphoneRepository) dispatchHelper.target;
                ApplyToneData toneData = (ApplyToneData) ((AtomicReference) earphoneRepository.surface).get();
                if (toneData == null) {
                    earphoneRepository.notifyApplyFailed("Illegal data!");
                    earphoneRepository.reset();
                    return;
                }
                earphoneRepository.setState(ApplyState.RETRY);
                earphoneRepository.sendCommand(toneData.resId, toneData.data);
            }
        } else {
            stopApply();
            reset();
        }
    }
}
