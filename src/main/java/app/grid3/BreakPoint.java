/*
 * Mutable record for one grid-layout breakpoint: width and height breakpoint levels and values,
 * column count, gutter and margin, and per-step column counts and width limits, all as public
 * fields that callers read and write directly. clone gives a shallow copy and toString a single
 * log line.
 */
package app.grid3;

import java.util.ArrayList;

//栅格布局断点
public final class BreakPoint implements Cloneable {
    public int level;       //广度断点
    public int heightLevel; //高度断点
    public ArrayList breakPoints;
    public String adapter;
    public String reference;//参考组件
    public int value;
    public int heightValue;

    public ArrayList heightBreakPoints;
    public int column; //总共列数
    public int gutter; //栅格间隔
    public int margin;
    public int columnValue;
    // Grid spec written when the breakpoint is built for a size-class mode (1, 2, 4, 8 or 16)
    public int mode;
    public int step;
    public ArrayList<Integer> columnSteps; //各档列数
    public ArrayList<Integer> widthSteps;  //各档宽度上限
    public int maxWidth;
    public int baseUnit;
    @Override
    public final String toString() {
        return "BreakPoint{" +
                "level=" + level +
                ", heightLevel=" + heightLevel +
                ", value=" + value +
                ", heightValue=" + heightValue +
                ", adapter=" + adapter +
                ", reference=" + reference +
                ", referenceComponentId=" + 0 +
                ", value=" + value +
                ", column=" + column +
                ", gutter=" + gutter +
                ", margin=" + margin +
                ", columnValue=" + 0 +
                '}';
    }
    @Override
    public final BreakPoint clone() {
        try {
            // Object.clone already copies every field, including mode, step, columnSteps,
            // widthSteps, maxWidth and baseUnit, which the assignments below leave alone; the
            // assignments only repeat that copy.
            BreakPoint clone = (BreakPoint) super.clone();
            clone.level = level;
            clone.heightLevel = heightLevel;
            clone.adapter = adapter;
            // Only references are copied, so the clone shares its breakPoints, heightBreakPoints,
            // columnSteps and widthSteps lists with the original, and a change to one list shows
            // in both.
            clone.breakPoints = breakPoints;
            clone.value = value;
            clone.heightValue = heightValue;
            clone.gutter = gutter;
            clone.heightBreakPoints = heightBreakPoints;
            clone.reference = reference;
            clone.column = column;
            clone.margin = margin;
            clone.columnValue = columnValue;
            return clone;
        } catch (CloneNotSupportedException e) {
            // Not reached while the class implements Cloneable; if it were, the caller would get
            // this same instance back.
            return this;
        }
    }
}
