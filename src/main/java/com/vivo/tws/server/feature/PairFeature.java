package com.vivo.tws.server.feature;

/**
 * @hide
 */
public class PairFeature {

    /**
     * Schema only; this class declares no command or argument names.
     */
    public static final String SCHEMA = "pair_feature";
}
