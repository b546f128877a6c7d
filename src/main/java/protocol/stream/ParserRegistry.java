package protocol.stream;

import alert.BluetoothAccountHelper;

public abstract class ParserRegistry {
    /**
     * Shared by all analysers; its content is read as a SparseArray keyed by a frame's first two
     * bytes.
     */
    public static final BluetoothAccountHelper PARSERS = new BluetoothAccountHelper(7);
}
