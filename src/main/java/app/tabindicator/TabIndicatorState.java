/*
 * Shared between the page callback and tab listener; tabOffsets is indexed by tab position, and
 * each scroll leaves currentOffset between minOffset and maxOffset.
 */
package app.tabindicator;

import com.vivo.tws.theme.PersonalizedThemeListActivity;

import java.util.ArrayList;

/**
 * Tab指示器状态类，用于管理Tab切换动画的状态变量
 */
public final class TabIndicatorState {
    public ArrayList<Float> tabOffsets;
    public IndicatorPageChangeCallback pageCallback;
    public float tabWidth;
    public Boolean needsWidthUpdate;
    public float currentOffset;
    public int viewWidth;
    public float maxOffset;
    public float minOffset;
    public PersonalizedThemeListActivity themeActivity;

}
