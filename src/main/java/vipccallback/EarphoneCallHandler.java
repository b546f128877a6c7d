package vipccallback;

import android.text.TextUtils;

import com.vivo.tws.bean.EarbudSettings;

import app.database.EarphoneRepository;
import app.database.schema.TypedDelegate;
import vipc.helper.ResponseCallback2;

/**
 * Reply of the transparency page's get_settings request (kind 0): the earbud settings go to the
 * page's observer.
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
            ((TypedDelegate) repository.getCallback()).updateEarbudSettings(settings);
        }
    }
}
