/*
 * Keys lookups by class, so classId never affects matching, and maps the class's binary name to
 * its class-file path.
 */
package app.reflect

import scrollbar.ScrollbarDrawables

/** 包装一个类对象，只按类判断相等 */
class ClassKey(val javaClass: Class<*>, val classId: ScrollbarDrawables) {
    /**
     * For example a.b.C gives a/b/C.class; a nested class keeps its $ in the name.
     */
    fun classFileName(): String {
        return javaClass.name.replace('.', '/') + ".class"
    }

    override fun equals(other: Any?) = other is ClassKey && this.javaClass == other.javaClass

    override fun hashCode() = javaClass.hashCode()
    override fun toString() = "${ClassKey::class.java.name}: " + javaClass
}
