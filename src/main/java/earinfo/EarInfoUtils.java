package earinfo;

import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Checks on the earbud info the earbuds report.
 */
public final class EarInfoUtils {

    private EarInfoUtils() {
    }

    /** Info with a model and at least one earbud address. */
    public static boolean isValid(SimpleEarInfo earInfo) {
        return annotations.ProxyFactory.isEarInfoValid(earInfo);
    }
}
