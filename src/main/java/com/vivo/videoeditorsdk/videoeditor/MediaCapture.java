/*
 * Wraps an internal MediaPipeLine as a capture element, passes its own settings into it, and
 * relays pipeline events to outside observers. The pipeline exists only after onTransformStatus is
 * called with 3, which runs setup. Setup fills capture defaults, copies mConfig into the pipeline
 * config, subscribes this element to pipeline messages and starts a status change on the pipeline.
 * onMessageReceived then moves MediaData between pipeline ports and observers by track id. It
 * keeps the announced ports in mInPorts and mOutPorts, and passes any message it does not handle
 * to Element and, when that returns -7, to the pipeline.
 */
package com.vivo.videoeditorsdk.videoeditor;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.MediaData;
import com.vivo.videoeditorsdk.base.Message;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.element.MediaPipeLine;
import com.vivo.videoeditorsdk.utils.Logger;

public class MediaCapture extends Element
{
    /**
     * Null until setup runs, so the default message branch and the status-2/8 branch check it
     * before use.
     */
    private MediaPipeLine mPipeLine;

    public MediaCapture(int id)
    {
        // The 25 passed here matches the domain number VELoader maps to this class.
        super(VE.GetId(), "capture", 25, id, 0);
    }

    private int setup()
    {
        // Each call builds a new pipeline, which is added to mSubElements near the end of setup.
        mPipeLine = new MediaPipeLine(0);
        // Input and output paths come from io slots 0 and 1 under key 10, and either may be null.
        String input = (String) mConfig.get(VE.paramIo(0, 10));
        if (input != null)
        {
            Logger.i(mName, "Input:"+input);
        }
        String output = (String) mConfig.get(VE.paramIo(1, 10));
        if (output != null)
        {
            Logger.i(mName, "Output:"+output);
        }

        // Set on mConfig before it is extended into the pipeline config, so the pipeline sees this
        // default too.
        mConfig.setIfNull(74, Boolean.TRUE);

        KVSet config = mPipeLine.config();
        if (null != output && (output.endsWith(".mp4") || output.endsWith(".m4a")))
        {
            config.setIfNull(VE.paramIo(1, 22), Integer.MIN_VALUE);
        }

        // A capture set is created only when none exists and an input path is given, so with
        // neither, all capture-set steps below are skipped.
        KVSet capture = (KVSet) mConfig.get(39);
        if (null == capture && null != input)
        {
            capture = new KVSet();
            mConfig.set(39, capture);
        }
        if (null != capture)
        {
            capture.setIfNull(22, Integer.MIN_VALUE);
            capture.setIfNull(10, input);

            // Keys 92, 32 and 73 are filled from mConfig only where the capture set lacks them.
            capture.moveFromIfNull(92, mConfig);
            capture.moveFromIfNull(32, mConfig);
            capture.moveFromIfNull(73, mConfig);
        }

        // Convert capture times given in the output time unit to microseconds
        long timeUnit = mConfig.get(VE.paramIo(1, 63), 1000000L);
        // Skipped when the unit is already 1000000 or there is no capture set. The range array is
        // changed in place, so the array held in the capture set carries the new values, and a
        // seek of 0 or less is left untouched.
        if (timeUnit != 1000000L && null != capture)
        {
            long[] range = (long[]) capture.get(92);
            if (range != null)
            {
                range[0] = VE.timeTransform(range[0], timeUnit, 1000000L);
                range[1] = VE.timeTransform(range[1], timeUnit, 1000000L);
            }
            long seek = capture.get(32, 0L);
            if (seek > 0)
            {
                seek = VE.timeTransform(seek, timeUnit, 1000000L);
                capture.set(32, seek);
            }
        }

        // The defaults that follow apply only to keys still missing after mConfig is merged in, so
        // the output time unit ends up matching the conversion target above.
        config.extend(mConfig);
        config.setIfNull(33, 0L);
        config.setIfNull(25, 1.0f);
        config.setIfNull(VE.paramIo(1, 63), 1000000L);

        // Keys 24 and 30 get defaults of 30 and 0 only when this domain-io key is present.
        if (config.contain(VE.paramDomainIo(6, 1, 6)))
        {
            config.setIfNull(24, 30);
            config.setIfNull(30, 0);
        }

        // Keeps the pipeline's existing usage bits and turns on 0, 26 and 15; the result is
        // applied at the end of setup.
        int configIndex = mPipeLine.usage();
        configIndex = VE.flagOn(configIndex, 0);
        configIndex = VE.flagOn(configIndex, 26);
        configIndex = VE.flagOn(configIndex, 15);

        // Data-ready relays are added only when an outside observer wants them, while
        // end-of-stream observers found in the pool are handed straight to the pipeline.
        if (mObserverPool.contain(4117))
        {
            Message audioDataReady = new Message(4115, this);
            mPipeLine.addObserver(audioDataReady);
        }

        if (mObserverPool.contain(4133))
        {
            Message videoDataReady = new Message(4116, this);
            mPipeLine.addObserver(videoDataReady);
        }

        Message audioEndReach = mObserverPool.find(4130);
        if (audioEndReach != null)
        {
            mPipeLine.addObserver(audioEndReach);
        }

        Message videoEndReach = mObserverPool.find(4144);
        if (videoEndReach != null)
        {
            mPipeLine.addObserver(videoEndReach);
        }


        Message onError = new Message(4114, this);
        mPipeLine.addObserver(onError);

        Message paramDataOut = new Message(4107, this);
        mPipeLine.addObserver(paramDataOut);


        mPipeLine.setUsage(configIndex);
        mPipeLine.setOwner(this);
        mSubElements.add(mPipeLine);
        mConfig.setFilter(this);

        // setup's result, and so onTransformStatus's result for status 3, is the result of this
        // pipeline status change.
        return mPipeLine.changeStatus(4, 0);
    }


    @Override
    public int onMessageReceived(Message message)
    {
        int what = message.what();
        KVSet param = message.peekContent();
        switch (what)
        {
            case 4115:
            {
                // The sender must be a DataPort whose config holds the output track key; the int
                // cast fails if that key is missing.
                DataPort port = (DataPort) message.sender();
                MediaData data = port.readData();
                Logger.i(mName, "received data from:"+port.name()+"time:"+data.mTimestamp);
                data.mTrackId = (int)port.config().get(VE.paramIo(1, 55));
                // End-of-stream data is released back to the port at once and only its track id is
                // reported; other data goes to observers under key 64.
                if (data.mEos)
                {
                    KVSet eos = new KVSet().set(55, data.mTrackId);
                    mObserverPool.notify(this, 4113, eos);
                    port.releaseData(data);
                }
                else
                {
                    param = new KVSet().set(64, data);
                    mObserverPool.notify(this, 4117, param);
                }

                break;
            }
            case 4116:
            {
                DataPort port = (DataPort) message.sender();
                int trackId = (int)port.config().get(VE.paramIo(1, 55));
                param = new KVSet().set(55, trackId);
                mObserverPool.notify(this, 4133, param);
                break;
            }
            case 4107:
            {
                // Key 5 is checked first, so a message carrying both ports adds only the output
                // port.
                DataPort port = (DataPort) param.get(5);
                if (port != null)
                {
                    mOutPorts.add(port);
                }
                else
                {
                    port = (DataPort) param.get(4);
                    if (port != null)
                    {
                        mInPorts.add(port);
                    }
                }
                break;
            }
            case 4117:
            {
                // Data goes to the first input port whose slot-0 track id matches, and it is
                // written nowhere when none matches.
                MediaData data = (MediaData) param.get(64);
                for (DataPort port : mInPorts)
                {
                    int trackId = (int) port.config().get(VE.paramIo(0, 55));
                    if (trackId == data.mTrackId)
                    {
                        port.writeData(data);
                        break;
                    }
                }
                break;
            }
            case 4135:
            {
                mObserverPool.notify(this, 4135, param);
                // After notifying observers, flag 16 is cleared on the message; the same happens
                // for 4144.
                message.disableFlag(16);
                break;
            }
            case 4144:
            {
                mObserverPool.notify(this, 4144, param);
                message.disableFlag(16);
                break;
            }
            case 4114:
            {
                onError(param);
                break;
            }
            case 4134:
            {
                MediaData data = (MediaData) param.get(64);
                // A single output port gets the data with no track check; otherwise the first port
                // with a matching output track id does.
                if (mOutPorts.size() == 1)
                {
                    mOutPorts.get(0).releaseData(data);
                }
                else
                {
                    for (DataPort port : mOutPorts)
                    {
                        int trackId = (int) port.config().get(VE.paramIo(1, 55));
                        if (trackId == data.mTrackId)
                        {
                            port.releaseData(data);
                            break;
                        }
                    }
                }
                break;
            }
            default:
            {
                int result = super.onMessageReceived(message);
                // The base result is still returned after the message is handed to the pipeline.
                if (result == -7 && null != mPipeLine)
                {
                    mPipeLine.asyncCommand(message);
                }
                return result;
            }
        }

        return 0;
    }

    @Override
    public int onTransformStatus(int from, KVSet opt)
    {
        // Status 3 runs setup, 2 or 8 moves an existing pipeline to 8 unless it is already there,
        // and 5 is pushed to every output port.
        if (from == 3)
        {
            return setup();

        }
        else if (from == 2 || from == 8)
        {
            if (null != mPipeLine && mPipeLine.status() != 8)
            {
                return mPipeLine.changeStatus(8, 0);
            }
        }
        else if (from == 5)
        {
            for (DataPort port : mOutPorts)
            {
                port.setStatus(5);
            }

        }
        return 0;
    }
}
