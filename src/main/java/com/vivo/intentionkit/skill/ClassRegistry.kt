package com.vivo.intentionkit.skill

/**
 * The classes of one kind that a skill app registers. The registry for a kind is generated into
 * this package as ClassRegistry_<kind name> and found by that name at runtime.
 */
interface ClassRegistry<T> {
    val classes: List<Class<out T>>
}
