/*
 * Boost message codes; each value equals the message code that VBoostFrameworkManager's handler
 * switches on.
 */
package com.vivo.videoeditorsdk.boost;

/*VivoEditorNoDiff start*/
public class BoostMSG {
    public static final int MSG_VIVO_BOOST_ACQUIRE = 1;
    public static final int MSG_VIVO_BOOST_RELEASE = 0;
    public static final int MSG_VIVO_BOOST_ALWAYS_ACQUIRE = 2;
    public static final int MSG_VIVO_BOOST_ALWAYS_RELEASE = 3;
}
/*VivoEditorNoDiff end*/
