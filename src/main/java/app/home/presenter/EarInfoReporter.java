package app.home.presenter;

import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Single-method callback; each implementation picks its report from its own fields.
 */
public interface EarInfoReporter {
    /**
     * report info with earInfo
     * @param earInfo current earbud info
     */
    void reportInfo(SimpleEarInfo earInfo);
}
