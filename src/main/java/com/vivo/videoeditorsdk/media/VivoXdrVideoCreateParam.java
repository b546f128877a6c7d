package com.vivo.videoeditorsdk.media;

/**
 * Create-time settings passed to nativeVivoXdrVideoCreate: a debug level and the folder holding
 * the xml files. The fields are package-private and not final.
 */
public class VivoXdrVideoCreateParam {
    int mDebugLevel;
    String mStrXmlDir;

    /**
     * xdr init parameter for debug params
     *
     * @param debugLevel debug level
     * @param strXmlFlieDir xml文件所在文件夹
     */
    public VivoXdrVideoCreateParam(int debugLevel, String strXmlFlieDir) {
        mDebugLevel = debugLevel;
        mStrXmlDir = strXmlFlieDir;
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder();
        text.append("VivoXdrVideoCreateParam mDebugLevel ").append(mDebugLevel).
                append(" mStrXmlDir ").append(mStrXmlDir);
        return text.toString();
    }
}
