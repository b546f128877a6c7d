/*
 * Builds one shared F_2 holder around SelectionStyle.DEFAULT at class load.
 */
package ui.selection;

import androidx.compose.runtime.F_2;

public abstract class SelectionDefaults {

  public static final F_2 selectionStyle;

  static {
    SelectionStyle style = SelectionStyle.DEFAULT;
    selectionStyle = new F_2(style);
  }
}
