package com.vivo.vcodeimpl.identifier;

/**
 * Supplies the device and user identifiers that events are reported with; the app provides them
 * because reading them needs its own permissions and consent.
 */
public interface IIdentifier {

    String getGuid();

    String getAaid();

    String getAsid();

    String getOaid();

    String getGaid();

    String getVaid();

    String getSN();

    String getDid();

    String getEmmcid();
}
