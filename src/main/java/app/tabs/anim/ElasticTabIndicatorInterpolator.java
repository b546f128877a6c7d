package app.tabs.anim;

import indicator.TabIndicatorInterpolator;

/**
 * The indicator placement of animation mode 1; it places the indicator like the default one.
 */
public final class ElasticTabIndicatorInterpolator extends TabIndicatorInterpolator {
    public ElasticTabIndicatorInterpolator(int type) {
        super(type);
    }
}
