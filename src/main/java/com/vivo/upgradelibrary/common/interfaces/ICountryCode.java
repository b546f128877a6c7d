package com.vivo.upgradelibrary.common.interfaces;

/**
 * Country codes the host app supplies for the upgrade query: from the network, the SIM and the
 * user's location.
 */
public interface ICountryCode {
    String networkCountryCode();

    String simCountryCode();

    String userCountryCode();
}
