package skill;

import android.os.Bundle;

import welbezo.aidl.WelbeZoRequest;

/**
 * Receives the result of a skill run inside this app. request is null when the skill was not
 * started by a remote request; completed tells whether the skill ran to its end.
 */
public interface SkillCallback {

    void onResult(WelbeZoRequest request, boolean completed, Bundle result);
}
