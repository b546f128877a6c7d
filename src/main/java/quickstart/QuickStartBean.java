package quickstart;

import android.graphics.drawable.Drawable;

public final class QuickStartBean {
    public int position;
    public int count;
    public Drawable icon;
    public int level;
    public int type;
    public String label = "";

    /**
     * Title and subtitle are printed as empty literals, and label, position, count and level are
     * left out.
     */
    public final String toString() {
        return "QuickStartBean(title='', subtitle='', icon=" + this.icon + ", type=" + this.type + ')';
    }
}
