/*
 * Holds the strings of a custom island payload. buildAccessibilityContent in IslandManager fills
 * only the accessibility text, through the constructor, and turns the object into JSON with Gson,
 * so both card fields stay null unless their setters run first.
 */
package com.vivo.service.earbud.notification.island;

import annotation2.Keep;

/**
 * 岛负载
 */
@Keep
public class CustomSuperX {

    private String mAccessbilityInfo;
    private String mCardInfo;
    private String mCardData;

    public CustomSuperX(String accessbilityInfo) {
        this.mAccessbilityInfo = accessbilityInfo;
    }

    public void setCardData(String cardData) {
        this.mCardData = cardData;
    }

    public void setCardInfo(String cardInfo) {
        this.mCardInfo = cardInfo;
    }

    @Override
    public String toString() {
        // Used by the debug log in buildAccessibilityContent; a field that was never set prints as
        // the text null.
        return "CustomSuperX{" +
                "mAccessbilityInfo='" + mAccessbilityInfo + '\'' +
                ", mCardInfo='" + mCardInfo + '\'' +
                ", mCardData='" + mCardData + '\'' +
                '}';
    }
}
