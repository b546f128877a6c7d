package checkbox;

import com.vivo.weldezo.R;

import styleable.StateMaskProvider;

/**
 * The drawables and colour masks of VCheckBox, one row per check box type (0 to 6). Index-table
 * rows hold the checked vector, the unchecked vector, the to-checked and the to-unchecked
 * animation. Mask rows have four slots: background, frame, tick and the stroke/second tick.
 * Mode 0 is the style of ROMs below 14, mode 1 the later one; they differ in the stroke slot.
 */
public final class DefaultStateMaskProvider implements StateMaskProvider {
    private static final int TYPE_COUNT = 7;

    private final int[][] indexTable;
    private final boolean[][] checkedColorMasks;
    private final boolean[][] uncheckedColorMasks;
    private final boolean[][] checkedAnimColorMasks;
    private final boolean[][] checkedAnimColorPairMasks;
    private final boolean[][] uncheckedAnimColorMasks;
    private final boolean[][] uncheckedAnimColorPairMasks;

    public DefaultStateMaskProvider(int mode) {
        boolean stroke = mode == 0;
        indexTable = rows(new int[]{R.drawable.selection_checkbox_checked, R.drawable.selection_checkbox_unchecked,
                R.drawable.selection_checkbox_to_checked, R.drawable.selection_checkbox_to_unchecked});
        // A checked box is a filled background with the tick; an unchecked one is the frame.
        checkedColorMasks = rows(new boolean[]{true, false, true, !stroke});
        uncheckedColorMasks = rows(new boolean[]{false, true, false, stroke});
        // To checked: the tick appears while the frame turns into the background; to unchecked the reverse.
        checkedAnimColorMasks = rows(new boolean[]{false, false, true, !stroke});
        checkedAnimColorPairMasks = rows(new boolean[]{false, true, false, false});
        uncheckedAnimColorMasks = rows(new boolean[]{false, false, true, stroke});
        uncheckedAnimColorPairMasks = rows(new boolean[]{true, false, false, false});
    }

    private static int[][] rows(int[] row) {
        int[][] table = new int[TYPE_COUNT][];
        for (int i = 0; i < TYPE_COUNT; i++) {
            table[i] = row.clone();
        }
        return table;
    }

    private static boolean[][] rows(boolean[] row) {
        boolean[][] table = new boolean[TYPE_COUNT][];
        for (int i = 0; i < TYPE_COUNT; i++) {
            table[i] = row.clone();
        }
        return table;
    }

    @Override
    public boolean[][] getStateMaskA() {
        return checkedColorMasks;
    }

    @Override
    public boolean[][] getStateMaskB() {
        return uncheckedColorMasks;
    }

    @Override
    public int[][] getIndexTable() {
        return indexTable;
    }

    @Override
    public boolean[][] getStateMaskD() {
        return checkedAnimColorMasks;
    }

    @Override
    public boolean[][] getStateMaskE() {
        return checkedAnimColorPairMasks;
    }

    @Override
    public boolean[][] getStateMaskF() {
        return uncheckedAnimColorMasks;
    }

    @Override
    public boolean[][] getStateMaskG() {
        return uncheckedAnimColorPairMasks;
    }
}
