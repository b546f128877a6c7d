/*
 * Pairs a value with a callback, but equality and hashing use only the value. Holders with equal
 * values and different callbacks therefore collapse together in sets and maps.
 */
package app.util

import functions.Callback

class ValueHolder(val value: Any, val callback: Callback<*>) {

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o != null && ValueHolder::class.java == o.javaClass) {
            val valueHolder = o as ValueHolder
            if (this.value != valueHolder.value) {
                return false
            }
            return true
        }
        return false
    }

    override fun hashCode(): Int {
        return this.value.hashCode()
    }
}
