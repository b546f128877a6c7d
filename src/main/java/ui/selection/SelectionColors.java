/*
 * Value holder for two packed color longs, the selection handle color and the selection background
 * color. Equality and hashing cover both.
 */
package ui.selection;

import androidx.compose.ui.graphics.PackedColor;

public final class SelectionColors {
  
  public final long selectionHandleColor;
  
  public final long selectionBackgroundColor;
  
  public SelectionColors(long selectionHandleColor, long selectionBackgroundColor) {
    this.selectionHandleColor = selectionHandleColor;
    this.selectionBackgroundColor = selectionBackgroundColor;
  }
  
  @Override
  public boolean equals(Object obj) {
      if (this == obj) return true;
      if (!(obj instanceof SelectionColors)) return false;
      SelectionColors other = (SelectionColors) obj;
      // Each color is checked with PackedColor.c, and both checks must pass.
      return PackedColor.c(selectionHandleColor, other.selectionHandleColor) && PackedColor.c(selectionBackgroundColor, other.selectionBackgroundColor);
  }
  
  @Override
  public int hashCode() {
      int colorCompanion = PackedColor.h_2;
      // Mixes the two longs in the usual 31-multiplier way: the handle hash times 31 plus the
      // background hash.
      int result = Long.hashCode(selectionHandleColor) * 31;
      return Long.hashCode(selectionBackgroundColor) + result;
  }
  
  @Override
  public String toString() {
      StringBuilder sb = new StringBuilder("SelectionColors(selectionHandleColor=");
      androidx.activity.StringConcatHelpers.E(sb, ", selectionBackgroundColor=", selectionHandleColor);
      // The background color is formatted through PackedColor.i before the closing parenthesis.
      sb.append(PackedColor.i(selectionBackgroundColor));
      sb.append(')');
      return sb.toString();
  }
}
