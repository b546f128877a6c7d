/*
 * Describes one selectable audio codec by name, numeric value, display order, description and a
 * selection flag. Equality and hashing use name and value, while sorting uses order alone, so two
 * beans can sort as equal yet differ under equals.
 */
package com.vivo.commonbase.bean;

import androidx.activity.StringConcatHelpers;

import java.util.Objects;

public class CodecBean implements Comparable<CodecBean> {
    public static final String AAC_NAME = "AAC";
    public static final String APTX_ADAPTIVE_NAME = "aptX Adaptive";
    public static final String APTX_LOSSLESS_NAME = "aptX Lossless";
    /**
     * The CODEC_BIT constants are distinct single bits (1, 2, 4, 8, 16), so several can be OR-ed
     * into one mask and tested with AND.
     */
    public static final int CODEC_BIT_AAC = 2;
    public static final int CODEC_BIT_APTX = 8;
    public static final int CODEC_BIT_LDAC = 4;
    public static final int CODEC_BIT_LHDC = 16;
    public static final int CODEC_BIT_SBC = 1;
    /**
     * The CODEC_VALUE constants are distinct integers from 0 to 6 and are separate from the bits;
     * e.g. CODEC_BIT_AAC is 2 while CODEC_VALUE_AAC is 4.
     */
    public static final int CODEC_VALUE_AAC = 4;
    public static final int CODEC_VALUE_APTX_ADAPTIVE = 1;
    public static final int CODEC_VALUE_APTX_LOSSLESS = 2;
    public static final int CODEC_VALUE_CLOSE = 0;
    public static final int CODEC_VALUE_LDAC = 3;
    public static final int CODEC_VALUE_LHDC_LOSSLESS = 6;
    public static final int CODEC_VALUE_LHDC_V5 = 5;
    public static final String LDAC_NAME = "LDAC";
    public static final String LHDC_LOSSLESS_NAME = "LHDC Lossless";
    public static final String LHDC_V5_NAME = "LHDC V5";
    public static final String LHDC_V5_NICK = "LHDC 5.0";
    public static final String SBC_NAME = "SBC";
    private String codecDescription;
    private String codecName;
    private int codecValue;
    private int order;
    private boolean selected;

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof CodecBean)) {
            return false;
        }
        CodecBean codecBean = (CodecBean) obj;
        // This bean's codecName must be non-null, since equals is called on it. A null name on the
        // other bean simply gives false.
        return getCodecValue() == codecBean.getCodecValue() && getCodecName().equals(codecBean.getCodecName());
    }

    public String getCodecDescription() {
        return this.codecDescription;
    }

    public String getCodecName() {
        return this.codecName;
    }

    public int getCodecValue() {
        return this.codecValue;
    }

    public int getOrder() {
        return this.order;
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so beans that are equal always hash
        // alike.
        return Objects.hash(getCodecName(), Integer.valueOf(getCodecValue()));
    }

    public boolean isSelected() {
        return this.selected;
    }

    public void setCodecDescription(String codecDescription) {
        this.codecDescription = codecDescription;
    }

    public void setCodecName(String codecName) {
        this.codecName = codecName;
    }

    public void setCodecValue(int codecValue) {
        this.codecValue = codecValue;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return StringConcatHelpers.u(new StringBuilder("CodecBean{codecName='").append(this.codecName).append("', codecValue=")
                .append(this.codecValue).append(", order=").append(this.order).append(", codecDescription='")
                .append(this.codecDescription).append("', selected="), this.selected, '}');
    }

    @Override
    public int compareTo(CodecBean codecBean) {
        // Integer.compare avoids the overflow that subtracting two orders could hit. For example,
        // orders 1 and 3 give a negative result, which puts this bean first.
        return Integer.compare(getOrder(), codecBean.getOrder());
    }
}
