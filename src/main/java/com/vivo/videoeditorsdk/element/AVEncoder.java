/*
 * Provides the base element for encoders: it tracks a timeline offset and a single input port. Two
 * static helpers query the platform MediaCodecList over ALL_CODECS. changeKVSetContent stores id
 * 94 as the offset, attaches a port under id 4, and passes any other id to Element.
 */
package com.vivo.videoeditorsdk.element;

import util.LogHelper;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.text.TextUtils;

import com.vivo.videoeditorsdk.base.DataPort;
import com.vivo.videoeditorsdk.base.Element;
import com.vivo.videoeditorsdk.base.KVSet;
import com.vivo.videoeditorsdk.base.VE;

public class AVEncoder extends Element {
    protected long mTimelineOffset = 0;
    protected DataPort mInPort;
    protected DataPort mOutPort;
    protected long mInputTimeStamp = 0;
    protected long mOutputTimeStamp = 0;

    public AVEncoder(String name, int domain, int plugType) {
        super(VE.GetId(), name, 4, domain, plugType);
    }

    public static String getDolbyEecoderName(){
        // Stays empty when neither fixed codec name is present on the device.
        String name = "";
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] mInfos = mediaCodecList.getCodecInfos();
        // The loop does not break, so if both names are listed, the later one in codec-list order
        // is returned.
        for (MediaCodecInfo mInfo : mInfos) {
            if("c2.dolby.encoder.hevc".equals(mInfo.getName())||"c2.qti.dv.encoder".equals(mInfo.getName())){
                name = mInfo.getName();
                }
            }
            LogHelper.logConcat("DolbyEncoderName ", name, "AVEncoder");
            return name;
    }

    /*
   * check whether an encoder of the system supports the specified mime type
   * */
    public static boolean isSupportCodec(String mime) {
        boolean result = false;
        // A null or empty mime returns false before the codec list is built.
        if (TextUtils.isEmpty(mime)) return false;
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.ALL_CODECS);
        MediaCodecInfo[] mInfos = mediaCodecList.getCodecInfos();

        for (MediaCodecInfo mInfo : mInfos) {
            // Decoders are skipped, so a mime supported only for decoding gives false.
            if (!mInfo.isEncoder()) {
                continue;
            }
            String[] types = mInfo.getSupportedTypes();
            for (String type : types) {
                // The match ignores case and returns on the first encoder found; otherwise result
                // stays false.
                if (type.equalsIgnoreCase(mime)) {
                    return true;
                }
            }
        }
        return result;
    }

    @Override
    public int changeKVSetContent(KVSet config, int id, Object value) {
        if (id == 94) {
            mTimelineOffset = (long) value;
            LogHelper.appendAndLog(new StringBuilder("TimelineOffset:"), mName, mTimelineOffset);
        }  else if (id == 4) {
            DataPort port = (DataPort)value;
            if (port != null) {
                // Unlike the decoder, the encoder replaces mInFormat with the port's key 22 value
                // instead of merging in the codec type.
                mInFormat = ((KVSet)port.config()).get(22, 0);

                mInPort = port;
                mInPorts.add(port);

                port.setDataId(1, 0);
                port.setTimeUnit(1, 1000000L);
                // Both notification flags are true here, while the decoder passes false as the
                // second one.
                port.setAutoNotifyReadable(true, true);
                port.connect(1, this);
            }
        } else {
            return super.changeKVSetContent(config, id, value);
        }

        return 0;
    }
}
