/*
 * Keeps a growable list of long values in a primitive array, where size counts the used slots and
 * elements may hold spare capacity beyond them. add either skips values already present or appends
 * every value. contains and remove scan only the used slots, and get checks the index against size
 * rather than against the array length.
 */
package app.motion

import toolbar.MessageBuilder

// Mode 0 stores each value at most once; mode 1 appends every value.
class LongList(val mode: Int) {
    var size: Int = 0
    lateinit var elements: LongArray

    init {
        if (mode == 1) {
            elements = LongArray(32)
        }
    }

    fun add(value: Long) {
        when (mode) {
            0 -> {
                if (!contains(value)) {
                    var s = size
                    var arr = elements
                    if (s >= arr.size) {
                        // Grows to at least one more slot and usually doubles, so 4 used of 4
                        // slots gives a capacity of 8.
                        val newCap = maxOf(s + 1, arr.size * 2)
                        arr = arr.copyOf(newCap)
                        elements = arr
                    }
                    arr[s] = value
                    if (s >= size) {
                        size = s + 1
                    }
                }
            }
            else -> {
                // Starting from 32 slots, the 33rd append doubles the capacity to 64.
                if (size == elements.size) {
                    val newLen = size * 2
                    elements = elements.copyOf(newLen)
                }
                elements[size++] = value
            }
        }
    }

    fun contains(value: Long): Boolean {
        val end = size
        var i = 0
        while (i < end) {
            if (elements[i] == value) return true
            i++
        }
        return false
    }

    fun get(index: Int): Long {
        if (index !in 0..<size) {
            throw IndexOutOfBoundsException(MessageBuilder.buildIndexMessage(index, "Invalid index ", ", size is ").append(size).toString())
        }
        return elements[index]
    }

    /**
     * Removes only the first match and shifts the later values one slot left; a value that is not
     * present changes nothing.
     */
    fun remove(value: Long) {
        val end = size
        var i = 0
        while (i < end) {
            if (value == elements[i]) {
                val newEnd = size - 1
                var j = i
                while (j < newEnd) {
                    elements[j] = elements[j + 1]
                    j++
                }
                size--
                return
            }
            i++
        }
    }
}
