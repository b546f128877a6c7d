package earinfo;

import com.vivo.tws.bean.SimpleEarInfo;

/**
 * Gives the earbud info a screen has fetched.
 */
public interface EarInfoApi {

    /** Receives the earbud info once it is known. */
    interface EarInfoCallback {
        void onEarInfo(SimpleEarInfo earInfo);
    }
}
