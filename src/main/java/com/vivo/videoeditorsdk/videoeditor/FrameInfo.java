/*
 * Holds one frame: a byte buffer with its content type and size, an optional meta block, and a
 * per-instance string-keyed tag map for extra values. All fields are public, so callers may use
 * them directly or through the getters.
 */
package com.vivo.videoeditorsdk.videoeditor;

import com.vivo.videoeditorsdk.base.DataBlock;

import java.nio.ByteBuffer;
import java.util.HashMap;

public class FrameInfo {

    public ByteBuffer mContent;
    public int mContentType;
    public int mWidth;
    public int mHeight;
    public DataBlock mMeta;
    public final HashMap<String, Object> mTagMap = new HashMap<>();

    public FrameInfo() {
        // Starts with content type 11, the same default as FrameInfoOpts, and a zero size until
        // set.
        mContentType = 11;
        mWidth = 0;
        mHeight = 0;
    }

    public DataBlock getMeta() {
        return this.mMeta;
    }

    public HashMap<String, Object> getTagMap() {
        return this.mTagMap;
    }

    public void setMeta(DataBlock dataBlock) {
        this.mMeta = dataBlock;
    }

    @Override
    public String toString() {
        // Meta and tag map are not included in the text.
        return "FrameInfo{content:" + this.mContent + ", Type:" + this.mContentType + ", W:" + this.mWidth + ", H:" + this.mHeight + '}';
    }

    public static class FrameInfoOpts {
        public int contentType = 11;
        public boolean bComposition = true;

        public String toString() {
            return " type:" + this.contentType + ", bComposition:" + this.bComposition;
        }
    }
}
