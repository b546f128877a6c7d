package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.contract.ActivityResultContract;

/**
 * The activity result contract the screens register with: the given intent is started as it is,
 * and the result code comes back with its data as an ActivityResult. The kind the callers pass
 * (2) names this contract.
 */
public final class IntentResultContract extends ActivityResultContract<Intent, ActivityResult> {
    public final int a;

    public IntentResultContract(int kind) {
        this.a = kind;
    }

    @Override
    public Intent createIntent(Context context, Intent input) {
        return input;
    }

    @Override
    public ActivityResult parseResult(int resultCode, Intent intent) {
        return new ActivityResult(resultCode, intent);
    }
}
