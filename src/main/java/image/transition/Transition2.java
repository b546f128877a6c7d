/*
 * Applies a loaded resource to an ImageTarget and reports whether it did so.
 */
package image.transition;

import image.target.ImageTarget;

public interface Transition2 {
    boolean transition(Object resourceView, ImageTarget adapter);
}
