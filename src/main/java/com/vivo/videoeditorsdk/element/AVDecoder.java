/*
 * Provides the shared base for decoder elements: it keeps the playback speed, speed curve, render
 * start, render range and port fields, and fills them from configuration updates.
 * changeKVSetContent handles a small set of ids itself and passes every other id to Element. When
 * an input port arrives under id 4, the port's own config supplies the codec type, speed, speed
 * curve and range. The port is then registered, set up for timing and notification, and connected
 * on side 1 to this element.
 */
package com.vivo.videoeditorsdk.element;

import util.LogHelper;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.SpeedZoneCurve;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;

import java.util.HashMap;

public abstract class AVDecoder extends Element {
    protected float mSpeed = 1.0f;;
    protected SpeedZoneCurve mZoneSpeedCurve = null;
    protected boolean mFileFlac = false;        //the audio is from flac file
    protected long mRenderStart = 0;            //render start time
    protected long mUpdatedStart = -1;
    protected long mRenderRangeStart = 0;       //render range start time
    protected long mRenderRangeEnd = Long.MAX_VALUE;//render range end time
    protected long mLatestTime = -1;
    protected DataPort mInPort;
    protected DataPort mOutPort;
    protected int mDecOutCount = 0;
    protected long mInputTimeStamp = -1;
    protected long mOutputTimeStamp = Long.MAX_VALUE;
    protected HashMap<Long, Long> mTimeStampMap = new HashMap<>();

    /**
     * Plain holder for the values given to the constructor; mOutputCount is not a constructor
     * argument and always starts at zero.
     */
    public class DataSegment {
        long mFirstTime;
        long mStartTime;
        long mEndTime;
        int mDataCount;
        boolean mLast;
        boolean mNeedNotify;

        int mOutputCount;
        public DataSegment(long firstTime, long startTime, long endTime,
                int dataCount, boolean last, boolean needNotify) {
            mFirstTime = firstTime;
            mStartTime = startTime;
            mEndTime = endTime;
            mDataCount = dataCount;
            mOutputCount = 0;
            mLast = last;
            mNeedNotify = needNotify;
        }
    }

    public AVDecoder(String name, int domain, int plugType) {
        // The kind code 3 and the extra flag 8 are combined with the caller's domain before
        // reaching Element.
        super(VE.GetId(), name, 3, domain | VE.flagMake(8), plugType);
    }

    @Override
    public int changeKVSetContent(KVSet config, int id, Object value) {
        // Id 25 casts without a type check, so a value that is not a Float throws
        // ClassCastException, while ids 98 and 97 silently ignore values of the wrong type.
        if (id == 25) {
            mSpeed = (float) value;
        } else if (id == 98 && value instanceof Boolean) {
            mFileFlac = (boolean) value;
        } else if (id == 97 && value instanceof SpeedZoneCurve) {
            mZoneSpeedCurve = (SpeedZoneCurve) value;
        } else if (id == 43) {
            long[] range = (long[]) value;
            // A null range keeps the previous bounds, but the range is still logged.
            if (range != null) {
                mRenderRangeStart = range[0];
                mRenderRangeEnd = range[1];
            }

            Logger.i(mName, "input range:[" + mRenderRangeStart + "," + mRenderRangeEnd + "]");
        } else if (id == 33) {
            mRenderStart = (long) value;
            LogHelper.appendAndLog(new StringBuilder("RenderStart:"), mName, mRenderStart);
        } else if (id == 4) {
            DataPort port = (DataPort)value;
            if (port != null) {
                // Only the codec type from the port's key 22 is merged into mInFormat, so the
                // other bits of mInFormat are kept.
                mInFormat = VE.setCodecType(mInFormat, ((KVSet)port.config()).get(22, 0));
                mInPorts.add(port);
                mInPort = port;
                KVSet petrify = ((KVSet) port.config().get(VE.paramIo(1, 6)));
                // The port's nested config overrides the speed and curve, and the current field
                // values serve as fallbacks when it lacks them.
                mSpeed = petrify.get(25, mSpeed);
                mZoneSpeedCurve = petrify.get(97, mZoneSpeedCurve);
                long[] range = (long[]) port.config().get(43);
                // A range in the port config replaces any range set earlier through id 43.
                if (range != null) {
                    mRenderRangeStart = range[0];
                    mRenderRangeEnd = range[1];
                }

                Logger.i(mName, "input range:[" + mRenderRangeStart + "," + mRenderRangeEnd + "]");

                // Side 1 uses data id 0 and a 1000000L time unit, matching the units the encoder
                // and muxer set on their inputs.
                port.setDataId(1, 0);
                port.setTimeUnit(1, 1000000L);
                port.setAutoNotifyReadable(true, false);
                port.connect(1, this);
            }
        } else {
            // Ids not handled above return Element's result; each id handled here returns 0.
            return super.changeKVSetContent(config, id, value);
        }

        return 0;
    }
}
