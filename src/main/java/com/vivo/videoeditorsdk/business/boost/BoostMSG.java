package com.vivo.videoeditorsdk.business.boost;

/**
 * message definition, 0 for release, 1 for acquire, 2 for always acquire, 3 for always release
 * 1 用于执行常规性加速
 */
public class BoostMSG
{
    /**
     * These values are also Message.what codes on the boost handler. Each release value is used to
     * drop that kind's pending releases, so every value must stay distinct.
     */
    public final static int MSG_VIVO_BOOST_RELEASE = 0;
    public final static int MSG_VIVO_BOOST_ACQUIRE = 1;
    public final static int MSG_VIVO_BOOST_ALWAYS_ACQUIRE = 2;
    public final static int MSG_VIVO_BOOST_ALWAYS_RELEASE = 3;
}
