package finder

import app.reflect.ClassKey
import binary.BinaryClass

/** Finds the compiled class for a class key; null when there is none. */
interface ClassFinder {
    fun findClass(classId: ClassKey): FoundClass?
}

/** What a class finder found: the compiled class in a. */
class FoundClass(@JvmField val a: BinaryClass)
