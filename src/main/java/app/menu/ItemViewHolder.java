/*
 * Locates and caches the views of one popup row so they are searched for only once. It first looks
 * up views by tag, then walks the row's child tree in a way chosen by the int passed in. Values 5
 * and 6 only fetch a cells container, and 7 prepares a switch row. Value 4 and every other value
 * read icons and texts from the first LinearLayout inside the content view. Any view not found
 * stays null, so code that binds an item must check before use.
 */
package app.menu;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torviria.widget.components.switches.VMoveBoolButton;

import jaldevik.LabelImageLayout;

public final class ItemViewHolder {
    public final View contentView;
    public final View menuDivider;
    public final View normalDivider;
    public final PopupItemLayout root;
    public LinearLayout contentGroup;
    public ImageView leftIcon;
    public TextView titleView;
    public TextView subtitleView;
    public ImageView endIcon;
    public ImageView trailingIcon;
    public ImageView dotView;
    public VMoveBoolButton switchButton;
    public LabelImageLayout cellsContainer;

    /**
     * The tag lookups run for every value; the dot image is found only when the content view is a
     * ViewGroup.
     */
    public ItemViewHolder(PopupItemLayout popupItemLayout, int i) {
        this.root = popupItemLayout;
        this.contentView = popupItemLayout.findViewWithTag("content_with_dot");
        this.menuDivider = popupItemLayout.findViewWithTag("menu_divider");
        this.normalDivider = popupItemLayout.findViewWithTag("normal_divider");
        if (this.contentView instanceof ViewGroup) {
            this.dotView = (ImageView) ((ViewGroup) this.contentView).findViewWithTag("dot");
        }
        // Values 5 and 6 set only the cells container; content group, icons and texts stay null.
        if (i == 5 || i == 6) {
            this.cellsContainer = (LabelImageLayout) popupItemLayout.findViewWithTag("visual_cells_container");
        } else if (i == 7) {
            this.switchButton = (VMoveBoolButton) popupItemLayout.findViewWithTag("switch_view");
            // Clipping is turned off on the root and on every ancestor of the switch up to the
            // root, so the switch can draw beyond its parents' bounds. The walk stops at the root,
            // or at a null parent if the switch is not inside it.
            popupItemLayout.setClipChildren(false);
            popupItemLayout.setClipToPadding(false);
            if (this.switchButton != null) {
                ViewParent parent = this.switchButton.getParent();
                while (true) {
                    ViewParent parent2 = parent;
                    if (parent2 == null || parent2 == popupItemLayout) {
                        break;
                    }
                    if (parent2 instanceof ViewGroup) {
                        ViewGroup viewGroup = (ViewGroup) parent2;
                        viewGroup.setClipToPadding(false);
                        viewGroup.setClipChildren(false);
                    }
                    parent = parent2.getParent();
                }
            }
            // The content group is the first direct child of the content view that is a
            // LinearLayout; any later LinearLayout is ignored.
            if (this.contentView instanceof ViewGroup) {
                ViewGroup viewGroup2 = (ViewGroup) this.contentView;
                int i2 = 0;
                while (true) {
                    if (i2 >= viewGroup2.getChildCount()) {
                        break;
                    }
                    View childAt = viewGroup2.getChildAt(i2);
                    if (childAt instanceof LinearLayout) {
                        this.contentGroup = (LinearLayout) childAt;
                        break;
                    }
                    i2++;
                }
            }
            if (this.contentGroup != null) {
                // In a switch row only direct children of the content group are read: the first
                // ImageView becomes the left icon and the first TextView the title, and no
                // subtitle or end icons are set.
                for (int i3 = 0; i3 < this.contentGroup.getChildCount(); i3++) {
                    View childAt2 = this.contentGroup.getChildAt(i3);
                    if ((childAt2 instanceof ImageView) && this.leftIcon == null) {
                        this.leftIcon = (ImageView) childAt2;
                    } else if ((childAt2 instanceof TextView) && this.titleView == null) {
                        this.titleView = (TextView) childAt2;
                    }
                }
            }
        } else {
            // Same first-LinearLayout search as for switch rows.
            if (this.contentView instanceof ViewGroup) {
                ViewGroup viewGroup3 = (ViewGroup) this.contentView;
                int i4 = 0;
                while (true) {
                    if (i4 >= viewGroup3.getChildCount()) {
                        break;
                    }
                    View childAt3 = viewGroup3.getChildAt(i4);
                    if (childAt3 instanceof LinearLayout) {
                        this.contentGroup = (LinearLayout) childAt3;
                        break;
                    }
                    i4++;
                }
            }
            if (this.contentGroup != null) {
                // In this layout i5 counts the left icon, each text column and each end icon. It
                // does not count other views, or any image met before two children have been
                // counted.
                if (i == 4) {
                    int i5 = 0;
                    for (int i6 = 0; i6 < this.contentGroup.getChildCount(); i6++) {
                        View childAt4 = this.contentGroup.getChildAt(i6);
                        // Only the first counted child can be the left icon; an image arriving
                        // after exactly one counted child is skipped by the continue below.
                        if ((childAt4 instanceof ImageView) && i5 == 0) {
                            this.leftIcon = (ImageView) childAt4;
                        } else if (childAt4 instanceof LinearLayout) {
                            LinearLayout linearLayout = (LinearLayout) childAt4;
                            // Texts come from direct children of a nested LinearLayout. The first
                            // TextView is the title and each later one overwrites the subtitle, so
                            // the last one wins; with a second text column, all of its texts go to
                            // the subtitle.
                            for (int i7 = 0; i7 < linearLayout.getChildCount(); i7++) {
                                View childAt5 = linearLayout.getChildAt(i7);
                                if (childAt5 instanceof TextView) {
                                    if (this.titleView == null) {
                                        this.titleView = (TextView) childAt5;
                                    } else {
                                        this.subtitleView = (TextView) childAt5;
                                    }
                                }
                            }
                        } else {
                            // Only images from the third counted child on become end icons
                            if (!(childAt4 instanceof ImageView) || i5 < 2) {
                                continue;
                            }
                            // Example: children image, text column, image, image give the left
                            // icon, the texts, the end icon and then the trailing icon; any
                            // further image replaces the trailing icon.
                            if (this.endIcon == null) {
                                this.endIcon = (ImageView) childAt4;
                            } else {
                                this.trailingIcon = (ImageView) childAt4;
                            }
                        }
                        i5++;
                    }
                } else {
                    // For every other value, i8 counts images not tagged dot. The first becomes
                    // the left icon, the second the end icon, and each later one overwrites the
                    // trailing icon.
                    int i8 = 0;
                    for (int i9 = 0; i9 < this.contentGroup.getChildCount(); i9++) {
                        View childAt6 = this.contentGroup.getChildAt(i9);
                        if (childAt6 instanceof ImageView) {
                            if (!"dot".equals(childAt6.getTag())) {
                                if (i8 == 0) {
                                    this.leftIcon = (ImageView) childAt6;
                                } else if (i8 == 1) {
                                    this.endIcon = (ImageView) childAt6;
                                } else {
                                    this.trailingIcon = (ImageView) childAt6;
                                }
                                i8++;
                            }
                        } else if (childAt6 instanceof LinearLayout) {
                            LinearLayout linearLayout2 = (LinearLayout) childAt6;
                            int i10 = 0;
                            // Scans the text LinearLayout for a nested LinearLayout. If one
                            // exists, texts come only from the first nested LinearLayout that
                            // holds a TextView; if none of them holds one, no texts are taken,
                            // even when direct TextView children exist.
                            while (true) {
                                if (i10 >= linearLayout2.getChildCount()) {
                                    // Reached only when no nested LinearLayout was found. The
                                    // outer loop checks that a TextView exists, and the inner loop
                                    // then assigns every TextView child, first to the title and
                                    // the rest to the subtitle, with the last one winning.
                                    for (int i11 = 0; i11 < linearLayout2.getChildCount(); i11++) {
                                        View childAt7 = linearLayout2.getChildAt(i11);
                                        if (childAt7 instanceof TextView) {
                                            for (int i12 = 0; i12 < linearLayout2.getChildCount(); i12++) {
                                                View childAt8 = linearLayout2.getChildAt(i12);
                                                if (childAt8 instanceof TextView) {
                                                    if (this.titleView == null) {
                                                        this.titleView = (TextView) childAt8;
                                                    } else {
                                                        this.subtitleView = (TextView) childAt8;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    break;
                                }
                                View childAt9 = linearLayout2.getChildAt(i10);
                                if (childAt9 instanceof LinearLayout) {
                                    ViewGroup viewGroup4 = null;
                                    int i13 = 0;
                                    while (true) {
                                        if (i13 >= linearLayout2.getChildCount()) {
                                            break;
                                        }
                                        View childAt10 = linearLayout2.getChildAt(i13);
                                        if (childAt10 instanceof LinearLayout) {
                                            ViewGroup viewGroup5 = (LinearLayout) childAt10;
                                            // A nested group qualifies if any of its children is a
                                            // TextView; this loop still runs to its end before the
                                            // break below.
                                            for (int i14 = 0; i14 < viewGroup5.getChildCount(); i14++) {
                                                if (viewGroup5.getChildAt(i14) instanceof TextView) {
                                                    viewGroup4 = viewGroup5;
                                                }
                                            }
                                            if (viewGroup4 != null) {
                                                break;
                                            }
                                        }
                                        i13++;
                                    }
                                    if (viewGroup4 != null) {
                                        for (int i15 = 0; i15 < viewGroup4.getChildCount(); i15++) {
                                            View childAt11 = viewGroup4.getChildAt(i15);
                                            if (childAt11 instanceof TextView) {
                                                if (this.titleView == null) {
                                                    this.titleView = (TextView) childAt11;
                                                } else {
                                                    this.subtitleView = (TextView) childAt11;
                                                }
                                            }
                                        }
                                    }
                                    break;
                                }
                                i10++;
                            }
                        }
                    }
                }
            }
        }
    }
}
