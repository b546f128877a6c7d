package chart;

/**
 * Direction of a chart's value axis: VERTICAL draws values up the y axis with the points spread
 * along x, HORIZONTAL draws values along the x axis with the points spread down y.
 */
public enum Orientation {
    HORIZONTAL,
    VERTICAL
}
