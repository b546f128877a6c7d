/*
 * Holds three fixed int arrays. attrs names R.attr entries, while tabLayoutAttrs and tabItemAttrs
 * hold literal ints. Each entry's position is its index when the array is read, so reordering or
 * inserting an entry shifts every later index.
 */
package app.tabindicator;

import com.vivo.weldezo.R;

/**
 * Abstract with only static members, so it serves as a holder and cannot be instantiated directly.
 */
public abstract class TabStyleAttrs {
   /**
    * Attributes of VTabLayout, read by index (indicator offset, tab heights, layout type, text
    * scale and weight, anim and move modes, card style, blur, background).
    */
   public static final int[] attrs = {
         R.attr.tabStyle_indicatorOffsetY, R.attr.tabStyle_slot1,
         R.attr.tabStyle_selectedTabHeight, R.attr.tabStyle_collapsedTabHeight,
         R.attr.tabStyle_buttonStyle, R.attr.tabStyle_tabPaddingEnd, R.attr.tabStyle_layoutType,
         R.attr.tabStyle_textScaleTarget, R.attr.tabStyle_textScaleCurrent,
         R.attr.tabStyle_textWeight, R.attr.tabStyle_textAnimMode, R.attr.tabStyle_moveType,
         R.attr.tabStyle_cardStyle, R.attr.tabStyle_slot13, R.attr.tabStyle_blurEnabled,
         R.attr.tabStyle_hasBackground
   };

   /**
    * 28 literal entries, assigned once in the static initializer below.
    */
   public static final int[] tabLayoutAttrs;
   
   static {
      tabLayoutAttrs = new int[]{
         2130970280,
         2130970282,
         2130970587,
         2130970588,
         2130970589,
         2130970590,
         2130970591,
         2130970592,
         2130970593,
         2130970594,
         2130970595,
         2130970596,
         2130970597,
         2130970598,
         2130970599,
         2130970600,
         2130970601,
         2130970602,
         2130970603,
         2130970604,
         2130970605,
         2130970606,
         2130970607,
         2130970608,
         2130970609,
         2130970610,
         2130970611,
         2130970612
      };
   }
   
   /**
    * 16 literal entries, indexed by position like the other arrays.
    */
   public static final int[] tabItemAttrs = new int[] {
      2130969005
	, 2130969012
	, 2130969457
	, 2130969458
	, 2130969952
	, 2130970085
	, 2130970099
	, 2130970103
	, 2130970111
	, 2130970115
	, 2130970269
	, 2130970308
	, 2130970316
	, 2130970334
	, 2130970447
	, 2130970628
   };
}
