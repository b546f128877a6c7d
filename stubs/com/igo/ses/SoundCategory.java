// Stands in for the sound-event detection SDK's sound classes (com.igo.ses, a native vendor engine
// not in this tree and not served).
package com.igo.ses;

public enum SoundCategory {
    Music,
    Nature,
    Voice,
    Wind,
    Others
}
