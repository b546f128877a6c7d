package vipccallback;

import android.text.TextUtils;

import com.vivo.tws.bean.EarbudSettings;

import app.concurrent.TaskExecutor;
import app.database.EarphoneRepository;
import app.database.schema.TypedDelegate;
import vipc.helper.ResponseCallback2;

/**
 * Reply of the transparency page's get_settings request (kind 0): the earbud settings go to the
 * repository and to the page's observer.
 */
public final class EarphoneCallHandler implements ResponseCallback2 {
    public final int kind;
    public final EarphoneRepository repository;

    public EarphoneCallHandler(int kind, EarphoneRepository repository) {
        this.kind = kind;
        this.repository = repository;
    }

    @Override
    public void onResponse(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        EarbudSettings settings = repository.getGson().fromJson(str, EarbudSettings.class);
        if (settings != null) {
            // The repository sends the page's changes with these settings; the reply comes on the
            // data bus's thread, and the page's data is set on the main thread.
            repository.context = settings;
            TaskExecutor.getInstance().postToMain(() -> ((TypedDelegate) repository.getCallback()).updateEarbudSettings(settings));
        }
    }
}
