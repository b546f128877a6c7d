/*
 * setDataSource scans the top-level boxes on disk, copies moov whole into mMoov, and records its
 * file offset. readUserData and readKeyedMetas then walk that array by offset, filling mSrcMetas
 * and mKeyedMetas. replaceMetas rebuilds moov in memory through buildMoov and BoxWriter, shifts
 * chunk offsets inside the new copy when its size changes, and writes the prefix bytes, the new
 * moov and the suffix bytes to the destination. setDataSource must return 0 before replaceMetas
 * can write anything, and release, which setDataSource also calls, clears all state.
 */
package com.vivo.videoeditorsdk.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and rewrites the metadata of a MOV/MP4 file. setDataSource reads the moov box and collects
 * the iTunes items under moov/udta/meta/ilst and the QuickTime text boxes under moov/udta (©cmt is
 * read as "comment", ©nam as "title" ...), and the keyed items under moov/meta (mdta keys).
 * replaceMetas writes a copy of the file whose moov/meta holds the old keyed items with the given
 * ones laid over them. When moov lies before the media data the chunk offsets of every track are
 * moved by the change in moov's size.
 */
public class MovMetaEditor {
    private static final String TAG = "MovMetaEditor";
    /**
     * Chunk size for streaming the bytes before and after moov.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    private String mPath;
    private byte[] mMoov;
    /**
     * File offset of moov's first byte; together with mMoov.length it marks the region that
     * replaceMetas swaps out.
     */
    private long mMoovOffset;
    /**
     * Gathers text from both udta forms and from moov/meta, with keyed items stored under their
     * key names.
     */
    private final HashMap<String, String> mSrcMetas = new HashMap<>();
    // Keyed items of moov/meta in their stored order; replaceMetas starts from them.
    private final LinkedHashMap<String, String> mKeyedMetas = new LinkedHashMap<>();

    public MovMetaEditor() {
    }

    public MovMetaEditor(int flags) {
        this();
    }

    /**
     * 0 on success, -1 when the file cannot be read, -2 when it has no moov box and -3 when the
     * boxes are malformed.
     */
    public int setDataSource(String path) {
        // Clears earlier state first, so that a failed call leaves neither a stale moov nor a
        // stale path.
        release();
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            long length = raf.length();
            long position = 0;
            while (position + 8 <= length) {
                raf.seek(position);
                // The size is an unsigned 32-bit big-endian count that includes the header;
                // masking keeps values above 2^31 positive.
                long size = raf.readInt() & 0xFFFFFFFFL;
                String type = readType(raf);
                int header = 8;
                // A size of 1 means a 64-bit size follows the type, which makes the header 16
                // bytes; a size of 0 means the box runs to the end of the file.
                if (size == 1) {
                    size = raf.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = length - position;
                }
                // A size below its header would stall or step backwards, and one past the end
                // means a truncated file; both return -3.
                if (size < header || position + size > length) {
                    return -3;
                }
                if ("moov".equals(type)) {
                    // moov is held in one byte array, so a box larger than Integer.MAX_VALUE
                    // cannot be loaded.
                    if (size > Integer.MAX_VALUE) {
                        return -3;
                    }
                    byte[] moov = new byte[(int) size];
                    // Seeks back to the box start so mMoov includes its own header; every walk
                    // over it begins children at offset 8.
                    raf.seek(position);
                    raf.readFully(moov);
                    mMoov = moov;
                    mMoovOffset = position;
                    break;
                }
                // Steps from box to box, for example from a 32-byte ftyp at 0 to the next box at
                // 32.
                position += size;
            }
        } catch (IOException e) {
            Logger.e(TAG, "setDataSource failed: " + e.getMessage());
            return -1;
        }
        // Reaching the end of the file without a moov box gives -2.
        if (mMoov == null) {
            return -2;
        }
        mPath = path;
        readUserData();
        readKeyedMetas();
        return 0;
    }

    public HashMap<String, String> getSrcMetas() {
        // Returns a copy, so the caller's changes do not reach the editor.
        return new HashMap<>(mSrcMetas);
    }

    /**
     * Writes the source with metas stored as keyed items to destPath, which must differ from the
     * source. 0 on success, -1 without a source or on a write failure.
     */
    public int replaceMetas(HashMap<String, String> metas, String destPath) {
        if (mMoov == null || mPath == null) {
            return -1;
        }
        // LinkedHashMap keeps the first-seen order: a given key already present is overwritten in
        // place, and new keys go at the end.
        LinkedHashMap<String, String> merged = new LinkedHashMap<>(mKeyedMetas);
        merged.putAll(metas);
        byte[] newMoov = buildMoov(merged);
        long oldEnd = mMoovOffset + mMoov.length;
        // Positive when moov grows; a 1000-byte moov rebuilt at 1040 bytes gives a delta of 40.
        long delta = newMoov.length - mMoov.length;
        try (RandomAccessFile raf = new RandomAccessFile(mPath, "r");
             OutputStream out = new FileOutputStream(destPath)) {
            // Offsets are shifted only when bytes follow the old moov; when moov is the last box,
            // oldEnd equals the file length and nothing after it can move.
            if (delta != 0 && oldEnd < raf.length()) {
                // This must happen before newMoov is written. Only offsets at or past oldEnd move,
                // so with a delta of 40 a chunk at 5000 becomes 5040 while chunks before moov keep
                // their offsets.
                shiftChunkOffsets(newMoov, 8, newMoov.length, oldEnd, delta);
            }
            // The output is the bytes before moov, then the new moov, then everything after the
            // old moov, so only moov's size and contents change.
            copy(raf, 0, mMoovOffset, out);
            out.write(newMoov);
            copy(raf, oldEnd, raf.length() - oldEnd, out);
        } catch (IOException e) {
            Logger.e(TAG, "replaceMetas failed: " + e.getMessage());
            return -1;
        }
        return 0;
    }

    public void release() {
        mPath = null;
        mMoov = null;
        mMoovOffset = 0;
        mSrcMetas.clear();
        mKeyedMetas.clear();
    }

    private void readUserData() {
        int udta = findChild(mMoov, 8, mMoov.length, "udta");
        if (udta < 0) {
            return;
        }
        int udtaEnd = udta + boxSize(mMoov, udta);
        // Steps by each child's size; a size below 8 ends the walk, since a size of 0 would never
        // advance.
        for (int child = udta + 8; child + 8 <= udtaEnd; child += boxSize(mMoov, child)) {
            int size = boxSize(mMoov, child);
            if (size < 8) {
                return;
            }
            // A type whose first byte is 0xA9 marks a QuickTime text entry, and at least 12 bytes
            // are needed for its header and the two 16-bit fields.
            String type = typeAt(mMoov, child + 4);
            if ("meta".equals(type)) {
                int content = metaContent(mMoov, child);
                int ilst = findChild(mMoov, content, child + size, "ilst");
                if (ilst >= 0) {
                    readItems(ilst, null);
                }
            } else if ((mMoov[child + 4] & 0xFF) == 0xA9 && size >= 12) {
                // QuickTime text box: 16-bit length, 16-bit language, then the text.
                int textLength = ((mMoov[child + 8] & 0xFF) << 8) | (mMoov[child + 9] & 0xFF);
                // Clamped so that a stored length larger than the box cannot read past it; a
                // 20-byte box allows at most 8 text bytes.
                textLength = Math.min(textLength, size - 12);
                mSrcMetas.put(keyName(type), new String(mMoov, child + 12, textLength, StandardCharsets.UTF_8));
            }
        }
    }

    private void readKeyedMetas() {
        // Looks for a meta box directly under moov, separate from the one under udta.
        int meta = findChild(mMoov, 8, mMoov.length, "meta");
        if (meta < 0) {
            return;
        }
        int metaEnd = meta + boxSize(mMoov, meta);
        int content = metaContent(mMoov, meta);
        int keys = findChild(mMoov, content, metaEnd, "keys");
        int ilst = findChild(mMoov, content, metaEnd, "ilst");
        if (keys < 0 || ilst < 0) {
            return;
        }
        List<String> names = new ArrayList<>();
        // keys is a full box: 8 header bytes, 4 bytes of version and flags, the entry count at
        // +12, and the entries from +16.
        int count = readInt(mMoov, keys + 12);
        int entry = keys + 16;
        int keysEnd = keys + boxSize(mMoov, keys);
        for (int i = 0; i < count && entry + 8 <= keysEnd; i++) {
            // Each entry holds a size, a four-byte namespace that is not checked, and then the
            // name bytes.
            int entrySize = readInt(mMoov, entry);
            if (entrySize < 8) {
                break;
            }
            // The name takes entrySize - 8 bytes; an entry size of 30 gives a 22-byte name.
            names.add(new String(mMoov, entry + 8, entrySize - 8, StandardCharsets.UTF_8));
            entry += entrySize;
        }
        readItems(ilst, names);
    }

    /**
     * Items of an ilst box. With names, an item's type is the 1-based index of its key;
     * otherwise it is the item's four-character code.
     */
    private void readItems(int ilst, List<String> names) {
        int end = ilst + boxSize(mMoov, ilst);
        for (int item = ilst + 8; item + 8 <= end; item += boxSize(mMoov, item)) {
            int size = boxSize(mMoov, item);
            if (size < 8) {
                return;
            }
            // Items with no data child are skipped.
            int data = findChild(mMoov, item + 8, item + size, "data");
            if (data < 0) {
                continue;
            }
            int dataSize = boxSize(mMoov, data);
            if (dataSize < 16) {
                continue;
            }
            // A data box is 8 header bytes, a 4-byte type indicator and a 4-byte locale, followed
            // by the value; every value is decoded as UTF-8 whatever its type indicator says.
            String value = new String(mMoov, data + 16, dataSize - 16, StandardCharsets.UTF_8);
            if (names != null) {
                // In keyed form the item's type field is a 1-based key index, so type bytes 00 00
                // 00 02 select names.get(1); an index out of range is dropped.
                int index = readInt(mMoov, item + 4) - 1;
                if (index >= 0 && index < names.size()) {
                    mKeyedMetas.put(names.get(index), value);
                    mSrcMetas.put(names.get(index), value);
                }
            } else {
                mSrcMetas.put(keyName(typeAt(mMoov, item + 4)), value);
            }
        }
    }

    private byte[] buildMoov(Map<String, String> metas) {
        BoxWriter moov = new BoxWriter();
        int end = mMoov.length;
        // Copies each child of moov unchanged except meta boxes, so tracks and udta, with any meta
        // inside udta, survive and only moov/meta is replaced.
        for (int child = 8; child + 8 <= end; child += boxSize(mMoov, child)) {
            int size = boxSize(mMoov, child);
            if (size < 8) {
                break;
            }
            if (!"meta".equals(typeAt(mMoov, child + 4))) {
                moov.write(mMoov, child, size);
            }
        }
        // The new meta is appended after all other children, so its place inside moov can differ
        // from the old one.
        moov.write(buildKeyedMeta(metas));
        return moov.toBox("moov");
    }

    private static byte[] buildKeyedMeta(Map<String, String> metas) {
        // Builds a full-box hdlr: version and flags, a pre-defined 0, handler type "mdta", three
        // reserved ints, and a single zero byte for an empty name.
        BoxWriter hdlr = new BoxWriter();
        hdlr.writeInt(0);
        hdlr.writeInt(0);
        hdlr.writeType("mdta");
        hdlr.writeInt(0);
        hdlr.writeInt(0);
        hdlr.writeInt(0);
        hdlr.write(new byte[]{0}, 0, 1);
        BoxWriter keys = new BoxWriter();
        keys.writeInt(0);
        // The count comes first, then the entries in the map's iteration order, which is also the
        // order of the ilst item indexes.
        keys.writeInt(metas.size());
        BoxWriter ilst = new BoxWriter();
        int index = 1;
        for (Map.Entry<String, String> entry : metas.entrySet()) {
            byte[] name = entry.getKey().getBytes(StandardCharsets.UTF_8);
            // The entry size counts its own size and namespace fields, so "title" gives 13.
            keys.writeInt(name.length + 8);
            keys.writeType("mdta");
            keys.write(name, 0, name.length);
            // A null value is stored as an empty string.
            byte[] value = (entry.getValue() == null ? "" : entry.getValue()).getBytes(StandardCharsets.UTF_8);
            BoxWriter data = new BoxWriter();
            // Well-known type 1: UTF-8 text, default locale.
            data.writeInt(1);
            data.writeInt(0);
            data.write(value, 0, value.length);
            BoxWriter item = new BoxWriter();
            item.write(data.toBox("data"));
            // Each item is typed with its 1-based key index, which matches its place in keys.
            ilst.write(item.toBox(index++));
        }
        BoxWriter meta = new BoxWriter();
        meta.write(hdlr.toBox("hdlr"));
        meta.write(keys.toBox("keys"));
        meta.write(ilst.toBox("ilst"));
        return meta.toBox("meta");
    }

    /**
     * Adds delta to every chunk offset at or past from, in the stco and co64 boxes of each track.
     */
    private static void shiftChunkOffsets(byte[] b, int start, int end, long from, long delta) {
        for (int child = start; child + 8 <= end; child += boxSize(b, child)) {
            int size = boxSize(b, child);
            if (size < 8) {
                return;
            }
            String type = typeAt(b, child + 4);
            // Descends only through the container path trak, mdia, minf, stbl; any other box is
            // skipped whole.
            if ("trak".equals(type) || "mdia".equals(type) || "minf".equals(type) || "stbl".equals(type)) {
                shiftChunkOffsets(b, child + 8, child + size, from, delta);
            } else if ("stco".equals(type)) {
                // stco is a full box with its count at +12 and 32-bit offsets from +16.
                int count = readInt(b, child + 12);
                for (int i = 0; i < count; i++) {
                    int at = child + 16 + i * 4;
                    long offset = readInt(b, at) & 0xFFFFFFFFL;
                    if (offset >= from) {
                        writeInt(b, at, (int) (offset + delta));
                    }
                }
            } else if ("co64".equals(type)) {
                // co64 has the same layout as stco, but each offset is 64 bits.
                int count = readInt(b, child + 12);
                for (int i = 0; i < count; i++) {
                    int at = child + 16 + i * 8;
                    // Joins the two big-endian halves; the low half is masked so its sign bit does
                    // not spill into the high word.
                    long offset = ((long) readInt(b, at) << 32) | (readInt(b, at + 4) & 0xFFFFFFFFL);
                    if (offset >= from) {
                        offset += delta;
                        writeInt(b, at, (int) (offset >>> 32));
                        writeInt(b, at + 4, (int) offset);
                    }
                }
            }
        }
    }

    private static void copy(RandomAccessFile raf, long from, long length, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        raf.seek(from);
        while (length > 0) {
            // Asks for at most one buffer or whatever remains; read may return fewer bytes, so
            // length shrinks by what actually arrived.
            int read = raf.read(buffer, 0, (int) Math.min(buffer.length, length));
            if (read < 0) {
                throw new IOException("unexpected end of file");
            }
            out.write(buffer, 0, read);
            length -= read;
        }
    }

    /**
     * A meta box of the iTunes form is a full box (4 bytes of version and flags before its
     * children); the QuickTime form starts with its hdlr child.
     */
    private static int metaContent(byte[] b, int meta) {
        // In the QuickTime form the first child, hdlr, starts at meta+8, so its type sits at
        // meta+12. In the full-box form the child starts 4 bytes later, which puts its type at
        // meta+16.
        return "hdlr".equals(typeAt(b, meta + 12)) ? meta + 8 : meta + 12;
    }

    /**
     * Returns the offset of the first direct child of that type between start and end, or -1; a
     * child smaller than 8 bytes stops the search.
     */
    private static int findChild(byte[] b, int start, int end, String type) {
        for (int child = start; child + 8 <= end; child += boxSize(b, child)) {
            if (boxSize(b, child) < 8) {
                return -1;
            }
            if (type.equals(typeAt(b, child + 4))) {
                return child;
            }
        }
        return -1;
    }

    private static String keyName(String type) {
        switch (type) {
            case "\u00A9cmt":
                return "comment";
            case "\u00A9nam":
                return "title";
            case "\u00A9ART":
                return "artist";
            case "\u00A9alb":
                return "album";
            case "\u00A9day":
                return "date";
            case "\u00A9too":
                return "encoder";
            case "\u00A9des":
                return "description";
            case "\u00A9gen":
                return "genre";
            case "cprt":
            case "\u00A9cpy":
                return "copyright";
            default:
                return type;
        }
    }

    private static int boxSize(byte[] b, int offset) {
        // An offset past the array gives a size of 0, which the box walks treat as the end.
        if (offset + 4 > b.length) {
            return 0;
        }
        return readInt(b, offset);
    }

    private static String typeAt(byte[] b, int offset) {
        if (offset + 4 > b.length) {
            return "";
        }
        // ISO-8859-1 maps each byte to one char, so 0xA9 becomes '©' and matches the cases in
        // keyName.
        return new String(b, offset, 4, StandardCharsets.ISO_8859_1);
    }

    private static String readType(RandomAccessFile raf) throws IOException {
        byte[] type = new byte[4];
        raf.readFully(type);
        return new String(type, StandardCharsets.ISO_8859_1);
    }

    private static int readInt(byte[] b, int offset) {
        // Big-endian, matching the byte order of the box fields.
        return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
    }

    private static void writeInt(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >>> 24);
        b[offset + 1] = (byte) (value >>> 16);
        b[offset + 2] = (byte) (value >>> 8);
        b[offset + 3] = (byte) value;
    }

    /** Collects a box's content and prefixes the 8-byte header. */
    private static final class BoxWriter {
        private byte[] bytes = new byte[256];
        private int length;

        void write(byte[] b, int offset, int count) {
            if (length + count > bytes.length) {
                // Grows to double the capacity or to the exact need, whichever is larger; 256
                // bytes holding 250 plus a 20-byte write becomes 512.
                byte[] grown = new byte[Math.max(bytes.length * 2, length + count)];
                System.arraycopy(bytes, 0, grown, 0, length);
                bytes = grown;
            }
            System.arraycopy(b, offset, bytes, length, count);
            length += count;
        }

        void write(byte[] b) {
            write(b, 0, b.length);
        }

        void writeInt(int value) {
            byte[] b = new byte[4];
            MovMetaEditor.writeInt(b, 0, value);
            write(b);
        }

        void writeType(String type) {
            write(type.getBytes(StandardCharsets.ISO_8859_1));
        }

        byte[] toBox(String type) {
            byte[] typeBytes = type.getBytes(StandardCharsets.ISO_8859_1);
            byte[] box = header(typeBytes);
            System.arraycopy(bytes, 0, box, 8, length);
            return box;
        }

        /**
         * Writes the type as a big-endian int, which gives the index-typed items of a keyed ilst.
         */
        byte[] toBox(int type) {
            byte[] typeBytes = new byte[4];
            MovMetaEditor.writeInt(typeBytes, 0, type);
            byte[] box = header(typeBytes);
            System.arraycopy(bytes, 0, box, 8, length);
            return box;
        }

        private byte[] header(byte[] typeBytes) {
            byte[] box = new byte[length + 8];
            // The stored size includes the 8-byte header.
            MovMetaEditor.writeInt(box, 0, box.length);
            System.arraycopy(typeBytes, 0, box, 4, 4);
            return box;
        }
    }
}
