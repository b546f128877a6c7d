/*
 * Holds the default strict-mode policy and two static helpers: one logs a violation at debug
 * level, and one walks a fragment's parent chain to pick a policy.
 */
package app.fragment.strictmode

import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

abstract class FragmentStrictMode {

    companion object {
        @JvmField
        val defaultPolicy: Policy = Policy.DEFAULT

        /**
         * 记录违规
         */
        @JvmStatic
        fun logViolation(violation: FragmentViolationException) {
            // Logs only when FragmentManager debug logging is on; the violation is passed as the
            // throwable, so its stack trace is logged too.
            if (FragmentManager.isLoggingEnabled(Log.DEBUG)) {
                Log.d("FragmentManager",
                    "StrictMode violation in ${violation.fragment.javaClass.name}",
                    violation)
            }
        }

        /**
         * 查找声明宿主 Fragment 的策略
         */
        @JvmStatic
        fun findDeclaringFragment(fragment: Fragment?): Policy {
            var declaringFragment: Fragment? = fragment
            while (declaringFragment != null) {
                if (declaringFragment.isAdded) {
                    // 只取出 parentFragmentManager，不读取其中的策略
                    val fragmentManager: FragmentManager = declaringFragment.parentFragmentManager
                }
                declaringFragment = declaringFragment.parentFragment
            }
            // Reached once the walk passes a fragment with no parentFragment, or at once for a
            // null argument, so defaultPolicy is returned in every case.
            return defaultPolicy
        }
    }
}
