/*
 * Builds theme objects through reflected constructors and, for deletion, calls their deleteTheme
 * method reflectively. deleteThemeOnError looks up a constructor taking a primitive int and a
 * boxed Integer, creates the instance, then hands it to invokeMethod, which finds a declared
 * method by the argument classes, makes it accessible and calls it. themeStandardization only
 * constructs its object and keeps no reference to it. All reflective failures are caught and
 * logged, so callers get no exception and no failure signal.
 */
package com.vivo.commonbase.tools

import app.download.ThemeProcessor
import com.vivo.tws.theme.backdownload.ThemeDeleteManager
import com.vivo.tws.theme.backdownload.ThemeStandardizationManager
import logutil.TwsLogUtils
import java.util.ArrayList

internal object ThemeDownloadReflectionUtils {
    private const val TAG = "ThemeDownloadReflectionUtils"

    /**
     * deleteThemeOnError
     */
    @JvmStatic
    fun deleteThemeOnError(type: Int, id: Int) {
        try {
            val tencentConstructor = ThemeDeleteManager::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.java
                )
            val tencent = tencentConstructor.newInstance(type, id)
            tencent?.let {
                invokeMethod(it, "deleteTheme")
            }
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "deleteThemeOnError", e)
        }
    }

    /**
     * Maps each argument to its runtime class, with null mapped to Object, so an Int argument
     * looks for a java.lang.Integer parameter rather than a primitive int.
     */
    private fun getParameterTypes(boxed: Array<out Any?>): Array<Class<*>> = ArrayList<Class<out Any>>(boxed.size)
        .also {
            for (i in boxed) {
                it.add(i?.javaClass ?: Any::class.java)
            }
        }
        .toTypedArray()

    private fun invokeMethod(instance: Any, methodName: String, vararg args: Any?): Any? {
        try {
            val aClass: Class<*> = instance.javaClass
            val argTypes = getParameterTypes(args)

            // getDeclaredMethod sees only methods declared on the instance's own class, not
            // inherited ones; the next line lets private methods be called.
            val tencent = aClass.getDeclaredMethod(methodName, *argTypes)

            tencent.isAccessible = true

            return tencent.invoke(instance, *args)
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "invokeMethod", e)
        }
        // Null here means either a caught failure or a method with no return value.
        return null
    }

    /**
     * themeStandardization
     */
    @JvmStatic
    fun themeStandardization(
        resId: Int,
        productId: Int,
        path: String,
        listener: ThemeProcessor
    ) {
        try {
            val tencentConstructor = ThemeStandardizationManager::class.java
                .getDeclaredConstructor(
                    Int::class.javaPrimitiveType,
                    Int::class.java,
                    String::class.java,
                    ThemeProcessor::class.java
                )
            tencentConstructor.newInstance(
                resId,
                productId,
                path,
                listener
            )
        } catch (e: Exception) {
            TwsLogUtils.logErrorWithThrowable(TAG, "deleteThemeOnError", e)
        }
    }
}
