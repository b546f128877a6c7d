package loader;

import com.tencent.mmkv.MMKV;

/**
 * Loads the key-value store's native library when the store is initialised.
 */
public final class NativeLoader implements MMKV.LibLoader {

    @Override
    public void loadLibrary(String libName) {
        System.loadLibrary(libName);
    }
}
