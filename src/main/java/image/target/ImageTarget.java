package image.target;

import android.widget.ImageView;

/**
 * The image view that a loaded image is shown in; a transition swaps its drawable.
 */
public class ImageTarget {
    public final ImageView imageView;

    public ImageTarget(ImageView imageView) {
        this.imageView = imageView;
    }
}
