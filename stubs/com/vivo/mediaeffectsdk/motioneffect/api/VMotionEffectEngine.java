// Stands in for the media-effect SDK's motion-effect engine base (com.vivo.mediaeffectsdk, not in
// this tree and not served): the common type of the editor's effect engines.
package com.vivo.mediaeffectsdk.motioneffect.api;

public abstract class VMotionEffectEngine {
}
