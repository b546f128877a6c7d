package app.chart;

/**
 * 标签位置枚举类，用于定义图表中标签的显示位置
 */
public enum LabelPosition {
    /**
     * With NONE, ChartAxis skips the label width and the tick start shift.
     */
    NONE,     // 不显示标签
    SPEAKER,  // 显示在坐标轴外侧
    INSIDE    // 显示在图表内部区域
}
