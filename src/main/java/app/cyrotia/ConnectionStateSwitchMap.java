/*
 * Fills a static int array once, at class load, sized to the number of SkillState constants.
 * Ordinals 1, 3, 5, 7, 9 and 11 get case numbers 1 to 6, and every other slot stays 0, which
 * matches no case.
 */
package app.cyrotia;

import common.EntryList;
import skill.SkillState;

// Maps SkillState ordinals to the case numbers of switches over SkillState.
public abstract class ConnectionStateSwitchMap {
    public static final int[] $SwitchMap$skill$SkillState;

    static {
        int[] table = new int[SkillState.values().length];
        // Each assignment has its own try block, so a NoSuchFieldError on SkillState.entries
        // leaves only that slot at 0 while the other slots still fill.
        try {
            EntryList entries = SkillState.entries;
            table[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = SkillState.entries;
            table[3] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = SkillState.entries;
            table[5] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = SkillState.entries;
            table[7] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = SkillState.entries;
            table[9] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            EntryList entries = SkillState.entries;
            table[11] = 6;
        } catch (NoSuchFieldError e) {}
        $SwitchMap$skill$SkillState = table;
    }
}
