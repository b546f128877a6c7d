package bluetooth;

/**
 * What BluetoothUtils works with: the wrapper of the default adapter and the device feature
 * handler. Both stay null until BluetoothUtils.init has run.
 */
public final class AdapterHolder {
    public Object adapterWrapper;
    public Object featureHandler;
}
