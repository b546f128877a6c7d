/*
 * Creates two shared defaults once at class load. The first is a holder of type F_2 wrapping
 * SelectionStyle.DEFAULT_SELECTION. The second is a SelectionColors whose handle color comes from
 * one fixed packed value.
 */
package ui.selection;

import androidx.compose.runtime.F_2;
import androidx.compose.ui.graphics.PackedColor;
import androidx.compose.ui.graphics.s_2;

public abstract class DefaultSelection {

  public static final F_2 defaultStyle;

  public static final SelectionColors defaultColors;

  static {
    SelectionStyle style = SelectionStyle.DEFAULT_SELECTION;
    F_2 compositionLocal = new F_2(style);
    defaultStyle = compositionLocal;
    long splashColor = s_2.c(4282550004L);
    // The background is the handle color at 40% alpha.
    defaultColors = new SelectionColors(splashColor, PackedColor.b(0.4F, splashColor));
  }
}
