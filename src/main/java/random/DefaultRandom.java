/*
 * A serializable RandomSupport that writes itself out as the shared RandomSerialProxy instance.
 */
package random;

import java.io.Serializable;

public final class DefaultRandom extends RandomSupport implements Serializable {

    private Object writeReplace() {
        return RandomSerialProxy.INSTANCE;
    }

    public DefaultRandom() {
        super(0);
    }
}
