package ui;

import com.vivo.weldezo.R;

public abstract class Styleable {
    /**
     * Attributes of CircleView: 0 inner colour, 1 colour, 2 stroke width, 3 style.
     */
    public static final int[] CircleView = {
            R.attr.circle_innerColor, R.attr.circle_color, R.attr.circle_strokeWidth,
            R.attr.circle_style
    };
}
