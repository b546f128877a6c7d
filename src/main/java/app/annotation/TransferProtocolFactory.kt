/*
 * Maps a requested protocol version to one the app supports, and returns 1 for any version it does
 * not recognise. The supported set is built on first use by reflection. It keeps the nested
 * classes of LocalSkillHandler that extend it, are not abstract and carry a ProtocolVersion
 * annotation. The set is cached in a companion-level list shared by every caller.
 */
package app.annotation

import app.cyrotia.LocalSkillHandler
import java.lang.reflect.Modifier
import logging.LogHelper
import logutil.TwsLogUtils

abstract class TransferProtocolFactory {

    companion object {
        private val supportedVersions = ArrayList<Int>()

        fun getCompatibleVersion(version: Int): Int {
            var result = version
            // The scan runs while the list is still empty, so the first call pays the reflection
            // cost and later calls reuse the cached versions.
            if (supportedVersions.isEmpty()) {
                initSupportVersions()
                TwsLogUtils.logDebug(
                    "TransferProtocolFactory",
                    "getCompatibleVersion, support versions = $supportedVersions"
                )
            }
            if (!supportedVersions.contains(result)) {
                LogHelper.logUnsupportedProtocol(
                    result,
                    "getCompatibleVersion, unsupported protocol ",
                    "TransferProtocolFactory"
                )
                // For example, a request for 7 when only 1 and 2 were found returns 1.
                result = 1
            }
            return result
        }

        private fun initSupportVersions() {
            try {
                val clazzList = LocalSkillHandler::class.java.declaredClasses
                TwsLogUtils.logDebug(
                    "TransferProtocolFactory",
                    "initSupportVersions, class size = ${clazzList.size}"
                )
                for (clazz in clazzList) {
                    TwsLogUtils.logDebug(
                        "TransferProtocolFactory",
                        "initSupportVersions, clazz = $clazz"
                    )
                    // Only nested classes that are themselves LocalSkillHandler subtypes can
                    // contribute a version.
                    if (LocalSkillHandler::class.java.isAssignableFrom(clazz)) {
                        if (Modifier.isAbstract(clazz.modifiers)) continue

                        val annotation = clazz.getAnnotation(
                            ProtocolVersion::class.java as Class<Annotation>
                        ) as ProtocolVersion?
                        if (annotation != null) {
                            TwsLogUtils.logDebug(
                                "TransferProtocolFactory",
                                "initSupportVersions, version = ${annotation.version}"
                            )
                            // Two handlers with the same version add it twice; contains still
                            // behaves the same.
                            supportedVersions.add(annotation.version)
                        }
                    }
                }
            } catch (th: Exception) {
                // Any reflection failure ends the scan early, keeping whatever versions were added
                // before it.
                TwsLogUtils.logErrorWithThrowable(
                    "TransferProtocolFactory",
                    "getAppSupportPolicyVersions",
                    th
                )
            }
        }
    }
}
