/*
 * Runs a whole conversion as one element that owns a MediaPipeLine. When the element leaves status
 * 3, setup builds the pipeline config from this element's config. It puts an extractor config for
 * the input path under key 39, fills timing and encoder defaults, and sets Integer.MIN_VALUE as
 * the pipeline's output format. It then registers for messages 4130 and 4114, adds the pipeline as
 * a sub-element and changes its status. Pipeline messages are relayed to this element's observers,
 * and leaving status 2 or 8 moves the pipeline to status 8.
 */
package com.vivo.videoeditorsdk.element;

import logging.LogHelper;

import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;

public final class MediaConverter extends Element {
    private MediaPipeLine mPipeLine;

    public MediaConverter(int usage) {
        super(VE.GetId(), "converter", 24, usage, 0);
        Logger.i(this.mName, "sdk version:v4.14.1.0");
    }

    private int setup() {
        this.mPipeLine = new MediaPipeLine(0);
        KVSet extractorConfig = new KVSet();
        String inputPath = (String) this.mConfig.get(VE.paramIo(0, 10));
        String outputPath = (String) this.mConfig.get(VE.paramIo(1, 10));
        LogHelper.log("Input:", inputPath, this.mName);
        Logger.i(this.mName, "Output:" + outputPath);
        // Integer.MIN_VALUE as input format is the value for which ElementManager.createElement
        // returns an AVExtractor.
        extractorConfig.set(22, Integer.valueOf(Integer.MIN_VALUE));
        extractorConfig.set(10, inputPath);
        extractorConfig.set(90, Integer.valueOf(0));
        extractorConfig.setFrom(92, this.mConfig);
        extractorConfig.set(94, Long.valueOf(0));
        extractorConfig.set(93, Integer.valueOf(0));
        KVSet pipeConfig = this.mPipeLine.config();
        // Extending with this element's config first lets the set calls below override it, while
        // setIfNull keeps any value the caller already gave.
        pipeConfig.extend(this.mConfig);
        pipeConfig.set(39, extractorConfig);
        pipeConfig.setIfNull(33, Long.valueOf(0));
        pipeConfig.setIfNull(VE.paramIo(1, 63), Long.valueOf(1000));
        pipeConfig.set(25, Float.valueOf(1.0f));
        if (pipeConfig.contain(VE.paramDomainIo(6, 1, 6))) {
            pipeConfig.setIfNull(24, Integer.valueOf(30));
            pipeConfig.setIfNull(30, Integer.valueOf(0));
        }
        // An encoder config whose io(1, 55) entry is missing or negative (a missing key reads as
        // -1) gets the id from VE.paramDomainIoId for domain 6; the audio block below does the
        // same for domain 5.
        KVSet videoEncConfig = (KVSet) pipeConfig.get(VE.paramDomainIo(6, 1, 6));
        if (videoEncConfig != null) {
            if (videoEncConfig.get(VE.paramIo(1, 55), Integer.valueOf(-1)).intValue() < 0) {
                videoEncConfig.set(VE.paramIo(1, 55), Integer.valueOf(VE.paramDomainIoId(6, 1, 0, 55)));
            }
            pipeConfig.setIfNull(24, Integer.valueOf(30));
            pipeConfig.setIfNull(30, Integer.valueOf(0));
        }
        KVSet audioEncConfig = (KVSet) pipeConfig.get(VE.paramDomainIo(5, 1, 6));
        if (audioEncConfig != null) {
            if (audioEncConfig.get(VE.paramIo(1, 55), Integer.valueOf(-1)).intValue() < 0) {
                audioEncConfig.set(VE.paramIo(1, 55), Integer.valueOf(VE.paramDomainIoId(5, 1, 0, 55)));
            }
        }
        // With this output format createElement takes its final branch, choosing extractor,
        // decoder, muxer or encoder for each input.
        pipeConfig.set(VE.paramIo(1, 22), Integer.valueOf(Integer.MIN_VALUE));
        int usage = VE.flagOn(VE.flagOn(VE.flagOn(this.mPipeLine.usage(), 0), 26), 15);
        // These observers route pipeline messages 4130 and 4114 back to onMessageReceived.
        this.mPipeLine.addObserver(new Message(4130, this));
        this.mPipeLine.addObserver(new Message(4114, this));
        this.mPipeLine.setUsage(usage);
        this.mPipeLine.setOwner(this);
        this.mSubElements.add(this.mPipeLine);
        this.mConfig.setFilter(this);
        // The result of this status change is what onTransformStatus returns.
        return this.mPipeLine.changeStatus(4, 1);
    }

    @Override
    public int onMessageReceived(Message message) {
        int what = message.what();
        KVSet content = message.peekContent();
        switch (what) {
            case 4114:
                this.mObserverPool.notify(this, 4114, content);
                return 0;
            case 4130:
                // If an observer takes over 4130, the message is marked as sent by this element
                // and -13 is returned instead of 0.
                if (this.mObserverPool.redirect(message, 4130)) {
                    message.setSender(this);
                    return -13;
                }
                return 0;
            case 4135:
                this.mObserverPool.notify(this, 4135, content);
                // Only 4135 and 4144 clear flag 16 after notifying observers.
                message.disableFlag(16);
                return 0;
            case 4144:
                this.mObserverPool.notify(this, 4144, content);
                message.disableFlag(16);
                return 0;
            default:
                return super.onMessageReceived(message);
        }
    }

    @Override
    public int onTransformStatus(int pre, KVSet content) {
        if (pre == 3) {
            return setup();
        }
        if (pre == 2 || pre == 8) {
            // Skips the call when setup never ran or the pipeline is already at status 8.
            if (!(this.mPipeLine == null || this.mPipeLine.status() == 8)) {
                return this.mPipeLine.changeStatus(8, 0);
            }
        }
        return 0;
    }
}
