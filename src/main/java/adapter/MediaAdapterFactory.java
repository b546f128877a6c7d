package adapter;

import codec.CodecAdapter;
import codec.CodecAdapterFactory;
import codec.CodecConfiguration;
import codec.CodecThreadSupplier;
import codec.SynchronousCodecAdapterFactory;

import media.MimeTypeUtil;

import timing.HandlerUtil;
import timing.Assertions2;

import android.content.Context;

import androidx.compose.material.ripple.m_2;

import app.grid.GridLayout;
import app.grid3.BreakPoint;

import com.bumptech.glide.d_2;
import com.torviria.core.utils.l_2;

import java.io.IOException;

public final class MediaAdapterFactory implements AdapterFactory, CodecAdapterFactory {
    public Context context;

    @Override // codec.CodecAdapterFactory
    public CodecAdapter c(CodecConfiguration configuration) throws IOException {
        CodecThreadSupplier firstSupplier;
        CodecThreadSupplier secondSupplier;
        // Below API 23 the synchronous adapter is always used, and from 31 the asynchronous one.
        // In between, only API 28 or later with the TV-screen feature goes asynchronous; a null
        // context means synchronous.
        int i = HandlerUtil.sdkInt;
        if (i < 23) {
            return new SynchronousCodecAdapterFactory().c(configuration);
        }
        if (i < 31) {
            Context context = this.context;
            if (context == null || i < 28 || !context.getPackageManager().hasSystemFeature("com.amazon.hardware.tv_screen")) {
                return new SynchronousCodecAdapterFactory().c(configuration);
            }
        }
        int trackType = MimeTypeUtil.getTrackType(configuration.format.mimeType);
        Assertions2.log("DMCodecAdapterFactory", "Creating an asynchronous MediaCodec adapter for track type " + HandlerUtil.getTrackTypeString(trackType));
        // Both thread suppliers share the track type and differ only by 0 and 1.
        firstSupplier = new CodecThreadSupplier(trackType, 0);
        secondSupplier = new CodecThreadSupplier(trackType, 1);
        m_2 asyncFactory = new m_2();
        asyncFactory.a = firstSupplier;
        asyncFactory.b = secondSupplier;
        return asyncFactory.c(configuration);
    }

    @Override // adapter.AdapterFactory
    public GridLayout createSpringAdapter(int value, BreakPoint breakPoint) {
        int windowWidth;
        Context context = this.context;
        // Without an attached context the width comes from d_2.r alone.
        if (context == null) {
            windowWidth = d_2.r(value);
        } else {
            windowWidth = d_2.s(context, value);
        }
        // Logs only when l_2.a is set; the returned layout is the same either way.
        if (l_2.a) {
            androidx.activity.b_2.C(androidx.activity.b_2.v(value, windowWidth, "value=", ",windowWidth", ",level=").append(breakPoint.level)
                    .append(",maxWindowWidth=").append(breakPoint.value).append(",column=").append(breakPoint.column).append(",gutter=")
                    .append(breakPoint.gutter).append(",margin=").append(breakPoint.margin).append(",cardMargin"), breakPoint.columnValue, "SpringLayoutAdapter");
        }
        return new GridLayout(windowWidth, breakPoint.level, breakPoint.value, breakPoint.column, breakPoint.gutter, breakPoint.margin, breakPoint.columnValue);
    }

    @Override // adapter.AdapterFactory
    public void attachContext(Context context) {
        // Used by codec selection and width lookup; null keeps both on their context-free paths.
        this.context = context;
    }
}
