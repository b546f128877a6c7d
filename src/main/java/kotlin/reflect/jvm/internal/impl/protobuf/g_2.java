package kotlin.reflect.jvm.internal.impl.protobuf;

import java.io.IOException;

/**
 * Thrown when encoded input (a JSON animation file, a serialized message) cannot be read.
 */
public class g_2 extends IOException {

    public g_2(String message) {
        super(message);
    }
}
