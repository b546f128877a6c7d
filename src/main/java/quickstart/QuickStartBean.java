package quickstart;

import android.graphics.drawable.Drawable;

public final class QuickStartBean {
    public int position;
    public int count;
    public Drawable icon;
    public int level;
    public int type;
    public String label = "";
    /** Title text, or for the header rows the address of their picture. */
    public String title = "";

    /**
     * The subtitle is printed as an empty literal, and label, position, count and level are left
     * out.
     */
    public final String toString() {
        return "QuickStartBean(title='" + this.title + "', subtitle='', icon=" + this.icon + ", type=" + this.type + ')';
    }
}
