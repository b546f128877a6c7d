/*
 * Defines a schema-driven record that holds typed parameter values, nested child blocks and an
 * identify range, and converts the whole tree to and from a binary stream. Each block writes its
 * tag, a byte size, a presence bitmask over its scheme, the present values in scheme order, then
 * every child recursively, and finally an end tag; reading follows the same layout. A pluggable
 * BlockDataReflector supplies read schemes, creates child blocks by tag, handles item types the
 * block does not, and gets start and complete callbacks that can abort reading. Subclasses extend
 * it through the serializeItem, deserializeItem, getItemSize and paramChanged hooks.
 */
package com.vivo.videoeditorsdk.base;

import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;

import com.vivo.videoeditorsdk.stream.movie.MovieMeta;
import com.vivo.videoeditorsdk.utils.Logger;
import com.vivo.videoeditorsdk.videoeditor.VideoEditorConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Values live in mParams at the same index as their DataItem in mScheme, so both arrays must keep
 * equal length; setScheme is the only method shown that assigns either array.
 */
public abstract class DataBlock {
    /**
     * mStatus holds one of these: it is set to SERIALIZING or DESERIALIZING on entry to the
     * matching method, and it goes back to NORMAL only when that method finishes without throwing.
     */
    public static final int STATUS_NORMAL = 0;
    public static final int STATUS_SERIALIZING = 1;
    public static final int STATUS_DESERIALIZING = 2;

    /**
     * Bit index inside DataItem.mFlags. When it is set, serialize writes an int from getItemSize
     * before the value and deserialize reads it back, so an item the reader can't decode can be
     * skipped by that many bytes.
     */
    public static final int DATA_ITEM_FLAG_SERIALIZE_DATA_SIZE = 0;

    public final static int INVALID_VALUE = Integer.MAX_VALUE;
    /**
     * Written after a block's values and children. The child loop in deserialize stops when it
     * reads this value where a child tag would be, so no child block may use it as its tag.
     */
    public final static int BLOCK_TAG_END = 0x000fffff;

    /**
     * 按标识区间比较DataBlock的默认过滤器
     */
    protected static DataBlockList.DataFilter mDefaultFilter = new DataBlockList.DataFilter() {
        @Override
        public int compare(DataBlock block, long identify, long tolerance) {
            long identifyEnd = block.mIdentifyEnd;
            long identifyStart = block.mIdentifyStart;
            // A zero-width range matches only its exact identify; any other identify for such a
            // block still falls through to the two distance checks below.
            if (identifyEnd == identifyStart && identifyStart == identify) {
                return 1;
            }
            // Returns 4 when the range ends at least tolerance before identify. With start 100,
            // end 200 and tolerance 30, identify 250 gives 50 >= 30 and returns 4, while identify
            // 220 gives 20 and falls through.
            if (identifyEnd <= identify && identify - identifyEnd >= tolerance) {
                return 4;
            }
            // Returns 2 when the range starts more than tolerance after identify: start 100,
            // identify 50 and tolerance 30 give 50 > 30. Anything else, including 220 in the
            // example above, counts as a match and returns 1.
            if (identifyStart > identify && identifyStart - identify > tolerance) {
                return 2;
            }
            return 1;
        }

        @Override
        public int compare(DataBlock block, DataBlock other) {
            // Orders two blocks by identify start alone, using the same codes: 1 when equal, 4
            // when this block starts earlier, 2 when it starts later. Identify end is ignored.
            long identifyStart = block.mIdentifyStart;
            long otherIdentifyStart = other.mIdentifyStart;
            if (identifyStart == otherIdentifyStart) {
                return 1;
            }
            if (identifyStart < otherIdentifyStart) {
                return 4;
            }
            return 2;
        }
    };

    /**
     * DataItem 表示一个数据项
     *
     * @see DataBlock#setScheme(DataBlock.DataItem[])
     */
    public static class DataItem {
        /**
         * mSize is the byte count skipped on read when the item's value comes back null and no
         * size prefix was read. mDefault seeds mParams in setScheme and stands in for null in
         * equals.
         */
        int mId;
        int mType;
        int mFlags;
        int mSize;
        Object mDefault;

        public DataItem(int id, int type, int flags, int size, Object def) {
            mId = id;
            mType = type;
            mSize = size;
            mFlags = flags;
            mDefault = def;
            // 对象类型的数据项序列化时总是写入数据大小
            if (type == 12) {
                // Because of this, every type-12 item is prefixed with its getItemSize value, and
                // deserialize can skip over it when deserializeItem returns null.
                mFlags = VE.flagOn(mFlags, DATA_ITEM_FLAG_SERIALIZE_DATA_SIZE);
            }
        }

        public DataItem(int id, int type) {
            // The shorter constructors take the item size from VE.PARAM_SIZE_ARRAY indexed by
            // type, so type must be a valid index into that table.
            this(id, type, 0, VE.PARAM_SIZE_ARRAY[type], null);
        }

        public DataItem(int id, int type, Object def) {
            this(id, type, 0, VE.PARAM_SIZE_ARRAY[type], def);
        }

        public DataItem(int id, int type, int flags) {
            this(id, type, flags, VE.PARAM_SIZE_ARRAY[type], null);
        }

        public int flags() {
            return mFlags;
        }

        public Object getDefault() {
            return mDefault;
        }

        public int id() {
            return mId;
        }

        public int size() {
            return mSize;
        }

        public int type() {
            return mType;
        }
    }

    /**
     * Callback set that a block tree delegates to. It picks read schemes, builds child blocks from
     * stream tags, reads and writes item types the block itself does not handle, and is told when
     * writing or reading starts and ends.
     */
    public static interface BlockDataReflector {
        public DataItem[] getScheme(int tag);

        /**
         * Scheme used to read the stream for a tag. A null result makes deserialize fall back to
         * the block's own mScheme; a non-null one is mapped onto mScheme by item id.
         */
        public DataItem[] getDeserializeScheme(int tag);

        public int getStreamVersion();

        /**
         * Called with the tag and declared size read from the stream; returning null makes
         * deserialize throw an IOException.
         */
        public DataBlock create(DataBlock parent, int tag, int size);

        public int objectSize(DataBlock b, DataItem d, Object o);

        /**
         * Called by the ByteBuffer and file serialize variants before writing, and
         * serializeComplete after, whether or not writing succeeded.
         */
        public int serializeStart(DataBlock top);

        public int serializeComplete(DataBlock top);

        /**
         * Used by serialize for item types outside the built-in set; its return value is ignored.
         */
        public int serializeObject(DataBlock b, DataOutputStream out, DataItem d, Object object);

        /**
         * Used for the same item types on read. A null result makes deserialize skip the item by
         * its size, or throw when no size is known.
         */
        public Object deserializeObject(DataBlock b, DataInputStream in, DataItem d);

        /**
         * Called once at the start of every block's deserialize, nested blocks included.
         */
        public int deserializeStart(DataBlock top);

        // return 0, continue, other, stop
        public int deserializeComplete(DataBlock top);

        // return 0, continue, other, stop
        public int deserializedBlockField(DataBlock b);
    }

    public interface BlockDataDeserializeListener {
        int deserializedBlock(DataBlock dataBlock);

        int deserializedBlockField(DataBlock dataBlock);
    }

    /**
     * 作为比较两个DataBlock中的参数的比较接口
     */
    public static interface ItemCompare {
        /**
         * 比较两个DataBlock中的参数值
         *
         * @param tag 被比较Block的标签
         * @param id  DataItem的标签
         * @param o1  mParams中的某个参数值
         * @param o2  DateBlock.mParam中的某个参数值
         * @return 0, 视为相等继续处理, 1 或 -1 返回不相等, 其他值按默认方式比较
         */
        int compare(int tag, int id, Object o1, Object o2);
    }

    /**
     * Required by deserialize, by the ByteBuffer and file serialize variants, and by serialize for
     * item types it doesn't write itself. It is set by the four-argument constructor, by
     * setDataReflector, or on a clone target.
     */
    protected BlockDataReflector mReflector;

    protected int mStatus;

    protected int mTag;
    protected String mName;
    /**
     * Parallel arrays: mParams[i] holds the value for mScheme[i]. A null value means the item is
     * absent, so it is left out of the presence mask and of size().
     */
    protected DataItem[] mScheme;
    protected Object[] mParams;

    /**
     * Children that belong to no DataBlockList. The list is created lazily by addDataBlock,
     * written before the list children, and searched by getDataBlock.
     */
    protected ArrayList<DataBlock> mSubBlocks;

    /**
     * 保存所有子块列表, 可直接访问其中的列表
     */
    protected ArrayList<DataBlockList> mSubBlockList;
    /**
     * Maps a list tag to its list, kept in step with mSubBlockList by addBlockList. Deserialize
     * uses it to send a child whose tag equals a list's tag into that list.
     */
    protected HashMap<Integer, DataBlockList> mBlockListMap;

    protected DataBlock mTop;

    /**
     * Range compared by mDefaultFilter and copied by clone; serialize does not write it.
     */
    protected long mIdentifyStart;
    protected long mIdentifyEnd;

    /**
     * Cached result of size(), where 0 means not computed. set, setByPosition, clear and
     * clearByPosition reset it, and clone resets it on the target.
     */
    protected int mSize;


    /**
     * Counts the bytes DataOutputStream.writeUTF would use: one for U+0001 to U+007F, two for
     * U+0000 and up to U+07FF, three above that. The text a, é, 中 gives 1 + 2 + 3 = 6. A total
     * above 65535, the writeUTF limit, returns -1.
     */
    public static int utfStrSize(String str) {
        int strlen = str.length();
        int utflen = 0;
        int c = 0;

        /* use charAt instead of copying String to char array */
        for (int i = 0; i < strlen; i++) {
            c = str.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utflen++;
            } else if (c > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }

        if (utflen > 65535)
            return -1;

        return utflen;
    }

    public DataBlock(int tag, String name) {
        this(tag, name, null, null);
    }

    /**
     * The sub-block collections are created here but mSubBlocks is not. A null scheme leaves
     * mScheme and mParams unset, so setScheme must run before any accessor, size or serialize
     * call.
     */
    public DataBlock(int tag, String name, DataItem[] scheme, BlockDataReflector reflector) {
        mTag = tag;
        mName = name;
        mSubBlockList = new ArrayList<>(3);
        // 子块集合
        mBlockListMap = new HashMap<>();
        mStatus = STATUS_NORMAL;
        mSize = 0;

        mReflector = reflector;
        if (Logger.getIsDebug()) {
            Logger.d(mName, "Constructor hase mReflector " + mReflector);
        }
        if (scheme != null) {
            setScheme(scheme);
        }
    }

    /**
     * Writes this block in the layout deserialize reads: tag, size() (possibly the cached value),
     * presence mask, present values, children, end tag. The top argument is only passed down to
     * children.
     */
    public int serialize(DataBlock top, DataOutputStream out) throws IOException {
        mStatus = STATUS_SERIALIZING;
        out.writeInt(mTag);
        out.writeInt(size());

        // One 32-bit mask word per 32 scheme items, rounded up. With 40 items, (40 + 31) / 32 = 2
        // words, and item 35 sits in word 1, bit 3.
        int maskLen = (mScheme.length + 31) / 32;

        if (maskLen > 0) {
            // 先写入标记每个参数是否有值的掩码
            int[] mask = new int[maskLen];
            for (int i = 0; i < mScheme.length; i++) {
                int n = i / 32;
                int index = i & 31;
                if (mParams[i] != null)
                    mask[n] = VE.flagOn(mask[n], index);
                else
                    mask[n] = VE.flagOff(mask[n], index);
            }
            out.writeShort(maskLen);
            for (int i = 0; i < maskLen; i++) {
                out.writeInt(mask[i]);
            }

            // Values follow in scheme order with nothing between them but optional size prefixes,
            // so the reading scheme must list the same items in the same order to stay aligned.
            for (int i = 0; i < mScheme.length; i++) {
                if (mParams[i] == null)
                    continue;

                DataItem d = mScheme[i];
                int type = d.mType;

                // The prefix comes from getItemSize. A reader that skips an undecoded item
                // advances by exactly this number, so it has to match what serializeItem writes.
                if (VE.flagIsOn(d.mFlags, DATA_ITEM_FLAG_SERIALIZE_DATA_SIZE)) {
                    out.writeInt(getItemSize(mScheme[i].mId, type));
                }
                // Built-in codes: 1 byte, 2 short, 3 int, 4 boolean, 5 long, 6 float, 7 double, 8
                // modified UTF-8 string, 9 byte array and 13 int array each after an int length,
                // 10 Rect as four ints, 11 Point as two ints, 12 handed to serializeItem. Any
                // other code goes to the reflector. The casts throw ClassCastException when a
                // stored value doesn't match its item type.
                if (type == 3) {
                    out.writeInt((Integer) mParams[i]);
                } else if (type == 5) {
                    out.writeLong((Long) mParams[i]);
                } else if (type == 4) {
                    out.writeBoolean((Boolean) mParams[i]);
                } else if (type == 1) {
                    out.writeByte((Byte) mParams[i]);
                } else if (type == 2) {
                    out.writeShort((Short) mParams[i]);
                } else if (type == 8) {
                    out.writeUTF((String) mParams[i]);
                } else if (type == 6) {
                    out.writeFloat((Float) mParams[i]);
                } else if (type == 7) {
                    out.writeDouble((Double) mParams[i]);
                } else if (type == 9) {
                    byte[] b = ((byte[]) mParams[i]);
                    out.writeInt(b.length);
                    out.write(b);
                } else if (type == 13) {
                    int[] ints = ((int[]) mParams[i]);
                    out.writeInt(ints.length);
                    for (int j = 0; j < ints.length; j++)
                        out.writeInt(ints[j]);
                } else if (type == 12) {
                    serializeItem(mScheme[i].mId, out);
                } else if (type == 10) {
                    Rect rect = (Rect) mParams[i];
                    out.writeInt(rect.left);
                    out.writeInt(rect.top);
                    out.writeInt(rect.right);
                    out.writeInt(rect.bottom);
                } else if (type == 11) {
                    Point point = (Point) mParams[i];
                    out.writeInt(point.x);
                    out.writeInt(point.y);
                } else {
                    mReflector.serializeObject(this, out, mScheme[i], mParams[i]);
                }
            }
        }

        // Plain children go first, then each DataBlockList's blocks in list order. On read both
        // arrive in one stream and are separated again only by tag.
        if (mSubBlocks != null && mSubBlocks.size() > 0) {
            for (DataBlock b : mSubBlocks) {
                b.serialize(top, out);
            }
        }
        // DataBlockList中的子块也要序列化
        for (DataBlockList list : mSubBlockList) {
            for (DataBlock b : list.getBlockList()) {
                b.serialize(top, out);
            }
        }

        out.writeInt(BLOCK_TAG_END);

        mStatus = STATUS_NORMAL;

        return 0;
    }

    /**
     * 序列化数据
     */
    public int serialize(DataOutputStream out) throws IOException {
        return serialize(null, out);
    }

    /**
     * 将实例对象序列化到文件
     *
     * @param out 写入指定文件中的文件输出流
     * @return 0为序列化成功
     */
    public int serializeToFile(FileOutputStream out) {
        // Returns -1 for a null stream, -5 if writing throws, and 0 otherwise. serializeStart and
        // serializeComplete bracket the attempt either way, and the whole tree is built in memory
        // before it is copied to the file.
        if (out == null) {
            return -1;
        } else {
            mReflector.serializeStart(this);
            // size() only sets the initial capacity; the buffer grows if the real output is
            // longer.
            ByteArrayOutputStream bout = new ByteArrayOutputStream(this.size());
            DataOutputStream dout = new DataOutputStream(bout);
            int ret;
            try {
                serialize(dout);
                bout.writeTo(out);
                ret = 0;
            } catch (Exception ex) {
                Logger.e(mName, "serialize exception:" + ex);
                ret = -5;
            } finally {
                try {
                    dout.close();
                } catch (IOException e) {
                }
            }
            mReflector.serializeComplete(this);
            return ret;
        }
    }

    /**
     * 序列化到ByteBuffer, 失败返回null
     */
    public ByteBuffer serialize() {
        // Uses the same bracketing as serializeToFile, but returns the bytes wrapped at position
        // 0, or null if writing threw.
        mReflector.serializeStart(this);

        ByteArrayOutputStream bout = new ByteArrayOutputStream(this.size());
        DataOutputStream dout = new DataOutputStream(bout);
        ByteBuffer byteBuffer;
        try {
            serialize(dout);
            byte[] data = bout.toByteArray();
            byteBuffer = ByteBuffer.wrap(data);
            byteBuffer.position(0);
        } catch (Exception ex) {
            Logger.e(mName, "serialize exception:" + ex);
            byteBuffer = null;
        } finally {
            try {
                dout.close();
            } catch (IOException e) {
            }
        }
        mReflector.serializeComplete(this);
        return byteBuffer;
    }

    /**
     * 设置标识起点
     *
     * @param identifyStart
     */
    public void setIdentify(long identifyStart) {
        mIdentifyStart = identifyStart;
    }

    /**
     * 设置标识起点和终点
     *
     * @param identifyStart
     * @param identifyEnd
     */
    public void setIdentify(long identifyStart, long identifyEnd) {
        mIdentifyStart = identifyStart;
        mIdentifyEnd = identifyEnd;
    }

    /**
     * 获取标识起点
     */
    public long getIdentifyStart() {
        return mIdentifyStart;
    }

    /**
     * 获取标识终点
     */
    public long getIdentifyEnd() {
        return mIdentifyEnd;
    }

    /**
     * 返回BlockDataReflector
     */
    public BlockDataReflector getReflector() {
        return mReflector;
    }

    public void setDataReflector(BlockDataReflector reflector) {
        mReflector = reflector;
        Logger.i(mName, "setDataReflector " + mDefaultFilter);
    }

    /**
     * 与另一个DataBlock比较参数和子块列表
     */
    public boolean equals(DataBlock dataBlock, ItemCompare listener) {
        // Compares only parameters and DataBlockList children, not mSubBlocks or the identify
        // range. Both sides are read through this block's scheme, and a null on either side is
        // replaced by that item's default, or by VE.PARAM_DEFAULT_VALUE_ARRAY for its type when
        // the item has none.
        Logger.i(mName, "current is " + toString());
        Logger.i(mName, "block is " + dataBlock.toString());

        // Blocks with a different parameter count are unequal without consulting the listener.
        if (mParams.length != dataBlock.mParams.length)
            return false;

        for (int i = 0; i < mParams.length; i++) {
            Object o1 = mParams[i];
            if (o1 == null) {
                o1 = mScheme[i].mDefault != null ? mScheme[i].mDefault :
                        VE.PARAM_DEFAULT_VALUE_ARRAY[mScheme[i].mType];
            }
            Object o2 = dataBlock.mParams[i];
            if (o2 == null) {
                o2 = mScheme[i].mDefault != null ? mScheme[i].mDefault :
                        VE.PARAM_DEFAULT_VALUE_ARRAY[mScheme[i].mType];
            }
            // The listener decides first: 1 or -1 means unequal and 0 means this item is equal.
            // Any other value falls back to the null checks and Object.equals below.
            if (listener != null) {
                int result = listener.compare(mTag, mScheme[i].mId, o1, o2);
                if (result == 1 || result == -1)
                    return false;
                else if (result == 0)
                    continue;
            }
            if (o1 == null && o2 != null || (o1 != null && o2 == null))
                return false;
            if (o1 != null && !o1.equals(o2))
                return false;
        }

        Logger.i(mName, "current.mSubBlockList.size is " + mSubBlockList.size());
        Logger.i(mName, "block.mSubBlockList.size is is " + dataBlock.mSubBlockList.size());
        // Lists are matched by position, so two blocks that hold the same lists in a different
        // order compare unequal.
        if (mSubBlockList.size() != dataBlock.mSubBlockList.size())
            return false;
        for (int i = 0; i < mSubBlockList.size(); i++) {
            if (!mSubBlockList.get(i).equals(dataBlock.mSubBlockList.get(i), listener))
                return false;
        }
        return true;
    }

    /**
     * Copies this block's state into defValue and returns 0, or returns -1 when a child list fails
     * to clone. A target without a scheme adopts this scheme array, which selects the positional
     * copy below. Values are copied as references, and paramChanged runs on the target for each
     * non-null one.
     */
    public int clone(DataBlock defValue) {
        if (defValue.mScheme == null) {
            defValue.setScheme(mScheme);
        }

        if (defValue.mScheme == mScheme) {
            for (int i = 0; i < mScheme.length; i++) {
                defValue.mParams[i] = mParams[i];
                if (defValue.mParams[i] != null) {
                    defValue.paramChanged(defValue.mScheme[i], defValue.mParams[i]);
                }
            }
        } else {
            // Different schemes are matched by id through get, so target items missing here become
            // null rather than keeping their defaults.
            for (int i = 0; i < defValue.mScheme.length; i++) {
                defValue.mParams[i] = (Object) get(defValue.mScheme[i].mId, null);
                if (defValue.mParams[i] != null) {
                    defValue.paramChanged(defValue.mScheme[i], defValue.mParams[i]);
                }
            }
        }
        defValue.mIdentifyStart = mIdentifyStart;
        defValue.mIdentifyEnd = mIdentifyEnd;
        defValue.mReflector = mReflector;
        // Resetting the cached size makes the target recompute it once its lists are filled.
        defValue.mSize = 0;
        // 对子块进行clone
        for (DataBlockList blockList : mSubBlockList) {
            // An existing target list with the same tag is reused and filled in place. A new one
            // is created with this list's filter and attached only after its clone succeeds, so a
            // failed clone adds no new list.
            DataBlockList retainList = defValue.getDataBlockList(blockList.mTag);
            boolean isNew = false;
            if (retainList == null) {
                retainList = new DataBlockList(blockList.mTag, blockList.mDataFilter);
                isNew = true;
            }
            retainList.setTop(defValue);
            if (blockList.clone(retainList) == 0) {
                if (isNew) {
                    defValue.addBlockList(retainList);
                }
            } else {
                return -1;
            }
        }
        return 0;
    }

    /**
     * Builds a child through the reflector with a declared size of 0; the result is not attached
     * to this block.
     */
    public DataBlock create(int tag) {
        return mReflector.create(this, tag, 0);
    }

    /**
     * Makes this block the list's top and registers the list in both the ordered list and the tag
     * map. A second list with the same tag replaces the first in the map, but both stay in
     * mSubBlockList.
     */
    public void addBlockList(DataBlockList list) {
        list.setTop(this);
        mSubBlockList.add(list);
        mBlockListMap.put(list.mTag, list);
    }

    public DataBlockList getDataBlockList(int tag) {
        return mBlockListMap.get(tag);
    }

    /**
     * 从输入流反序列化本对象
     *
     * @param in 读取指定文件数据的文件输入流
     * @return 0为成功
     * @throws Exception
     */
    public int deserialize(DataInputStream in) throws Exception {
        // Entry point for a top-level read: the null top makes the next overload read and check
        // the block header itself.
        if (VideoEditorConfig.enableDataBlockDebug()) {
            DebugDataBlockUtil.setOpenDebugBlock(true);
            DebugDataBlockUtil.initClassConstants(MovieMeta.class);
        }
        return deserialize(null, in);
    }

    /**
     * 反序列化对象类型的数据项, 默认不处理并返回null
     */
    public Object deserializeItem(int tag, DataInputStream in) throws IOException {
        // Hook for type-12 items; returning null makes deserialize skip the item by its size
        // prefix.
        return null;
    }

    /**
     * 反序列化
     */
    public int deserialize(DataBlock top, DataInputStream in) throws Exception {
        // Reads one block in the layout serialize writes. For nested blocks the parent has already
        // consumed the tag and size before calling here; only the top-level call reads them.
        // Throws on a tag mismatch, an unknown child tag, an unreadable item with no size, or when
        // the reflector asks to stop.
        mStatus = STATUS_DESERIALIZING;
        Logger.i(mName, "mReflector " + mReflector);
        if (VideoEditorConfig.enableDataBlockDebug()) {
            Logger.d(mName, " DataBlock deserialize debug " + DebugDataBlockUtil.getConstantName(getClass(), mTag) + " start ");
        }
        mReflector.deserializeStart(this);
        //最顶层的DataBlock
        if (top == null) {
            // 文件标记
            int tag = in.readInt();
            // The size is read and logged but does not bound the reading.
            int size = in.readInt();
            if (mTag != tag) { // 如果不一致则结束
                Logger.e(mName, "tag:" + tag + " is not " + mTag);
                throw new IOException("tag error");
            }
            String constant = "";
            String pConstant = "";
            if (VideoEditorConfig.enableDataBlockDebug()) {
                constant = DebugDataBlockUtil.getConstantName(getClass(), mTag);
                pConstant = DebugDataBlockUtil.getConstantName(getClass(), tag);
            }
            Logger.i(mName, "start deserialize, size:" + size + " parent mTag " + Integer.toHexString(mTag) + " p-name " +
                    constant + " tag " + Integer.toHexString(tag) + " name " + pConstant);
        }

        DataItem[] scheme = mReflector.getDeserializeScheme(mTag);
        if (scheme == null) {
            scheme = mScheme;
        }
        // 掩码的int个数
        int maskLen = in.readShort();
        Logger.i(mName, "maskLen " + maskLen + " mScheme " + mScheme + " mScheme.length " + mScheme.length);
        if (maskLen > 0) {
            int[] mask = new int[maskLen];
            for (int i = 0; i < mask.length; i++) {
                mask[i] = in.readInt();
            }
            // Walks the reading scheme, not the stream. Mask words beyond the scheme are read but
            // ignored, and scheme items beyond the mask count as absent. With a 2-word mask, item
            // 40 checks word 1, bit 8.
            for (int i = 0; i < scheme.length; i++) {
                int n = i / 32;
                int index = i & 31;
                if (n >= mask.length || !VE.flagIsOn(mask[n], index)) {
                    continue;
                }
                DataItem d = scheme[i];
                int flags = d.mFlags;
                int type = d.mType;
                int size = 0;
                // The size prefix is read before the value whenever the flag is on, whether or not
                // the value can be decoded, which keeps the stream aligned.
                if (VE.flagIsOn(flags, DATA_ITEM_FLAG_SERIALIZE_DATA_SIZE)) {
                    size = in.readInt();
                }
                Object value = null;
                if (type == 3) {
                    value = in.readInt();
                } else if (type == 1) {
                    value = in.readByte();
                } else if (type == 2) {
                    value = in.readShort();
                } else if (type == 5) {
                    value = in.readLong();
                } else if (type == 8) {
                    value = in.readUTF();
                } else if (type == 6) {
                    value = in.readFloat();
                } else if (type == 7) {
                    value = in.readDouble();
                } else if (type == 4) {
                    value = in.readBoolean();
                } else if (type == 9) {
                    // Array lengths come from the stream; readByteArray and readIntArray check
                    // them and read incrementally.
                    value = readByteArray(in, in.readInt());
                } else if (type == 13) {
                    value = readIntArray(in, in.readInt());
                } else if (type == 10) {
                    Rect r = new Rect();
                    r.left = in.readInt();
                    r.top = in.readInt();
                    r.right = in.readInt();
                    r.bottom = in.readInt();
                    value = r;
                } else if (type == 11) {
                    Point p = new Point();
                    p.x = in.readInt();
                    p.y = in.readInt();
                    value = p;
                } else if (type == 12) {
                    value = deserializeItem(scheme[i].mId, in);
                } else {
                    value = mReflector.deserializeObject(this, in, scheme[i]);
                }
                Logger.i(mName, "type " + type + " value " + value);
                // 无法解析的数据项按其大小跳过
                if (value == null) {
                    // The skip length is the prefix when one was read and is non-zero, otherwise
                    // the item's fixed size. With neither, the reader can't find the next item, so
                    // reading stops with an exception.
                    if (size == 0) {
                        size = scheme[i].mSize;
                    }
                    if (size != 0) {
                        in.skip(size);
                        Log.w(mName, "null item id:" + scheme[i].mId);
                    } else {
                        Log.e(mName, "can't hand item type:" + type);
                        throw new IOException("item type error:" + type);
                    }
                } else {
                    int tag = 0;
                    // Fast path when the schemes are the same array or the ids line up at this
                    // position. Otherwise mScheme is searched by id. Items whose id is not in
                    // mScheme are logged and dropped.
                    if (scheme == mScheme || (i < mScheme.length && scheme[i].mId == mScheme[i].mId)) {
                        mParams[i] = value;
                        paramChanged(mScheme[i], value);
                        tag = mScheme[i].mId;
                    } else if (getPosition(scheme[i].mId) >= 0) {
                        // Every mScheme position carrying this id receives the value, not just the
                        // first.
                        for (int j = 0; j < mScheme.length; j++) {
                            if (mScheme[j].mId == scheme[i].mId) {
                                mParams[j] = value;
                                paramChanged(mScheme[j], value);
                                tag = scheme[i].mId;
                            }
                        }
                    } else {
                        Log.e(mName, "bypass field:" + scheme[i].mId);
                    }
                    String constant = "";
                    if (VideoEditorConfig.enableDataBlockDebug()) {
                        constant = DebugDataBlockUtil.getConstantName(getClass(), tag);
                        // Debug logging only: the item with id 32810 is shown by the constant name
                        // of its int value.
                        if (tag == 32810) {
                            value = DebugDataBlockUtil.getConstantName(getClass(), (int) value);
                        }
                    }
                    // Arrays are printed element by element only in debug mode; otherwise the
                    // array's default toString is logged.
                    Logger.d(mName, " deserialize key: " + constant + " value: " + (value.getClass().isArray()
                            && VideoEditorConfig.enableDataBlockDebug() ? getArrayString(type, tag, value) : value));
                }
            }
        }
        // A non-zero return from deserializedBlockField aborts the read before any child is read.
        if (mReflector.deserializedBlockField(this) == 0) {
            while (true) {
                int tag;
                // Each child starts with its tag, and BLOCK_TAG_END in that position ends this
                // block.
                tag = in.readInt();
                if (tag == BLOCK_TAG_END) {
                    break;
                } else {
                    int size = in.readInt();

                    String constant = "";
                    String pConstant = "";
                    if (VideoEditorConfig.enableDataBlockDebug()) {
                        constant = DebugDataBlockUtil.getConstantName(getClass(), mTag);
                        pConstant = DebugDataBlockUtil.getConstantName(getClass(), tag);
                    }
                    Logger.i(mName, "start deserialize sub, size:" + size + " parent mTag " + Integer.toHexString(mTag) + " p-name " +
                            constant + " tag " + Integer.toHexString(tag) + " name " + pConstant);
                    // The child's declared size only goes to the reflector; the child reads its
                    // own content from the stream that follows.
                    DataBlock b = mReflector.create(this, tag, size);
                    if (b != null) {
                        b.deserialize(this, in);
                        // A child whose tag matches a registered list goes into that list without
                        // passing through addBlockList, and any other child is appended to
                        // mSubBlocks. A list must therefore be registered before reading for its
                        // blocks to land in it.
                        DataBlockList list = mBlockListMap.get(tag);
                        if (list == null) {
                            this.addDataBlock(b);
                        } else {
                            list.getBlockList().add(b);
                        }
                    } else {
                        throw new IOException("no matched reflector for tag:" + tag);
                    }
                }
            }
        } else {
            throw new Exception("user canceled deserialize");
        }
        // deserializeComplete runs after all children; a non-zero result throws and leaves mStatus
        // at DESERIALIZING.
        int ret = mReflector.deserializeComplete(this);
        if (VideoEditorConfig.enableDataBlockDebug()) {
            Logger.d(mName, " DataBlock deserialize debug " + DebugDataBlockUtil.getConstantName(getClass(), mTag) + " end ");
        }
        if (ret == 0) {
            mStatus = STATUS_NORMAL;
            return 0;
        } else {
            throw new Exception("user canceled deserialize");
        }

    }

    /**
     * 将指定的字节数组的数据反序列化到本对象
     *
     * @param buf
     * @return 0为成功, -1为失败
     */
    public int deserialize(ByteBuffer buf) {
        // 输入缓存流
        DataInputStream din = new DataInputStream(new ByteArrayInputStream(buf.array()));
        // Reads the whole backing array from index 0, ignoring the buffer's position and limit, so
        // the buffer must be array-backed. Any exception, including a reflector cancel, is logged
        // and turned into -1.
        try {
            deserialize(din);
            din.close();
            return 0;
        } catch (Exception e) {
            Log.e(mName, "parse exception:" + e);
            return -1;
        }
    }

    /**
     * 根据type返回size数组的值
     *
     * @param id
     * @param type
     * @return PARAM_SIZE_ARRAY的值
     */
    public int getItemSize(int id, int type) {
        // Ignores id and returns the fixed size for the type. Subclasses can override it per item,
        // and both the size prefix in serialize and the estimate in size() use it.
        return VE.PARAM_SIZE_ARRAY[type];
    }


    /**
     * Hook called after set, clear, clone and deserialize store a value (null on clear);
     * setByPosition and clearByPosition do not call it. Its return value is ignored.
     */
    public int paramChanged(DataItem di, Object value) {
        return 0;
    }

    public int size() {
        // A non-zero cache is returned as is, including the child sizes captured when it was
        // computed.
        if (mSize != 0)
            return mSize;
        // 10 covers the tag, size and mask-count fields (4 + 4 + 2), plus 4 bytes per mask word:
        // 40 items give 10 + 2 * 4 = 18 before any value.
        int size = 10 + ((mScheme.length + 31) / 32) * 4;
        for (int i = 0; i < mScheme.length; i++) {
            if (mParams[i] == null)
                continue;
            int objectSize = VE.PARAM_SIZE_ARRAY[mScheme[i].mType];
            // When the table size is 0, the item adds its encoded length instead: a String "abc"
            // adds 2 + 3 = 5 and a 5-byte array adds 4 + 5 = 9, plus 4 more for a size prefix when
            // flagged.
            if (objectSize == 0) {
                if (VE.flagIsOn(mScheme[i].mFlags, DATA_ITEM_FLAG_SERIALIZE_DATA_SIZE)) {
                    size += 4;
                }
                if (mScheme[i].mType == 12) {
                    size += getItemSize(mScheme[i].mId, mScheme[i].mType);
                } else if (mScheme[i].mType == 8) {
                    size += 2 + DataBlock.utfStrSize((String) mParams[i]);
                } else if (mScheme[i].mType == 9) {
                    size += 4 + ((byte[]) mParams[i]).length;
                } else if (mScheme[i].mType == 13) {
                    size += 4 + ((int[]) mParams[i]).length * 4;
                } else {
                    size += getItemSize(mScheme[i].mId, mScheme[i].mType);
                }
            } else {
                size += objectSize;
            }
        }

        if (mSubBlocks != null && mSubBlocks.size() > 0) {
            for (DataBlock b : mSubBlocks) {
                size += b.size();
            }
        }

        for (DataBlockList list : mSubBlockList) {
            for (DataBlock blockList : list.getBlockList()) {
                size += blockList.size();
            }
        }
        size += 4; // tag end

        // The result is cached in mSize until a setter resets it.
        return mSize = size;
    }


    /**
     * Appends without setting the child's top and without resetting mSize.
     */
    public void addDataBlock(DataBlock b) {
        if (mSubBlocks == null) {
            mSubBlocks = new ArrayList<>(3);
        }
        mSubBlocks.add(b);
    }

    /**
     * 按tag查找子块
     *
     * @param tag
     * @return 找不到时返回null
     */
    public DataBlock getDataBlock(int tag) {
        // Searches only mSubBlocks, not DataBlockList children, and returns the first child with
        // the tag.
        if (mSubBlocks == null || mSubBlocks.size() == 0)
            return null;
        for (DataBlock b : mSubBlocks) {
            if (b.tag() == tag)
                return b;
        }
        return null;
    }

    @SuppressWarnings("unused")
    public int serializeItem(int id, DataOutputStream out) throws IOException {
        // Hook that writes a type-12 item's value; the default writes nothing. Its output has to
        // match what deserializeItem reads.
        return 0;

    }

    public void setScheme(DataItem[] scheme) {
        // Passing the current array again keeps existing values. A different array discards them
        // and seeds each slot with that item's default, sharing the default object itself.
        if (mScheme != scheme) {
            mScheme = scheme;
            mParams = new Object[mScheme.length];
            for (int i = 0; i < mScheme.length; i++)
                mParams[i] = mScheme[i].getDefault();
        }
    }

    public DataItem[] getScheme() {
        return mScheme;
    }

    /**
     * 返回与id相匹配的DataItem的位置, 没有返回-1
     */
    public int getPosition(int id) {
        // Linear scan that returns the first index with the id.
        for (int i = 0; i < mScheme.length; i++) {
            if (mScheme[i].mId == id) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 返回mParam是否有值与DataItem mId相匹配
     *
     * @param id
     * @return mParams是否有值与DataItem mId相匹配
     */
    public boolean hasValue(int id) {
        // Reports whether the first item with this id holds a non-null value; unknown ids give
        // false.
        for (int i = 0; i < mScheme.length; i++) {
            if (mScheme[i].mId == id) {
                return mParams[i] != null;
            }
        }
        return false;
    }

    /**
     * 设置与id相匹配的DataItem对应的参数值, 并将mSize置零
     *
     * @param id
     * @param value
     * @return 0为成功, 找不到id返回-1
     */
    public int set(int id, Object value) {
        // Stores into the first item with the id, calls paramChanged and invalidates the cached
        // size. When no item has the id it changes nothing and returns -1.
        for (int i = 0; i < mScheme.length; i++) {
            if (mScheme[i].mId == id) {
                mParams[i] = value;
                paramChanged(mScheme[i], value);
                mSize = 0;
                return 0;
            }
        }
        return -1;
    }

    /**
     * 根据位置进行参数设值
     *
     * @param position
     * @param value
     * @return 0为成功, 位置越界返回-1
     */
    public int setByPosition(int position, Object value) {
        // Writes by index without calling paramChanged; returns -1 for an index at or past the
        // scheme length.
        if (position < mScheme.length) {
            mParams[position] = value;
            mSize = 0;
            return 0;
        }
        return -1;
    }

    /**
     * 参照set(int id, Object value) mSize为零
     *
     * @param id
     */
    public void clear(int id) {
        // Nulls the first matching item, which drops it from serialization; unknown ids are
        // ignored.
        for (int i = 0; i < mScheme.length; i++) {
            if (mScheme[i].mId == id) {
                mParams[i] = null;
                paramChanged(mScheme[i], null);
                mSize = 0;
                return;
            }
        }
    }

    /**
     * 参照 setByPosition(); mSize为零
     *
     * @param position
     */
    public void clearByPosition(int position) {
        if (position < mScheme.length) {
            mParams[position] = null;
            mSize = 0;
        }
    }

    /**
     * 寻找mParam中是否有DataItem mId与输入参数id相匹配的mTag对应数据
     * 有返回得到的值，没有返回defValue
     *
     * @param id
     * @param defValue
     * @return <T> Object
     */
    @SuppressWarnings("unchecked")
    public <T> T get(int id, T defValue) {
        // Returns defValue both when the id is unknown and when its value is null. The cast is
        // unchecked, so a mismatched T shows up as a ClassCastException where the caller uses the
        // result.
        for (int i = 0; i < mScheme.length; i++) {
            if (mScheme[i].mId == id) {
                @SuppressWarnings("UnnecessaryLocalVariable")
                T v = (T) mParams[i];
                return v != null ? v : defValue;
            }
        }
        return defValue;
    }

    /**
     * 看其position是否小于mScheme.length，是则返回该位置的值，否则返回默认值
     *
     * @param position
     * @param defValue
     * @return <T> Object
     */
    @SuppressWarnings({"unused", "unchecked"})
    public <T> T getByPosition(int position, T defValue) {
        // Unlike get, a null value in range is returned as null; defValue is used only for an
        // index past the end.
        if (position < mScheme.length) {
            @SuppressWarnings("UnnecessaryLocalVariable")
            T v = (T) mParams[position];
            return v;
        }
        return defValue;
    }

    /**
     * 获得mTag
     */
    public int tag() {
        return mTag;
    }

    public void setTag(int tag) {
        mTag = tag;
    }

    public DataBlock getTop() {
        return mTop;
    }

    public void setTop(DataBlock top) {
        mTop = top;
    }

    /**
     * 返回该名字
     */
    public String name() {
        return mName;
    }


    public String toString() {
        String result = "";
        String paramTemp;
        // Only parameter values appear; tag, name and children are left out.
        paramTemp = "mParams:" + Arrays.toString(mParams);
        result += paramTemp;

        return result;
    }

    /**
     * Reads len bytes in pieces of at most 8192, so memory grows only as data actually arrives.
     * For len 20000 the buffer holds 8192 bytes, and the reads cover 8192, 8192 and 3616 bytes
     * when each read is full. A negative length, or end of stream before len bytes, throws.
     */
    private static byte[] readByteArray(DataInputStream in, int len) throws IOException {
        if (len < 0) {
            throw new IOException("invalid length:" + len);
        }
        int chunk = Math.min(len, 8192);
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk);
        byte[] buf = new byte[chunk];
        int remaining = len;
        while (remaining > 0) {
            int n = in.read(buf, 0, Math.min(buf.length, remaining));
            if (n < 0) {
                throw new IOException("unexpected end of data");
            }
            out.write(buf, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private static int[] readIntArray(DataInputStream in, int len) throws IOException {
        if (len < 0) {
            throw new IOException("invalid length:" + len);
        }
        // Starts at min(len, 1024) and doubles up to len, so len 3000 grows 1024, 2048, then 3000.
        // readInt throws EOFException if the stream ends first.
        int[] b = new int[Math.min(len, 1024)];
        for (int j = 0; j < len; j++) {
            if (j == b.length) {
                b = Arrays.copyOf(b, (int) Math.min((long) len, (long) b.length * 2));
            }
            b[j] = in.readInt();
        }
        return b;
    }

    /**
     * Debug formatting for array values: byte and int arrays are listed by element, and the item
     * with id 32811 is read as a DataItem[] that lists the constant name and default of each item
     * that has a default. Anything else yields "failed".
     */
    private String getArrayString(int type, int tag, Object o) {
        if (type == 9) {
            return Arrays.toString((byte[]) o);
        } else if (type == 13) {
            return Arrays.toString((int[]) o);
        } else if (tag == 32811) {
            DataItem[] dataItems = ((DataItem[]) o);
            StringBuilder string = new StringBuilder();
            string.append("[");
            for (DataItem model : dataItems) {
                if (model.mDefault != null) {
                    string.append(DebugDataBlockUtil.getConstantName(getClass(), model.mId)).append("-").append(model.mDefault).append(", ");
                }
            }
            string.append(']');
            return string.toString();
        }
        return "failed";
    }
}
