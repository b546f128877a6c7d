package radio;

import com.vivo.weldezo.R;

/**
 * The drawables and colour flags of VRadioButton. The drawable row holds the unchecked vector, the
 * checked vector, the to-checked and the to-unchecked animation. Flag rows have one slot per
 * colour group: 0 the background, 1 the frame.
 */
public final class CollapseState {
    public static final int[][] drawableAttrs = {{R.drawable.selection_radio_off, R.drawable.selection_radio_on,
            R.drawable.selection_radio_to_on, R.drawable.selection_radio_to_off}};
    // An unchecked radio shows its frame, a checked one the filled background.
    public static final boolean[][] uncheckedColorFlags = {{false, true}};
    public static final boolean[][] checkedColorFlags = {{true, false}};
    // The animations turn the frame into the background and back.
    public static final boolean[][] toCheckedColorFlags = {{true, false}};
    public static final boolean[][] toCheckedColorPairFlags = {{false, true}};
    public static final boolean[][] toUncheckedColorFlags = {{false, true}};
    public static final boolean[][] toUncheckedColorPairFlags = {{true, false}};

    /** How many colour groups the flag rows cover. */
    public final int colorGroupCount;

    public CollapseState(int colorGroupCount) {
        this.colorGroupCount = colorGroupCount;
    }
}
