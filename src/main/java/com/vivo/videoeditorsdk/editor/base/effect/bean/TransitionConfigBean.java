/*
 * Holds a two-dimensional String array of transitions and formats it for logging; the getter
 * returns the same array reference the setter stored.
 */
package com.vivo.videoeditorsdk.editor.base.effect.bean;

import java.util.Arrays;

public class TransitionConfigBean {
    private String[][] transition;

    public String[][] getTransition() {
        return transition;
    }

    public void setTransition(String[][] transition) {
        this.transition = transition;
    }

    @Override
    public String toString() {
        // A null array prints as an empty list, and rows are joined with no separator, e.g.
        // {{"a","b"},{"c"}} gives transition=[a, b][c].
        int length = transition != null ? transition.length : 0;
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < length; i++) {
            builder.append(Arrays.toString(transition[i]));
        }
        return "TransitionConfigBean{" +
                "transition=" + builder +
                '}';
    }
}
