/*
 * The serialized form that DefaultRandom.writeReplace produces; readResolve turns each
 * deserialized copy back into RandomSupport.DEFAULT.
 */
package random;

import java.io.Serializable;

public final class RandomSerialProxy implements Serializable {

    private static final long serialVersionUID = 0;

    private final Object readResolve() {
        return RandomSupport.DEFAULT;
    }

    public static final RandomSerialProxy INSTANCE = new RandomSerialProxy();
}
