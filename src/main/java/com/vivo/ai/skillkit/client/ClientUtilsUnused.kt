/*
 * Declares an abstract entry test and private helpers that work on packed values. Each packed
 * radius is a Long holding two float bit patterns: one in the high 32 bits and one in the low 32.
 * One helper compares such radii, another repeats one radius on all four corners of a Vector4, and
 * two mirrored helpers turn four size limits into one value from ConstraintsPacker.pack.
 */
package com.vivo.ai.skillkit.client

import entry.EntryState
import errors.NothingReturnedException
import geometry.Vector4
import layout.ConstraintsPacker

/**
 * Functions of ClientUtils that no file calls; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
abstract class ClientUtilsUnused
{
    // Subclasses supply the test; none of the helpers below calls it.
    public abstract fun accepts(entry: EntryState): Boolean

    /**
     * Whether all four packed corner radii are equal and each has the same x and y value.
     */
    private fun hasUniformCircularCorners(rect: Vector4): Boolean
    {
        // The halves are compared as raw bits, not as floats, so 0.0f against -0.0f counts as
        // unequal.
        val radius = rect.topLeftRadius
        return (radius ushr 32) == (0xffffffffL and radius) && radius == rect.topRightRadius &&
                radius == rect.bottomRightRadius && radius == rect.bottomLeftRadius
    }

    private fun createPackedVector(x: Float, y: Float, width: Float, height: Float, lengths: Long): Vector4
    {
        // The high half becomes the first float and the low half the second.
        val bottomLeftRadiusX = java.lang.Float.intBitsToFloat((lengths shr 32).toInt())
        val bottomLeftRadiusY = java.lang.Float.intBitsToFloat((lengths and 0xFFFF_FFFFL).toInt())
        // Masking the low half keeps a negative int from sign-extending over the high 32 bits
        // after shl.
        val sharedRadius = (java.lang.Float.floatToRawIntBits(bottomLeftRadiusX).toLong() shl 32) or
                (0xFFFF_FFFFL and java.lang.Float.floatToRawIntBits(bottomLeftRadiusY).toLong())
        // All four corners get the same packed value.
        return Vector4(x, y, width, height, sharedRadius, sharedRadius, sharedRadius, sharedRadius)
    }

    // threadX and threadY are capped at 262142, but a threadY of Int.MAX_VALUE stays unbounded;
    // the bounded one of the two sets size, and size picks the cap applied to gridX and gridY.
    private fun computeGridSize(gridX : Int, gridY : Int, threadX : Int, threadY : Int): Long
    {
        var otherMax = 262142
        val minClamped = Math.min(threadX, 262142)
        val maxClamped = if (threadY == Int.MAX_VALUE) Int.MAX_VALUE else Math.min(threadY, 262142)
        // Example: threadX 5 and threadY 20000 give size 20000, so otherMax becomes 65534; a size
        // below 8191 keeps 262142.
        val size = if (maxClamped == Int.MAX_VALUE) minClamped else maxClamped
        if (size >= 8191)
        {
            if (size < 32767)
            {
                otherMax = 65534
            }
            else if (size < 65535)
            {
                otherMax = 32766
            }
            else
            {
                if (size >= 262143)
                {
                    ConstraintsPacker.reportInvalidSize(size)
                    throw NothingReturnedException()
                }
                // Sizes from 65535 up get the smallest cap, 8190.
                otherMax = 8190
            }
        }
        // gridX is always capped, but a gridY of Int.MAX_VALUE is passed through unbounded.
        val otherMaxClamped = if (gridY != Int.MAX_VALUE) Math.min(otherMax, gridY) else Int.MAX_VALUE
        return ConstraintsPacker.pack(Math.min(otherMax, gridX), otherMaxClamped, minClamped, maxClamped)
    }

    // Same thresholds as computeGridSize with the roles swapped: gridX and gridY are clamped and
    // pick the cap, which then limits threadX and threadY, and pack still gets grid values first.
    private fun computeGridSizeTransposed(gridX : Int, gridY : Int, threadX : Int, threadY : Int): Long
    {
        var otherMax = 262142
        val minClamped = Math.min(gridX, 262142)
        val maxClamped = if (gridY == Int.MAX_VALUE) Int.MAX_VALUE else Math.min(gridY, 262142)
        val size = if (maxClamped == Int.MAX_VALUE) minClamped else maxClamped
        if (size >= 8191)
        {
            if (size < 32767)
            {
                otherMax = 65534
            }
            else if (size < 65535)
            {
                otherMax = 32766
            }
            else
            {
                if (size >= 262143)
                {
                    ConstraintsPacker.reportInvalidSize(size)
                    throw NothingReturnedException()
                }
                otherMax = 8190
            }
        }
        val otherMaxClamped = if (threadY != Int.MAX_VALUE) Math.min(otherMax, threadY) else Int.MAX_VALUE
        return ConstraintsPacker.pack(minClamped, maxClamped, Math.min(otherMax, threadX), otherMaxClamped)
    }
}
