/*
 * Declares only a schema key, aov_feature, with no command constants.
 */
package com.vivo.tws.server.feature;

/**
 * @hide
 */
public class AovFeature {

    public static final String SCHEMA = "aov_feature";

}
