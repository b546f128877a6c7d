/*
 * Keeps up to maxSize objects in an array used as a stack: accepts puts one on top and choose
 * takes the last one added.
 */
package pool

import recycling.Poolable

/**
 * Stores objects in a simple cache
 */
open class ObjectPool(maxSize: Int) : Selector {

    init {
        if (maxSize <= 0) throw IllegalArgumentException("The max pool size must be > 0")
    }

    val items = arrayOfNulls<Any>(maxSize)
    var size = 0

    constructor() : this(256)

    open fun push(poolable: Poolable) {
        if (size < items.size) {
            items[size++] = poolable
        }
    }

    /**
     * accepts throws IllegalStateException for an object that is already pooled, and returns false
     * without storing it when the pool is full.
     */
    override fun accepts(instance: Any): Boolean {
        // Only the occupied slots are compared, by identity.
        check((0 until size).none { items[it] === instance }) { "Already in the pool!" }
        return if (size < items.size) {
            items[size++] = instance
            true
        } else {
            false
        }
    }

    override fun choose(): Any? {
        if (size > 0) {
            // Nulls the freed slot so the pool holds no reference to the object it hands out.
            val item = items[--size]
            items[size] = null
            return item
        }
        return null
    }
}
