package com.vivo.vipc.databus.request;

import com.vivo.vipc.databus.interfaces.Body;

/**
 * A text body, as bytes in the platform default charset (getStringData decodes the same way).
 */
public class StringBody implements Body {
    private final String content;

    private StringBody(String content) {
        this.content = content;
    }

    public static StringBody create(String content) {
        return new StringBody(content);
    }

    @Override
    public byte[] data() {
        return content.getBytes();
    }
}
