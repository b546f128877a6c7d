/*
 * Mutable pair of int height and width values held in public fields.
 */
package com.vivo.weldezo.find.viewmodel;

public final class FindDimensions {

    public int height;

    public int width;
}
