/*
 * Holds a snapshot of PrecomputedText.Params: the paint, the direction heuristic, the break
 * strategy and the hyphenation frequency. It gives this snapshot value equality based on the
 * paint's layout attributes rather than on the TextPaint object itself. equals and hashCode read
 * the same paint getters each time they run, so the result follows whatever the paint holds at
 * that moment.
 */
package text.bidi;

import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextParams {
  public final int breakStrategy;
  public final int hyphenationFrequency;
  public final TextPaint paint;
  public final TextDirectionHeuristic textDirection;

  /**
   * Reads the four values from params once. Params itself is not kept.
   */
  public TextParams(PrecomputedText.Params params) {
    this.paint = params.getTextPaint();
    this.textDirection = params.getTextDirection();
    this.breakStrategy = params.getBreakStrategy();
    this.hyphenationFrequency = params.getHyphenationFrequency();
  }

  @Override
  public boolean equals(Object obj) {
    boolean sameTypeface = true;
    if (obj == this) {
      return true;
    }
    if (!(obj instanceof TextParams)) {
      return false;
    }
    TextParams textParams = (TextParams) obj;
    // The integer settings are compared first because they are the cheapest checks.
    if (this.breakStrategy != textParams.breakStrategy || this.hyphenationFrequency != textParams.hyphenationFrequency) {
      return false;
    }
    // The heuristic is compared by reference. Two distinct instances are unequal even if they
    // behave alike.
    if (this.textDirection != textParams.textDirection) {
      return false;
    }
    // Font feature settings go through TextUtils.equals, so two null settings count as equal.
    if (this.paint.getTextSize() != textParams.paint.getTextSize() || this.paint.getTextScaleX() != textParams.paint.getTextScaleX() || this.paint.getTextSkewX() != textParams.paint.getTextSkewX() || this.paint.getLetterSpacing() != textParams.paint.getLetterSpacing() || !TextUtils.equals(this.paint.getFontFeatureSettings(), textParams.paint.getFontFeatureSettings()) || this.paint.getFlags() != textParams.paint.getFlags() || this.paint.isElegantTextHeight() != textParams.paint.isElegantTextHeight()) {
      return false;
    }
    if (!this.paint.getTextLocales().equals(textParams.paint.getTextLocales())) {
      return false;
    }
    // Two null typefaces match, one null typeface makes the objects unequal, and otherwise
    // Typeface.equals decides.
    if (this.paint.getTypeface() == null) {
      if (textParams.paint.getTypeface() != null) {
        sameTypeface = false;
      }
      return sameTypeface;
    } else if (!this.paint.getTypeface().equals(textParams.paint.getTypeface())) {
      return false;
    }
    return true;
  }

  /**
   * Hashes only fields that equals also compares, with the heuristic by identity, so equal objects
   * get equal hashes. Font feature settings are left out of the hash.
   */
  @Override
  public int hashCode() {
    return Objects.hash(new Object[]{Float.valueOf(this.paint.getTextSize()), Float.valueOf(this.paint.getTextScaleX()), Float.valueOf(this.paint.getTextSkewX()), Float.valueOf(this.paint.getLetterSpacing()), Integer.valueOf(this.paint.getFlags()), this.paint.getTextLocales(), this.paint.getTypeface(), Boolean.valueOf(this.paint.isElegantTextHeight()), this.textDirection, Integer.valueOf(this.breakStrategy), Integer.valueOf(this.hyphenationFrequency)});
  }

  @Override
  public String toString() {
    StringBuilder builder = new StringBuilder("{");
    builder.append("textSize=" + this.paint.getTextSize());
    builder.append(", textScaleX=" + this.paint.getTextScaleX());
    builder.append(", textSkewX=" + this.paint.getTextSkewX());
    builder.append(", letterSpacing=" + this.paint.getLetterSpacing());
    builder.append(", elegantTextHeight=" + this.paint.isElegantTextHeight());
    builder.append(", textLocale=" + this.paint.getTextLocales());
    builder.append(", typeface=" + this.paint.getTypeface());
    builder.append(", variationSettings=" + this.paint.getFontVariationSettings());
    builder.append(", textDir=" + this.textDirection);
    builder.append(", breakStrategy=" + this.breakStrategy);
    builder.append(", hyphenationFrequency=" + this.hyphenationFrequency);
    builder.append("}");
    return builder.toString();
  }
}
