package callback;

import app.database.EarphoneRepository;
import logutil.TwsLogUtils;
import vipc.helper.ResponseCallback2;

/**
 * Reply of the set_noise_mode request that the repository sends for a new transparency effect;
 * the earbuds apply the value themselves, so the reply is only logged.
 */
public final class NoiseModeCallback implements ResponseCallback2 {
    public final EarphoneRepository repository;

    public NoiseModeCallback(EarphoneRepository repository) {
        this.repository = repository;
    }

    @Override
    public void onResponse(String str) {
        TwsLogUtils.logDebug("GarraRoRepository", "setTransEffect onResponse: " + str);
    }
}
