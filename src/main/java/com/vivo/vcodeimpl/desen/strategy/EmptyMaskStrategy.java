/*
 * Masking strategy that discards its input and always returns an empty string.
 */
package com.vivo.vcodeimpl.desen.strategy;

public class EmptyMaskStrategy extends MaskStrategy {
    @Override
    public String mask(String original) {
        return "";
    }
}
