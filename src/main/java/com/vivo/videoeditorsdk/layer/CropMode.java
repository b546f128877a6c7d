package com.vivo.videoeditorsdk.layer;

/**
 * How a picture is placed in an area of another aspect ratio: Fit shows all of it with borders,
 * Fill covers the area and crops the overflow, Stretch scales each side to the area.
 */
public enum CropMode {
    Fit,
    Fill,
    Stretch
}
