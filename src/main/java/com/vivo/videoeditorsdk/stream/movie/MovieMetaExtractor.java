/*
 * Reads per-frame metadata from the first track whose MIME type is application/basic-meta and
 * builds one MovieMeta.VideoFrame per sample through the MovieManager's basic stream. The
 * constructor selects that track and stores a base time in mTimeOffset. findNext and seekTo
 * position the extractor at times shifted by that offset. getFrame then reads the current sample
 * and walks its bytes, guided by a big-endian data-flag word in the sample and by the caller's
 * flags, copying the requested blocks into the frame and skipping the rest. The last frame built
 * is cached in mCurrentFrame and returned when a later read fails; after release every read
 * returns false, -1 or null.
 */
package com.vivo.videoeditorsdk.stream.movie;

import android.graphics.Rect;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.SystemClock;

import com.vivo.videoeditorsdk.base.DataBlockList;
import com.vivo.videoeditorsdk.base.VE;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.utils.MediaUtils;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class MovieMetaExtractor {
    private static final String TAG = "MovieMetaExtractor";
    /**
     * Set once a frame with a lot rectangle has added the shared VideoObject to the basic stream's
     * object list, so later frames look that object up instead of adding a second one. Cleared
     * when a portrait-requested frame carries no rectangle.
     */
    private boolean trackingObject;

    /**
     * Values passed to VE.flagIsOn together with getFrame's flags argument; each one asks getFrame
     * to copy a block into the frame instead of stepping over it.
     */
    public static final int FLAG_VIDEO_FRAME_MOVIE_PORTRAIT = 1;
    public static final int FLAG_VIDEO_FRAME_DEPTH = 2;
    public static final int FLAG_VIDEO_FRAME_LENS_FLARE = 3;
    public static final int FLAG_VIDEO_FRAME_FACE_INFO = 4;
    public static final int FLAG_VIDEO_FRAME_EIS_GRID = 5;
    public static final int FLAG_V3_SKIN_MAP = 6;
    public static final int FLAG_TOUCH_INFO = 7;
    public static final int FLAG_MTK_REFOCUS_INFO = 8;

    private MediaExtractor mExtractor;
    private MovieManager mMovieManager;
    /**
     * Sample time read after the constructor's single advance. It is added to caller times in
     * findNext and seekTo and subtracted from the time stored in each frame, so callers work in
     * times relative to that sample.
     */
    private long mTimeOffset;

    /**
     * Last frame produced by getFrame, including partly filled frames from early exits; returned
     * again when a later getFrame call fails.
     */
    private MovieMeta.VideoFrame mCurrentFrame;

    /**
     * If either argument is null or the file can't be opened, mExtractor stays null. If no meta
     * track exists, mMovieManager stays null. In both cases getFrame refuses to read.
     */
    public MovieMetaExtractor(String path, MovieManager movieManager) {
        // The do/while(false) lets each failed check leave through break without nested ifs.
        do {
            if (movieManager == null) {
                break;
            }

            if (path == null) {
                break;
            }

            mExtractor = MediaUtils.createExtractor(path);
            if (mExtractor == null) {
                break;
            }

            int metaTrackIndex = -1;
            for (int i = 0; i < mExtractor.getTrackCount(); i++) {
                MediaFormat format = mExtractor.getTrackFormat(i);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "format is " + format);
                }

                String mime = format.getString(MediaFormat.KEY_MIME);
                // Only the first matching track is used; the loop stops there.
                if (mime.equals("application/basic-meta")) {
                    metaTrackIndex = i;
                    break;
                }
            }

            if (metaTrackIndex < 0) {
                break;
            }

            // Selection has to come before advance and getSampleTime, or those calls would not
            // report this track's samples.
            mExtractor.selectTrack(metaTrackIndex);

            // To get base meta time offset
            mExtractor.advance();

            // On a track with no further samples, MediaExtractor returns -1 here, so the offset
            // becomes -1.
            mTimeOffset = mExtractor.getSampleTime();
            mMovieManager = movieManager;
            Logger.i(TAG, "init" + " mTimeOffset:" + mTimeOffset + " path:" + path + " metaTrackId:" + metaTrackIndex);
        } while (false);
    }

    /**
     * Frees the extractor; afterwards no frames are read.
     */
    public void release() {
        if (mExtractor != null) {
            mExtractor.release();
            mExtractor = null;
        }
        mMovieManager = null;
        mCurrentFrame = null;
    }

    /**
     * Always reports failure; the extractor is never moved backwards.
     */
    public boolean previous() {
        return false;
    }

    /**
     * Returns MediaExtractor.advance's result, which is false once no more samples remain.
     */
    public boolean next() {
        if (mExtractor == null) {
            return false;
        }
        return mExtractor.advance();
    }

    /**
     * Moves only forward, stopping at the first sample that lies within offset of the target.
     * Returns false for a negative target, at end of stream, or when the current sample is already
     * later than the target. Example: mTimeOffset 1000, timeStamp 33000 and offset 5000 give a
     * target of 34000. A sample at 20000 (delta 14000) is skipped, and a sample at 30000 (delta
     * 4000) stops the loop, which returns true.
     */
    public boolean findNext(long timeStamp, long offset, int flags) {
        // The offset is applied before the null check. A target that is still negative after the
        // shift is rejected below.
        timeStamp += mTimeOffset;
        if (mExtractor == null) {
            return false;
        }

        if (timeStamp < 0) {
            return false;
        }

        long sampleTime = mExtractor.getSampleTime();
        if (sampleTime < 0) {
            Logger.i(TAG, "findNext eos, identify:" + timeStamp + " sampleTime:" + sampleTime);
            return false;
        }

        if (VE.inTimeRange(sampleTime, timeStamp, offset)) {
            return true;
        }

        // A sample ahead of the target is left in place and reported as a miss; only seekTo can
        // move back to it.
        if (sampleTime > timeStamp) {
            return false;
        }

        // The loop also ends when getSampleTime drops to -1 at end of stream or reaches 0. True is
        // returned whichever way the loop ends.
        while (sampleTime > 0) {
            long delta = timeStamp - sampleTime;
            if (delta > offset) {
                mExtractor.advance();
                sampleTime = mExtractor.getSampleTime();

            } else {
                break;
            }
        }
        Logger.i(TAG, "findNext identify:" + timeStamp + " sampleTime:" + sampleTime);
        return true;
    }

    /**
     * Jumps to a sync sample near the shifted time, then steps forward until VE.inTimeRange
     * accepts the sample. Returns false if the extractor is gone, the time is negative, or the
     * sync sample lands more than offset after the target. Example: timeStamp 40000 with
     * mTimeOffset 1000 gives a target of 41000; with offset 5000, a sync sample at 50000 is 9000
     * late, so the call fails.
     */
    public boolean seekTo(long timeStamp, long offset) {
        if (mExtractor != null && timeStamp >= 0) {
            boolean result = false;
            do {
                timeStamp += mTimeOffset;
                // SEEK_TO_CLOSEST_SYNC may land before or after the target, which is why both the
                // lateness check and the forward walk follow.
                mExtractor.seekTo(timeStamp, MediaExtractor.SEEK_TO_CLOSEST_SYNC);
                result = true;

                long sampleTime = mExtractor.getSampleTime();
                long sampleSize = mExtractor.getSampleSize();
                Logger.i(TAG, "seekTo timeStamp:" + timeStamp + " sampleTime:" + sampleTime);

                if (sampleTime - timeStamp > offset) {
                    result = false;
                    break;
                }

                // Stops at end of stream, where size and time become -1, and still returns true in
                // that case.
                while (sampleSize > 0 && sampleTime > 0) {
                    if (!VE.inTimeRange(sampleTime, timeStamp, offset)) {
                        mExtractor.advance();
                        sampleTime = mExtractor.getSampleTime();
                        sampleSize = mExtractor.getSampleSize();
                    } else {
                        break;
                    }
                }
            } while (false);

            return result;
        }
        return false;
    }

    /**
     * Returns -1 after release, the same value MediaExtractor uses at end of stream.
     */
    public long getSampleTime() {
        if (mExtractor != null) {
            return mExtractor.getSampleTime();
        }
        return -1;
    }

    public MovieMeta.VideoFrame getCurrentFrame() {
        return mCurrentFrame;
    }

    /**
     * Parses the current sample without advancing the extractor, so two calls with no next()
     * between them parse the same sample again. Any exception, such as a read past the buffer
     * limit or BufferUnderflowException from checkRemaining, is logged. The frame from this call
     * is then dropped and the previously cached frame is returned.
     */
    public MovieMeta.VideoFrame getFrame(int flags) {
        try {
            do {
                long startTime = SystemClock.elapsedRealtime();
                if (mExtractor == null || mMovieManager == null) {
                    Logger.e(TAG, "getFrame failed, mExtractor or mMovieManager is null!");
                    break;
                }

                long timeStamp = mExtractor.getSampleTime();
                long sampleSize = mExtractor.getSampleSize();
                if (sampleSize <= 0) {
                    Logger.w(TAG, "getFrame" + " maybe eos, flags:" + flags + " sampleSize:" + sampleSize + " sampleTimeStamp:" + timeStamp);
                    break;
                }

                // The buffer's capacity must be at least the sample size, or readSampleData
                // throws.
                final int bufferSize = VE.align((int) sampleSize, 1024);
                ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
                // Native order only affects the getInt and getFloat calls. The flag word and the
                // depth length are assembled from single bytes, and the lot fields are
                // byte-swapped after getInt.
                buffer.order(ByteOrder.nativeOrder());
                byte[] reverse;

                int size = mExtractor.readSampleData(buffer, 0);
                if (size <= 0) {
                    Logger.w(TAG, "getFrame" + " maybe eos, flags:" + flags + " size:" + size + " sampleTimeStamp:" + timeStamp);
                    break;
                }

                // The frame comes from the basic stream's factory. Its time, stored under 32768,
                // is the sample time minus mTimeOffset.
                MovieMeta.VideoFrame videoFrame =
                        (MovieMeta.VideoFrame) mMovieManager.getBasicStream()
                                .create(1024001);
                videoFrame.set(
                        32768,
                        timeStamp - mTimeOffset);
                int dataFlags = 0;


                // Two sample layouts exist. Outside full-beauty mode the sample begins with the
                // portrait block that parseMoviePortraitMeta consumes. Otherwise it begins
                // directly with the data-flag word.
                if (!mMovieManager.getBasicStream().isFullBeauty()) {
                    parseMoviePortraitMeta(flags, timeStamp, buffer, videoFrame, null);

                    DataBlockList objectPositionList = null;
                    if (buffer.hasRemaining()) {
                        byte[] bytes4 = new byte[4];
                        buffer.get(bytes4);
                        // Big-endian assembly: the bytes 00 00 01 90 give 0x190, which is 400.
                        dataFlags = ((bytes4[0] & 0xFF) << 24) | ((bytes4[1] & 0xFF) << 16) |
                                ((bytes4[2] & 0xFF) << 8) | (bytes4[3] & 0xFF);
                        videoFrame.set(32813, dataFlags);
                        if (Logger.getIsDebug()) {
                            Logger.d(TAG, "getFrame dataFlags " + Arrays.toString(bytes4) + " frameFlags " + dataFlags);
                        }

                        // These eight bytes are consumed only so that the later blocks line up;
                        // their content is logged and nothing else.
                        reverse = new byte[8];
                        buffer.get(reverse);
                        if (Logger.getIsDebug()) {
                            Logger.d(TAG, "getFrame reverse " + Arrays.toString(reverse));
                        }

                        // Starts as "no object" (code -1, no rectangle) and stays that way unless
                        // parseLotInfo reads a rectangle with a positive edge.
                        MovieMeta.ObjectPosition lotObject = (MovieMeta.ObjectPosition) mMovieManager
                                .getBasicStream().create(1024002);
                        lotObject.mObjectCode = -1L;
                        lotObject.mObjectRect = null;
                        // Versions 2 and 4 go straight to the lot info and use parseFaceInfo.
                        // Every other version first carries the fixed and optional blocks skipped
                        // below.
                        if (mMovieManager.getBasicStream().mInProgramVersion != 2 &&
                                mMovieManager.getBasicStream().mInProgramVersion != 4) {
                            if (Logger.getIsDebug()) {
                                Logger.d(TAG, "getFrame hashCode:" + videoFrame.hashCode() + " timeStamp:" + timeStamp);
                            }

                            // skip the fixed-size blocks that precede the optional data
                            buffer.position(buffer.position() + 68);

                            // Each skip length must match the size of the block in the sample. A
                            // wrong length shifts every field read after it.
                            if (VE.flagIsOn(dataFlags, 3)) {
                                buffer.position(buffer.position() + 48);
                            }

                            if (VE.flagIsOn(dataFlags, 0)) {
                                buffer.position(buffer.position() + 2560);
                            }

                            if (VE.flagIsOn(dataFlags, 1)) {
                                buffer.position(buffer.position() + 14739);
                            }

                            // The lens flare block is 8 bytes. It is copied when requested and
                            // stepped over otherwise.
                            if (VE.flagIsOn(dataFlags, 2)) {
                                if (VE.flagIsOn(flags, FLAG_VIDEO_FRAME_LENS_FLARE)) {
                                    byte[] lenFlareInfo = new byte[8];
                                    buffer.get(lenFlareInfo);
                                    videoFrame.set(32865, lenFlareInfo);

                                    if (Logger.getIsDebug()) {
                                        Logger.d(TAG, "getFrame lensflare " + Arrays.toString(lenFlareInfo));
                                    }
                                } else {
                                    buffer.position(buffer.position() + 8);
                                }
                            }

                            // The skin map length counts its own 4-byte prefix. A copy rewinds 4
                            // bytes and takes the whole block; a skip moves the remaining length
                            // minus 4. Example: a length of 100 copies 100 bytes starting at the
                            // prefix, or skips the 96 bytes after it.
                            if (buffer.hasRemaining()) {
                                int skinMapLength = 0;
                                skinMapLength = buffer.getInt();
                                // A length of zero or below consumes only the 4-byte prefix.
                                if (skinMapLength > 0) {
                                    if (VE.flagIsOn(flags, FLAG_V3_SKIN_MAP)) {
                                        buffer.position(buffer.position() - 4);
                                        // The check runs after the rewind, so it covers the full
                                        // block including the prefix.
                                        checkRemaining(buffer, skinMapLength);
                                        byte[] segmentSkinMap = new byte[skinMapLength];
                                        buffer.get(segmentSkinMap);
                                        videoFrame.set(32862, segmentSkinMap);
                                        if (Logger.getIsDebug()) {
                                            Logger.d(TAG, "buildV3ExternMetadata skinMapLength:" + skinMapLength + " segmentSkinMap:" + Arrays.toString(segmentSkinMap));
                                        }
                                    } else {
                                        buffer.position(buffer.position() + skinMapLength - 4);
                                    }
                                }
                                if (Logger.getIsDebug()) {
                                    Logger.d(TAG, "getFrame skinMapLength is " + skinMapLength);
                                }
                            }

                            parseLotInfo(dataFlags, buffer, videoFrame, lotObject);

                            // The grid block is a fixed 1904 bytes. If fewer bytes remain when it
                            // is requested, the frame built so far is cached and returned, and the
                            // later blocks and the portrait object step are not processed.
                            if (VE.flagIsOn(dataFlags, 5)) { //for eis grid
                                if (VE.flagIsOn(flags, FLAG_VIDEO_FRAME_EIS_GRID)) {
                                    if (buffer.remaining() < 1904) {
                                        Logger.e(TAG, "getFrame invalid eis grid, remaining:" + buffer.remaining());
                                        mCurrentFrame = videoFrame;
                                        return videoFrame;
                                    }
                                    byte[] eisGridData = new byte[1904];
                                    buffer.get(eisGridData);
                                    videoFrame.set(32879, eisGridData);

                                    if (Logger.getIsDebug()) {
                                        Logger.d(TAG, "getFrame eisGrid:" + Arrays.toString(eisGridData));
                                    }
                                } else {
                                    // Moving the position past the buffer limit throws
                                    // IllegalArgumentException, which the outer catch handles.
                                    buffer.position(buffer.position() + 1904);
                                }
                            }

                            // Block layout: a tafFlags int, a count int limited to 0..10, 4 more
                            // bytes when the count is positive, 24 bytes per object, and 20
                            // trailing bytes when tafFlags is 1. Example: 2 objects with tafFlags
                            // 1 take 8+4+48+20 = 80 bytes.
                            if (VE.flagIsOn(dataFlags, 6)) {
                                int tafFlags = buffer.getInt();
                                int objectCount = buffer.getInt();
                                if (objectCount > 10 || objectCount < 0) {
                                    Logger.e(TAG, "getFrame objectCount over max num! objectCount:" + objectCount);
                                    mCurrentFrame = videoFrame;
                                    return videoFrame;
                                }

                                if (objectCount > 0) {
                                    buffer.position(buffer.position() + 4);
                                }
                                buffer.position(buffer.position() + objectCount * 24);
                                if (Logger.getIsDebug()) {
                                    Logger.d(TAG, "getFrame objectCount:" + objectCount + " tafFlags:" + tafFlags);
                                }

                                if (tafFlags == 1) {
                                    buffer.position(buffer.position() + 20);
                                }
                            }

                            // Face block: a count int limited to 0..10, then 20 bytes per face. A
                            // copy includes the count, so 3 faces give a 64-byte array.
                            if (VE.flagIsOn(dataFlags, 7)) {
                                int faceNum = buffer.getInt();
                                if (faceNum > 10 || faceNum < 0) {
                                    Logger.e(TAG, "getFrame faceNum over max num! faceNum:" + faceNum);
                                    mCurrentFrame = videoFrame;
                                    return videoFrame;
                                }

                                if (VE.flagIsOn(flags, FLAG_VIDEO_FRAME_FACE_INFO)) {
                                    int length = 4 + 20 * faceNum;
                                    byte[] faceInfo = new byte[length];
                                    buffer.position(buffer.position() - 4);
                                    buffer.get(faceInfo);
                                    videoFrame.set(
                                            32880,
                                            faceInfo);
                                    videoFrame.set(
                                            32881, faceNum);
                                    if (Logger.getIsDebug()) {
                                        Logger.d(TAG, "getFrame faceNum:" + faceNum + " faceInfo:" + Arrays.toString(faceInfo));
                                    }

                                } else {
                                    int skip = 20 * faceNum;
                                    buffer.position(buffer.position() + skip);
                                }
                            }

                            // The touch block size includes its 4-byte prefix. A missing size or
                            // one of zero or below ends parsing early and returns the partial
                            // frame.
                            if (VE.flagIsOn(dataFlags, 8)) {

                                if (buffer.remaining() > 0) {
                                    int metaSize = buffer.getInt();
                                    if (Logger.getIsDebug()) {
                                        Logger.d(TAG, "getFrame touchInfo metaSize:" + metaSize);
                                    }

                                    if (metaSize <= 0) {
                                        Logger.e(TAG, "getFrame moviePortraitMetaTouchInfo:" + metaSize);
                                        mCurrentFrame = videoFrame;
                                        return videoFrame;
                                    }

                                    if (VE.flagIsOn(flags, FLAG_TOUCH_INFO)) {
                                        buffer.position(buffer.position() - 4);
                                        checkRemaining(buffer, metaSize);
                                        byte[] touchInfo = new byte[metaSize];
                                        buffer.get(touchInfo);
                                        if (Logger.getIsDebug()) {
                                            Logger.d(TAG, "getFrame touchInfo:" + Arrays.toString(touchInfo));
                                        }
                                        videoFrame.set(32882,
                                                touchInfo);
                                    } else {
                                        buffer.position(buffer.position() - 4 + metaSize);
                                    }

                                } else {
                                    Logger.e(TAG, "getFrame no moviePortraitMetaTouchInfo");
                                    mCurrentFrame = videoFrame;
                                    return videoFrame;
                                }
                            }

                            // Orientation, zoom and per-frame blocks follow in this fixed order.
                            // Each is read only if its data flag is set and bytes remain.
                            parseOrientationInfo(dataFlags, buffer, videoFrame);
                            parseZoomInfo(dataFlags, buffer, videoFrame);
                            parsePerFrameInfo(dataFlags, buffer, videoFrame);
                        } else {
                            parseLotInfo(dataFlags, buffer, videoFrame, lotObject);
                            // On an out-of-range face count, parseFaceInfo has already cached the
                            // frame, so it is returned as it stands.
                            if (!parseFaceInfo(flags, dataFlags, buffer, videoFrame)) {
                                return videoFrame;
                            }
                            parseOrientationInfo(dataFlags, buffer, videoFrame);
                            parseZoomInfo(dataFlags, buffer, videoFrame);
                            parsePerFrameInfo(dataFlags, buffer, videoFrame);
                        }

                        // When a lot rectangle was read, the lot object is attached to this frame
                        // under the code of one shared VideoObject. That object is created once,
                        // stamped with the current raw sample time, and reused while consecutive
                        // frames keep a rectangle.
                        if (VE.flagIsOn(flags, FLAG_VIDEO_FRAME_MOVIE_PORTRAIT)) {
                            if (lotObject.mObjectRect != null) {
                                MovieMeta.VideoObject lotObj = null;
                                if (!trackingObject) {
                                    lotObj = (MovieMeta.VideoObject)
                                            mMovieManager.getBasicStream().create(1024006);
                                    lotObj.set(32798, MovieMeta.makeObjectCode(2147483646, 2147483646));
                                    lotObj.set(32793, 2147483646);

                                    lotObj.set(32768, timeStamp);
                                    mMovieManager.getBasicStream().getVideoObjectList().add(lotObj);
                                    Logger.i(TAG, "getFrame start lot objId:2147483646 version:" + lotObject.mObjectCode);
                                    trackingObject = true;
                                } else {
                                    // If the list no longer holds the shared object, lotObj is
                                    // null and the lot object is not attached to this frame.
                                    lotObj = (MovieMeta.VideoObject) mMovieManager.getBasicStream()
                                            .getVideoObjectList()
                                            .get(MovieMeta.makeObjectCode(2147483646, 2147483646));
                                }

                                if (Logger.getIsDebug()) {
                                    Logger.d(TAG, "getFrame lotObject " + lotObject + " lotObject.mObjectCode " + lotObject.mObjectCode);
                                }

                                if (lotObj != null) {
                                    long objectCode = lotObj.getObjectCode();
                                    lotObject.setTop(videoFrame);
                                    lotObject.set(32798, objectCode);
                                    objectPositionList = videoFrame.getObjectPositionList();
                                    objectPositionList.add(lotObject);
                                }
                            } else {
                                // Resetting the flag makes the next frame that has a rectangle
                                // create and add a new shared object.
                                if (trackingObject) {
                                    trackingObject = false;
                                    Logger.i(TAG, "getFrame finished lot objId:2147483647");
                                }
                            }
                        }

                    }

                    // Key 32771 is set only when the lot object was attached above; it receives
                    // the size of the frame's position list.
                    if (objectPositionList != null) {
                        videoFrame.set(32771,
                                objectPositionList.size());
                    }

                } else {
                    // Full-beauty layout: the flag word, then faces, orientation and the block for
                    // flag 13, with no portrait, lot or zoom data.
                    dataFlags = parseDataFlag(buffer, videoFrame);
                    if (!parseFaceInfo(flags, dataFlags, buffer, videoFrame)) {
                        return videoFrame;
                    }

                    if (VE.flagIsOn(dataFlags, 9)) {
                        if (buffer.hasRemaining()) {
                            int orientation = buffer.getInt();
                            videoFrame.set(32883, orientation);
                            if (Logger.getIsDebug()) {
                                Logger.d(TAG, "getFrame orientation:" + orientation);
                            }
                        }
                    }

                    if (VE.flagIsOn(dataFlags, 13)) {
                        if (buffer.hasRemaining()) {
                            // As with the skin map, this size counts its own prefix. The check
                            // therefore runs after the 4-byte rewind, and the copy includes the
                            // prefix.
                            int beautyModRetSz = buffer.getInt();
                            if (beautyModRetSz > 0) {
                                buffer.position(buffer.position() - 4);
                                checkRemaining(buffer, beautyModRetSz);
                                byte[] mBeautyModRetData = new byte[beautyModRetSz];
                                buffer.get(mBeautyModRetData);
                                videoFrame.set(32886, mBeautyModRetData);
                            } else {
                                Logger.e(TAG, "getFrame beautyModRetSz error:" + beautyModRetSz);
                            }
                        }
                    }
                }

                // Only a full parse reaches this point. Early returns cache the partial frame
                // themselves, while a break or exception leaves the previous cache unchanged.
                mCurrentFrame = videoFrame;
                Logger.i(TAG, "getFrame" + " flags:" + flags + " cost:" + (SystemClock.elapsedRealtime() - startTime) + " ms, videoFrame:" + mCurrentFrame);

                return videoFrame;
            } while (false);
        } catch (Exception e) {
            Logger.w(TAG, "getFrame failed! " + e);
        }

        // Reached after a break or an exception. It returns the frame from an earlier call, or
        // null if none exists.
        return mCurrentFrame;
    }

    /**
     * The portrait block is read from absolute offset 32: an object count, a tracking word, then
     * 24 bytes per object (four rectangle ints, a type and an id). Unless the portrait version is
     * 6, a little-endian depth length and that many depth bytes follow. Afterwards the position
     * sits just past the portrait block, where getFrame expects the flag word.
     */
    private void parseMoviePortraitMeta(int flags, long timeStamp, ByteBuffer buffer, MovieMeta.VideoFrame videoFrame, DataBlockList objectPositionList) {
        DataBlockList bokehRectList = null;
        int bokehObjectNumber = 0;
        if (VE.flagIsOn(flags, FLAG_VIDEO_FRAME_MOVIE_PORTRAIT)) {
            // The position is set absolutely, so the first 32 bytes are never read.
            buffer.position(32);
            bokehObjectNumber = buffer.getInt();

            // tracking flag, not used here
            buffer.getInt();
            bokehRectList = videoFrame.getObjectPositionList();
            Rect objectRect = null;
            // A count of zero or below reads no entries, leaving only the 8 header bytes consumed.
            if (bokehObjectNumber > 0) {
                for (int j = 0; j < bokehObjectNumber; j++) {
                    if (objectRect == null) {
                        objectRect = new Rect();
                    }
                    objectRect.left = buffer.getInt();
                    objectRect.top = buffer.getInt();
                    objectRect.right = buffer.getInt();
                    objectRect.bottom = buffer.getInt();

                    int objectType = buffer.getInt();
                    int trackingId = buffer.getInt();

                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "getFrame objectRect " + objectRect + " objectType " + objectType + " objectId " + trackingId);
                    }

                    // Entries with a negative id or type are consumed but not stored. Their Rect
                    // is reused by the next entry because objectRect keeps its value.
                    if (trackingId < 0 || objectType < 0) {
                        continue;
                    }

                    final MovieMeta.ObjectPosition objectPosition =
                            (MovieMeta.ObjectPosition) videoFrame
                                    .create(bokehRectList.getTag());
                    objectPosition.set(32798,
                            MovieMeta.makeObjectCode(trackingId, objectType));
                    objectPosition.set(32794, objectRect);
                    bokehRectList.add(objectPosition);
                    // The stored position now holds this Rect, so the next entry must get a fresh
                    // one.
                    objectRect = null;
                }
            }
        } else {
            buffer.position(32);
            bokehObjectNumber = buffer.getInt();
            buffer.getInt();
            if (bokehObjectNumber > 0) {
                // Each object takes 24 bytes; for example, 3 objects skip 72 bytes.
                int skip = 24 * bokehObjectNumber;
                buffer.position(buffer.position() + skip);
            }
        }

        // Version 6 samples have no depth block.
        if (mMovieManager.getMoviePortraitVersion() != 6) {
            byte[] bytes = new byte[4];
            buffer.get(bytes);
            // depth length is stored little-endian
            final int depthLength = ((bytes[3] & 0xFF) << 24) | ((bytes[2] & 0xFF) << 16) |
                    ((bytes[1] & 0xFF) << 8) | (bytes[0] & 0xFF);
            if (Logger.getIsDebug()) {
                Logger.d(TAG, "getFrame depthLength " + Arrays.toString(bytes) + " length " + depthLength);
            }

            // The copied depth array includes the 4-byte length. For example, depthLength 16 gives
            // a 20-byte array, while the check before the rewind covers only the 16 data bytes.
            if (VE.flagIsOn(flags, FLAG_VIDEO_FRAME_DEPTH)) {
                if (depthLength > 0) {
                    checkRemaining(buffer, depthLength);
                    byte[] depthByte = new byte[depthLength + 4];
                    buffer.position(buffer.position() - 4);
                    buffer.get(depthByte);
                    videoFrame.set(
                            32869, depthByte);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "getFrame depthSerial " + Arrays.toString(depthByte));
                    }
                }
            } else {
                if (depthLength > 0) {
                    buffer.position(buffer.position() + depthLength);
                }
            }
        }
    }

    /**
     * Throws when length is negative or larger than what remains. getFrame's catch turns this into
     * returning the previously cached frame.
     */
    private static void checkRemaining(ByteBuffer buffer, int length) {
        if (length < 0 || length > buffer.remaining()) {
            throw new BufferUnderflowException();
        }
    }

    /**
     * The zoom ratio is a float read in the buffer's native order, stored only if flag 10 is set
     * and bytes remain.
     */
    private void parseZoomInfo(int dataFlags, ByteBuffer buffer, MovieMeta.VideoFrame videoFrame) {
        if (VE.flagIsOn(dataFlags, 10)) {

            if (buffer.hasRemaining()) {
                float zoomRatio = buffer.getFloat();
                videoFrame.set(32884, zoomRatio);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "buildV3ExternMetadata zoomRatio:" + zoomRatio);
                }
            }
        }
    }

    /**
     * Unlike the skin map and touch blocks, this size excludes its own 4-byte prefix, so exactly
     * size bytes follow it and are copied.
     */
    private void parsePerFrameInfo(int dataFlags, ByteBuffer buffer, MovieMeta.VideoFrame videoFrame) {
        if (VE.flagIsOn(dataFlags, 11)) {

            if (buffer.hasRemaining()) {
                int size = buffer.getInt();
                if (size > 0) {
                    checkRemaining(buffer, size);
                    byte[] refocusPerFrameInfo = new byte[size];
                    buffer.get(refocusPerFrameInfo);
                    videoFrame.set(
                            32885,
                            refocusPerFrameInfo);
                    if (Logger.getIsDebug()) {
                        Logger.d(TAG, "buildV3ExternMetadata refocus size " + size + " refocusPerFrameInfo " + Arrays.toString(refocusPerFrameInfo));
                    }
                }
            }
        }
    }

    /**
     * The orientation is a single int stored under 32883, guarded in the same way as the zoom
     * ratio.
     */
    private void parseOrientationInfo(int dataFlags, ByteBuffer buffer, MovieMeta.VideoFrame videoFrame) {
        if (VE.flagIsOn(dataFlags, 9)) {
            if (buffer.hasRemaining()) {
                int orientation = buffer.getInt();
                videoFrame.set(32883, orientation);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "getFrame orientation:" + orientation);
                }
            }
        }
    }

    /**
     * Reads four rectangle ints and an object code, reversing the byte order of each after getInt.
     * For example, a getInt result of 0x64000000 becomes 0x00000064, which is 100. A rectangle
     * with no positive edge means no object: the code is reset to -1 and no rectangle is stored.
     */
    private void parseLotInfo(int dataFlags, ByteBuffer buffer, MovieMeta.VideoFrame videoFrame, MovieMeta.ObjectPosition lotObject) {
        if (VE.flagIsOn(dataFlags, 4)
                && buffer.hasRemaining()) {

            // values are stored with reversed byte order
            Rect objectRect = new Rect();
            objectRect.left = buffer.getInt();
            objectRect.left = (objectRect.left & 0xFF) << 24 |
                    (objectRect.left & 0xFF00) << 8 |
                    (objectRect.left & 0xFF0000) >> 8 |
                    (objectRect.left >> 24) & 0xFF;

            objectRect.top = buffer.getInt();
            objectRect.top = (objectRect.top & 0xFF) << 24 |
                    (objectRect.top & 0xFF00) << 8 |
                    (objectRect.top & 0xFF0000) >> 8 |
                    (objectRect.top >> 24) & 0xFF;

            objectRect.right = buffer.getInt();
            objectRect.right = (objectRect.right & 0xFF) << 24 |
                    (objectRect.right & 0xFF00) << 8 |
                    (objectRect.right & 0xFF0000) >> 8 |
                    (objectRect.right >> 24) & 0xFF;
            objectRect.bottom = buffer.getInt();
            objectRect.bottom = (objectRect.bottom & 0xFF) << 24 |
                    (objectRect.bottom & 0xFF00) << 8 |
                    (objectRect.bottom & 0xFF0000) >> 8 |
                    (objectRect.bottom >> 24) & 0xFF;

            // The int is sign-extended into the long mObjectCode.
            int objectCode = buffer.getInt();
            lotObject.mObjectCode = (objectCode & 0xFF) << 24 |
                    (objectCode & 0xFF00) << 8 |
                    (objectCode & 0xFF0000) >> 8 |
                    (objectCode >> 24) & 0xFF;

            if (Logger.getIsDebug()) {
                Logger.d(TAG, "getFrame lotObj.getObjectRect " + objectRect + " lotObj.mObjectCode " + lotObject.mObjectCode);
            }

            // A single positive edge is enough for the rectangle to count as present.
            if (objectRect.left > 0 ||
                    objectRect.top > 0 ||
                    objectRect.right > 0 ||
                    objectRect.bottom > 0) {
                lotObject.set(32794, objectRect);
            } else {
                lotObject.mObjectCode = -1;
            }
        }
    }

    /**
     * Consumes the next 4 bytes as a big-endian flag word, stores it on the frame under 32813, and
     * returns it for the callers' flag tests.
     */
    private int parseDataFlag(ByteBuffer buffer, MovieMeta.VideoFrame videoFrame) {
        byte[] bytes4 = new byte[4];
        buffer.get(bytes4);
        int dataFlags = ((bytes4[0] & 0xFF) << 24) | ((bytes4[1] & 0xFF) << 16) |
                ((bytes4[2] & 0xFF) << 8) | (bytes4[3] & 0xFF);
        videoFrame.set(32813, dataFlags);
        if (Logger.getIsDebug()) {
            Logger.d(TAG, "getFrame dataFlags " + Arrays.toString(bytes4) + " frameFlags " + dataFlags);
        }
        return dataFlags;
    }

    /**
     * Uses the same face layout as the inline parse in getFrame. It returns false only for a count
     * outside 0..10, after caching the frame, so the caller can return it at once.
     */
    private boolean parseFaceInfo(int flags, int dataFlags, ByteBuffer buffer, MovieMeta.VideoFrame videoFrame) {
        boolean result = true;
        if (VE.flagIsOn(dataFlags, 7)) {
            int faceNum = buffer.getInt();
            if (faceNum > 10 || faceNum < 0) {
                Logger.e(TAG, "getFrame faceNum over max num! faceNum:" + faceNum);
                mCurrentFrame = videoFrame;
                return false;
            }

            if (VE.flagIsOn(flags, FLAG_VIDEO_FRAME_FACE_INFO)) {
                int length = 4 + 20 * faceNum;
                byte[] faceInfo = new byte[length];
                buffer.position(buffer.position() - 4);
                buffer.get(faceInfo);
                videoFrame.set(
                        32880,
                        faceInfo);
                videoFrame.set(
                        32881, faceNum);
                if (Logger.getIsDebug()) {
                    Logger.d(TAG, "getFrame faceNum:" + faceNum + " faceInfo:" + Arrays.toString(faceInfo));
                }

            } else {
                int skip = 20 * faceNum;
                buffer.position(buffer.position() + skip);
            }
        }

        return result;
    }

}
