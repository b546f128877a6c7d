/*
 * Reads a header and a run of timestamped records from a region of a file and serves them by index
 * or by time. The constructor opens the file and reads the header, then parse must be called once
 * to build a timestamp-keyed map and a timestamp-sorted list, optionally loading each record's
 * bytes into memory. The read methods return null until parse succeeds. Records that were not
 * cached keep only their offset and length, and are read from the shared RandomAccessFile on each
 * request, then unzipped when the header version is 1.
 */
package com.vivo.videoeditorsdk.business.motionphoto;

import com.vivo.videoeditorsdk.utils.Logger;

import java.io.EOFException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;

public class YuvMetaParser {

    private static final String TAG = "YuvMetaPaser";
    private RandomAccessFile mFile;
    private YuvMetaHeader mMetaHeader;
    private boolean mHasError;
    private boolean mEOS;
    /**
     * mMetaDataOffset is where the header starts in the file; mMetaDataLength counts the header
     * plus all records.
     */
    private long mMetaDataOffset;
    private long mMetaDataLength;
    /**
     * Position relative to mMetaDataOffset; set to HEADER_LEN after the header is read and
     * advanced by 12 + len per record during parse.
     */
    private long mCurrentOffset;
    private boolean mUseCache;
    private boolean mIsParsed;
    private boolean mParseSuccessed;
    /**
     * Returned when a read hits end of file; its timestamp is Long.MAX_VALUE.
     */
    private final YuvMetaPacket mEOSPacket;
    private HashMap<Long, YuvMetaPacket> mImageMaps;//timestamp -> packet
    private ArrayList<YuvMetaPacket> mImageArray;
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes; parse() caches record data only when mMetaDataLength is
     * below this.
     */
    private int MAX_CACHE_LEN = 10 * 1024 * 1024;// 10M


    public YuvMetaParser(String url, long offset, long length) {
        mFile = null;
        mMetaHeader = null;
        mHasError = false;
        mEOS = false;
        mMetaDataOffset = 0;
        mMetaDataLength = 0;
        mCurrentOffset = 0;
        mUseCache = false;
        mIsParsed = false;
        mParseSuccessed = false;
        mImageMaps = new HashMap();
        mImageArray = new ArrayList();
        mEOSPacket = new YuvMetaPacket();
        mEOSPacket.mTimeStamp = Long.MAX_VALUE;
        mMetaDataOffset = offset;
        mMetaDataLength = length;
        try {
            // A negative offset or length fails the parser before the file is opened, so parse
            // later returns -1.
            if (offset < 0 || length < 0) {
                mHasError = true;
                return;
            }

            mFile = new RandomAccessFile(url, "r");
            mFile.seek(offset);

            mMetaHeader = new YuvMetaHeader();
            int magic = mFile.readInt();
            if (magic != YuvMetaHeader.MAGIC_NUM) {
                //wrong magic number
                mHasError = true;
            } else {

                mMetaHeader.setVersion(mFile.readShort())
                        .setPixFormat(mFile.readByte());
                // Only read past, so mColorSpace keeps its default 0 in getMetaHeader().
                mFile.readByte(); //skip color space;
                // Reserved int, written as zero by YuvMetaHeader.write2Stream.
                mFile.readInt();
                mMetaHeader.setRect(
                        mFile.readShort(),
                        mFile.readShort(),
                        mFile.readShort(),
                        mFile.readShort());
                mCurrentOffset = YuvMetaHeader.HEADER_LEN;
            }

            Logger.i(TAG, "hd= " + mMetaHeader);
        } catch (Exception ex) {
            Logger.e(TAG, "open failed " + ex.getMessage());
            mHasError = true;
            ex.printStackTrace();
        }
    }

    public static Long getTimeStamp(YuvMetaPacket item) {
        return readTimeStamp(item);
    }

    /**
     * Binary search over the sorted list that stops at the first probed record within 10,000 units
     * of time; if none is that close, the last probed record is used. With 0, 33000, 66000 and
     * time 50000: mid 1 (33000) is earlier, so lo becomes 2; mid 2 (66000) is later, so hi becomes
     * 2 and 66000 is returned. A read failure yields null.
     */
    private YuvMetaPacket getNearestPacket(long time) {
        int lo = 0;
        int hi = mImageArray.size();
        // stays null when the array is empty
        YuvMetaPacket item = null;
        while (lo < hi) {
            int mid = (lo + hi) / 2;
            item = mImageArray.get(mid);
            long timeInFile = getTimeStamp(item);
            if (Math.abs(timeInFile - time) < 10 * 1000) break;

            if (Long.compare(time - timeInFile, 10 * 1000) < 0) {
                hi = mid;
            } else {
                lo = mid + 1;
            }
        }

        try {
            return getYuvMetaPacket(item);
        } catch (Exception ex) {
            Logger.e(TAG, "getNearestPacket failed:" + ex.getMessage());
        }

        return null;
    }

    /**
     * For a record without data, loads its bytes into a new copy so the indexed entry stays
     * without data and is read from the file again on every request. Returns null when a version 1
     * record fails to unzip, and returns item unchanged when its data is cached or item is null.
     */
    private YuvMetaPacket getYuvMetaPacket(YuvMetaPacket item) throws IOException {
        //Not cached, need load from file
        if (item != null && item.data == null) {
            //copy the index item
            YuvMetaPacket copiedPacket = new YuvMetaPacket();
            copiedPacket.mTimeStamp = item.mTimeStamp;
            copiedPacket.mOffsetInFile = item.mOffsetInFile;
            copiedPacket.mLength = item.mLength;
            copiedPacket.data = new byte[copiedPacket.mLength];

            mFile.seek(copiedPacket.mOffsetInFile);
            mFile.read(copiedPacket.data);

            if (mMetaHeader.mVersion == 1 && unzip(copiedPacket) < 0) {
                return null;
            }

            return copiedPacket;
        }

        return item;
    }

    private static Long readTimeStamp(YuvMetaPacket item) {
        return item.mTimeStamp;
    }

    /**
     * Replaces data and mLength with the unzipped bytes; on failure returns -1 and leaves item as
     * it was.
     */
    private static int unzip(YuvMetaPacket item) {
        try {
            item.data = ZipUtils.decompressFromZip(item.data);
            item.mLength = item.data.length;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }

        return 0;
    }

    /**
     * Always returns 0; once mFile is null, later calls do nothing.
     */
    public int close() {
        if (mFile != null) {
            try {
                mFile.close();
            } catch (Exception ex) {
                Logger.e(TAG, "close failed " + ex.getMessage());
                ex.printStackTrace();
            }

            mFile = null;
            mImageMaps.clear();
            mImageArray.clear();
        }

        return 0;
    }

    public YuvMetaHeader getMetaHeader() {
        return mMetaHeader;
    }

    public boolean isEOS() {
        return mEOS;
    }

    public boolean isError() {
        return mHasError;
    }

    public int parse() {
        mUseCache = mMetaDataLength < MAX_CACHE_LEN;
        return parse(mUseCache);
    }

    /**
     * Clamps index into 0..size-1, e.g. -3 gives 0 and 99 with five records gives 4. End of file
     * sets mEOS and returns mEOSPacket; any other failure sets mHasError, after which every read
     * returns null.
     */
    public YuvMetaPacket readPacketByIndex(int index) {
        if (mHasError || !mParseSuccessed) return null;

        if (index <= 0) index = 0;
        if (index >= mImageArray.size()) {
            index = mImageArray.size() - 1;
        }

        YuvMetaPacket ret = null;
        try {
            YuvMetaPacket item = mImageArray.get(index);
            ret = getYuvMetaPacket(item);
            return ret;
        } catch (EOFException eofException) {
            Logger.i(TAG, "readPacket eos " + eofException.getMessage());
            mEOS = true;
            ret = mEOSPacket;
        } catch (Exception ex) {
            Logger.e(TAG, "readPacket failed " + ex.getMessage());
            mHasError = true;
            ret = null;
        }

        return ret;
    }
    /**
     * Times below the first record return the first one, times at or past the last return the last
     * one, and times between look up an exact timestamp in the map before falling back to
     * getNearestPacket.
     */
    public YuvMetaPacket readPacketByTime(long time) {
        if (mHasError || !mParseSuccessed) return null;
        YuvMetaPacket ret = null;
        try {
            int count = mImageArray.size();
            YuvMetaPacket item = null;
            long minTime = mImageArray.get(0).mTimeStamp;
            if (time < minTime) {
                item = mImageArray.get(0);
                ret = getYuvMetaPacket(item);
                return ret;
            }

            long maxTime = mImageArray.get(count - 1).mTimeStamp;
            if (time < maxTime) {
                ret = mImageMaps.get(time);
                if (ret == null) {
                    ret = getNearestPacket(time);
                    Logger.w(TAG, "getNearestPacket " + ret + " for time " + time);
                }

                //It's from cache?
                if (ret.data == null) {
                    ret = getYuvMetaPacket(ret);
                }

                return ret;
            }

            item = mImageArray.get(count - 1);
            ret = getYuvMetaPacket(item);
        } catch (EOFException eofException) {
            Logger.i(TAG, "readPacket eos " + eofException.getMessage());
            mEOS = true;
            ret = mEOSPacket;
        } catch (Exception ex) {
            Logger.e(TAG, "readPacket failed " + ex.getMessage());
            mHasError = true;
            ret = null;
        }
        return ret;
    }

    /**
     * Runs only once: a second call returns -1000 even if the first failed. Returns -1 if the
     * constructor failed, -2 for a record length that is not positive or exceeds the bytes left in
     * the file, -3 for an unzip failure or end of file, -4 for other errors, and 0 on success.
     */
    public int parse(boolean cacheData) {
        if (mIsParsed) {
            return -1000;
        }

        mIsParsed = true;
        mUseCache = cacheData;

        if (mHasError) {
            return -1;
        }

        try {
            mFile.seek(mMetaDataOffset + YuvMetaHeader.HEADER_LEN);

            // Example: length 194 holds the 20-byte header plus records of 100 and 50 bytes, since
            // 20 + 112 + 62 = 194 ends the loop.
            while (mCurrentOffset < mMetaDataLength) {
                long time = mFile.readLong();
                int len = mFile.readInt();

                if (len <= 0 || len > mFile.length() - mFile.getFilePointer()) {
                    return -2;
                }

                //build object
                YuvMetaPacket item = new YuvMetaPacket();
                item.mTimeStamp = time;
                item.mLength = len;
                // Points just past the 12-byte record prefix, where the payload begins.
                item.mOffsetInFile = mFile.getFilePointer();

                if (cacheData) {
                    item.data = new byte[len];
                    mFile.read(item.data);

                    if (mMetaHeader.mVersion == 1) {
                        if (unzip(item) < 0) {
                            return -3;
                        }
                    }
                } else {
                    item.data = null;
                    mFile.skipBytes(len);
                }

                // A duplicate timestamp replaces the earlier map entry, while the list keeps both.
                mImageMaps.put(item.mTimeStamp, item);
                mImageArray.add(item);

                mCurrentOffset += 12 + len;
            }


            // Sorting lets readPacketByTime treat the first and last entries as the earliest and
            // latest, and lets getNearestPacket bisect.
            mImageArray.sort(Comparator.comparing(YuvMetaParser::getTimeStamp))  ;

            mFile.seek(mMetaDataOffset + YuvMetaHeader.HEADER_LEN);
            mParseSuccessed = true;
        } catch (EOFException eofException) {
            Logger.e(TAG, "parse failed " + eofException.getMessage());
            mEOS = true;
            eofException.printStackTrace();
            return -3;
        } catch (Exception ex) {
            Logger.e(TAG, "parse failed " + ex.getMessage());
            ex.printStackTrace();
            mHasError = true;
            return -4;
        }

        return 0;
    }
}
