/*
 * Mutable data for one drop-down menu row, read and written by the accessibility delegates and the
 * switch listener. The one-argument constructor gives each item a random id, and equality and
 * hashing use tag, title, left icon and that id.
 */
package app.menu;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.util.Objects;
import java.util.UUID;

public final class DropDownItem {
    public String title;
    public String subtitle;
    public Drawable leftIcon;
    public ImageView endIcon;
    public ImageView menuLeftIcon;
    public int id;
    public boolean showDivider;
    public boolean enabled;
    public boolean selected;
    public boolean checked;
    public Integer tag;
    public int position;
    public View anchorView;
    public View designContainer;

    /**
     * The id is the hash of the current time joined with a random UUID, so two items built with
     * the same title almost always get different ids and do not compare equal.
     */
    public DropDownItem(String str) {
        StringBuilder sb = new StringBuilder();
        sb.append(System.currentTimeMillis()).append("-").append(UUID.randomUUID());
        this.id = sb.toString().hashCode();
        this.enabled = true;
        this.selected = false;
        this.checked = false;
        this.position = -1;
        this.title = str;
    }

    /**
     * Two distinct objects are equal only when tag, title, left icon and id all match, so copying
     * the visible fields into another item does not make it equal unless id is copied too.
     */
    public final boolean equals(Object obj) {
        return this == obj || (obj instanceof DropDownItem) && Objects.equals(this.tag, ((DropDownItem) obj).tag) && Objects.equals(this.title, ((DropDownItem) obj).title) && Objects.equals(this.leftIcon, ((DropDownItem) obj).leftIcon) && this.id == ((DropDownItem) obj).id;
    }

    public final int hashCode() {
        // Hashes the same fields that equals compares, so equal items get equal hashes.
        return Objects.hash(this.tag, this.title, this.leftIcon, null, Integer.valueOf(this.id));
    }

    /**
     * Reports whether tag, left icon and menu left icon are null rather than their contents;
     * showDot is always printed as false.
     */
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer("VDropDownListItem{");
        StringBuilder sb = new StringBuilder();
        sb.append("itemTag.isNull = ").append(this.tag == null).append(";");
        stringBuffer.append(sb.toString());
        stringBuffer.append("title = ").append(this.title).append(";");
        StringBuilder sb2 = new StringBuilder();
        sb2.append("itemId = ").append(this.id).append(";");
        sb2.append("itemPos = ").append(this.position).append(";");
        sb2.append("leftIcon.isNull = ").append(this.leftIcon == null).append(";");
        sb2.append("showDot = ").append(false).append(";");
        sb2.append("showDivider = ").append(this.showDivider).append(";");
        sb2.append("itemEnable = ").append(this.enabled).append(";");
        sb2.append("itemSelected = ").append(this.selected).append(";");
        sb2.append("menuLefticon.isNull = ").append(this.menuLeftIcon == null).append(";");
        stringBuffer.append(sb2.toString());
        stringBuffer.append("'}'");
        return stringBuffer.toString();
    }

    /**
     * Leaves every field at its Java default, so id is 0, enabled is false and position is 0,
     * unlike the one-argument constructor.
     */
    public DropDownItem() {
    }
}
