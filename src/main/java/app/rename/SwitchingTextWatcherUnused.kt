package app.rename

import android.text.Editable
import com.google.android.material.textfield.TextInputLayout

/**
 * Branches of SwitchingTextWatcher for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
object SwitchingTextWatcherUnused {
    // afterTextChanged, kind 3
    private fun afterTextChanged3(target: Any, s: Editable?) {
                val self = target as com.google.android.material.textfield.g_2
                if (self.a.suffixText == null)
                {
                    // A null s throws NullPointerException here, as in the last branch.
                    self.d(!(s!!.length <= 0))
                }
    }

    // afterTextChanged, any kind above 3 (the former else branch)
    private fun afterTextChangedElse(target: Any, s: Editable?) {
                val self = target as TextInputLayout
                self.s(!self.T0, false)
                if (self.h)
                {
                    self.n(s!!.length)
                }
                if (self.o)
                {
                    self.t(s!!.length)
                }
    }
}
