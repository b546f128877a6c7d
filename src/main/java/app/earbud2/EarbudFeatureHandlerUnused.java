/*
 * Picks a subtitle decoder for a track by matching its string field against eight MIME types, and
 * tells whether a format carries one of those same eight types, so any format that isTextSubtitle
 * accepts also gets a decoder from createDecoder. findByCode looks a ModeType up by its numeric
 * code, and createZeroRange packs float pairs into two longs for a new w_2 built around the given
 * list.
 */
package app.earbud2;

import app.bluetooth3.BleScanClient;
import app.core2.DispatchHolder;
import app.wrapper.ClientCertRequestAdapter;
import dvb.DvbSubtitleDecoder;
import java.util.Objects;
import java.util.List;
import android.view.View;
import androidx.compose.ui.graphics.w_2;
import androidx.core.view.r;
import app.mode.ModeType;
import ssa.SsaDecoder;
import subrip.SrtDecoder;
import subtitle.SubtitleDecoder;
import ttml.TtmlDecoder;
import tx3g.Tx3gDecoder;

/**
 * Functions of EarbudFeatureHandler that no file calls (the subtitle decoder factory role); they need
 * classes the tree lacks. Kept out of the build (left-out).
 */
final class EarbudFeatureHandlerUnused {

    private int kind;

    // subtitle.SubtitleDecoderFactory
    public SubtitleDecoder createDecoder(androidx.media3.common.TrackFormat format) {
        String str = format.m;
        List list = format.p;
        // A null str skips the switch, so both a null and an unlisted type end in the exception
        // below.
        if (str != null) {
            switch (str) {
                case "application/dvbsubs":
                    return new DvbSubtitleDecoder(list);
                case "application/pgs":
                    return new BleScanClient(4);
                case "application/x-mp4-vtt":
                    return new ClientCertRequestAdapter();
                case "text/vtt":
                    return new DispatchHolder(16);
                case "application/x-quicktime-tx3g":
                    return new Tx3gDecoder(list);
                case "text/x-ssa":
                    return new SsaDecoder(list);
                case "application/x-subrip":
                    return new SrtDecoder();
                case "application/ttml+xml":
                    return new TtmlDecoder();
            }
        }
        throw new IllegalArgumentException(StringUtils2.concat("Unsupported MIME type: ", str));
    }

    // subtitle.SubtitleDecoderFactory
    public boolean isTextSubtitle(androidx.media3.common.TrackFormat format) {
        String str = format.m;
        // Objects.equals accepts a null str and yields false, so a null type is reported here as
        // not handled, where createDecoder throws for it instead.
        return Objects.equals(str, "text/x-ssa")
                || Objects.equals(str, "text/vtt")
                || Objects.equals(str, "application/x-mp4-vtt")
                || Objects.equals(str, "application/x-subrip")
                || Objects.equals(str, "application/x-quicktime-tx3g")
                || Objects.equals(str, "application/pgs")
                || Objects.equals(str, "application/dvbsubs")
                || Objects.equals(str, "application/ttml+xml");
    }

    // The View constructor (kind 22): no file constructs it.
    private void createWithView(View view) {
        kind = 22;
        r rVar = new r(view);
        rVar.o = view;
    }

    public static ModeType findByCode(int i) {
        // A linear scan: if two modes share a code, the first in VALUES wins, and no match gives
        // null.
        for (ModeType modeType : ModeType.VALUES) {
            if (modeType.getCode() == i) {
                return modeType;
            }
        }
        return null;
    }

    // Each long packs two floats: the first in the high 32 bits, the second in the low 32 bits.
    public static w_2 createZeroRange(List list) {
        // The mask keeps the int's sign bits out of the high half. The first long holds 0.0f in
        // both halves; the second holds 0.0f in the high half and positive infinity in the low
        // half.
        long floatToRawIntBits = (Float.floatToRawIntBits(0.0f) & 4294967295L) | ((long) Float.floatToRawIntBits(0.0f) << 32);
        return new w_2(list, floatToRawIntBits, ((long) Float.floatToRawIntBits(0.0f) << 32) | (Float.floatToRawIntBits(Float.POSITIVE_INFINITY) & 4294967295L));
    }
}
