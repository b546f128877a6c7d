package com.vivo.vcodeimpl.desen.strategy;

/**
 * Implementations return the masked form of a value; EmptyMaskStrategy drops the value entirely.
 */
public abstract class MaskStrategy {
    /**
     * 脱敏
     * @param original 待脱敏的原始数据
     * @return 脱敏后的数据
     */
    public abstract String mask(String original);
}
