/*
 * Declares the grid rule operations that the controller implements directly and the delegate
 * forwards.
 */
package app.grid2;

import app.grid.ResponsiveState;

import android.content.res.Configuration;

public interface GridRuleHolder {
    GridRule getGridRule();

    void setGridRule(GridRule gridRule);

    boolean filterBreakPoint2(int[] value);

    boolean onConfigurationChanged2(int referenceType, Configuration configuration, ResponsiveState responsiveState);

}
