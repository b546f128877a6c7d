package blur;

import corner.CornerRadii;

/**
 * How a view's background is blurred: the kind of blur, what is blurred behind it, and the
 * corners the blurred area is cut to.
 */
public final class BlurConfig {
    /** Kind of blur; -1 until set. */
    public int blurType = -1;
    /** What lies behind the view. */
    public int contentType;
    public int mode;
    /** Whether the blur is on. */
    public boolean blurEnabled;
    public boolean roundCorners;
    /** Whether the blur follows the view's outline instead of the corner radii. */
    public boolean clipToOutline;
    public CornerRadii cornerRadii;
    /** Corner size of a popup's blurred area. */
    public Object corner;
    /** 0 for fully rounded ends, -1 for the given corner. */
    public int cornerMode = -1;

    public final void setContentType(int contentType) {
        this.contentType = contentType;
    }
}
