/*
 * Implements the grid rule calls by forwarding each one to the object from getGridContainer. A
 * null container turns each call into a no-op that returns null or false.
 */
package app.grid2;

import app.grid.GridContainer;
import app.grid.ResponsiveState;
import app.grid3.BreakPointListener;

import android.content.res.Configuration;

public interface GridRuleDelegate extends GridRuleHolder {

    GridContainer getGridContainer();

    @Override
    default GridRule getGridRule() {
        if (this.getGridContainer() == null) {
            return null;
        }
        return this.getGridContainer().getGridRule();
    }

    @Override
    default void setGridRule(final GridRule gridRule) {
        if (this.getGridContainer() != null) {
            // The delegate's listener is added to the rule before the container receives it. With
            // the default listener this adds null, which GridRuleController's notify loops skip.
            gridRule.addBreakPointChangeListener(this.getBreakPointChangeListener());
            this.getGridContainer().setGridRule(gridRule);
        }
    }

    @Override
    default boolean filterBreakPoint2(final int[] value) {
        if (this.getGridContainer() == null) {
            return false;
        }
        return this.getGridContainer().filterBreakPoint2(value);
    }

    @Override
    default boolean onConfigurationChanged2(final int referenceType, final Configuration configuration, final ResponsiveState responsiveState) {
        if (this.getGridContainer() == null) {
            return false;
        }
        return this.getGridContainer().onConfigurationChanged2(-2, null, null);
    }

    /**
     * Override to be notified when a rule set through setGridRule changes breakpoint.
     */
    default BreakPointListener getBreakPointChangeListener() {
        return null;
    }
}
