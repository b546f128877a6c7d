// Stands in for the image-processing engine's vlog renderer (com.vivo.videoeffect, a native GL
// effect engine not in this tree and not served); it behaves as VideoOffscreen.
package com.vivo.videoeffect.videoprocess;

public class VideoOffscreenVlog3 extends VideoOffscreen {
}
