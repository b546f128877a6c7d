package defaulttext;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import app.database.schema.TypedDelegate;
import config.resolve.TextResolver;

/**
 * Texts of an earbud prompt that carries no flag: the app's name as title and the device's name
 * in the business line (TypedDelegate built for the device).
 */
public final class DefaultTextResolver implements TextResolver {
    public final TypedDelegate delegate;

    public DefaultTextResolver(BluetoothDevice device) {
        this.delegate = new TypedDelegate(device);
    }

    @Override
    public String resolveTitle(Context ctx) {
        return this.delegate.resolveTitle(ctx);
    }

    @Override
    public String resolveName(Context ctx, int keyStrRes) {
        return this.delegate.resolveName(ctx, keyStrRes);
    }
}
