package com.vivo.upgradelibrary.common.interfaces;

/**
 * Device identifiers sent with an upgrade query. Which ones are sent depends on the region.
 */
public interface IIdentifierInter {
    String getGuid();

    String getGaid();

    boolean getGaidLimited();

    String getVaid();

    String getImei();

    String getSn();
}
