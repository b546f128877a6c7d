package protocol.stream;

import alert.BluetoothAccountHelper;

import android.util.SparseArray;

import app.packet.ValueHolder;

public abstract class ParserRegistry {
    /**
     * Shared by all analysers; its content is read as a SparseArray keyed by a frame's first two
     * bytes.
     */
    public static final BluetoothAccountHelper PARSERS = new BluetoothAccountHelper(7);

    // The vendors the program speaks: 10 and 27 in v1/v2 frames (parser type 0), 29 in v3 frames.
    static {
        SparseArray parsers = (SparseArray) PARSERS.content;
        parsers.put(10, new ValueHolder(0));
        parsers.put(27, new ValueHolder(0));
        parsers.put(29, new ValueHolder(1));
    }
}
