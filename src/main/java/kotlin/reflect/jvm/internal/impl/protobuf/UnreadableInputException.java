package kotlin.reflect.jvm.internal.impl.protobuf;

import java.io.IOException;

/**
 * Thrown when encoded input (a JSON animation file, a serialized message) cannot be read.
 */
public class UnreadableInputException extends IOException {

    public UnreadableInputException(String message) {
        super(message);
    }
}
