/*
 * Wraps text with Unicode direction marks and embedding characters so that it shows in the right
 * order inside a left-to-right or right-to-left context. getEntryDirection scans forward and
 * getExitDirection scans backward through a DirectionIterator. They track embedding depth from the
 * LRE, LRO, RLE, RLO and PDF characters, which are java.lang.Character directionality values 14 to
 * 18. wrap combines their results with the option sets in BidiDefaults to choose the marks.
 */
package text.bidi;

import editlayout.UpdateResponseHandler;

import android.text.SpannableStringBuilder;

public final class BidiFormatter {
  public static final BidiFormatter ltrInstance = new BidiFormatter(false);
  public static final String leftToRightMark = Character.toString('\u200e');

  public static final BidiFormatter rtlInstance = new BidiFormatter(true);
  public static final String rightToLeftMark = Character.toString('\u200f');
  /**
   * Direction of the surrounding text; wrap adds marks only where the text's own direction could
   * clash with it.
   */
  public final boolean isRtlContext;

  public BidiFormatter(boolean isRtlContext) {
    UpdateResponseHandler options = BidiDefaults.defaultLtrOptions;
    this.isRtlContext = isRtlContext;
  }

  // Direction at the start of the text: -1 left-to-right, 1 right-to-left, 0 unknown.
  public static int getEntryDirection(CharSequence str) {
    DirectionIterator di = new DirectionIterator(str);
    // Counts from zero go 0 for L, 1 and 2 for R and AL, and 9 for boundary neutrals, which are
    // skipped.
    di.pos = 0;
    int firstNonEmptyLevel = 0;
    int lastNonEmbedding = 0;
    int embeddingLevel = 0;
    // At depth zero a strong character decides at once. Inside an embedding, the first character
    // that is not a boundary neutral or an embedding code ends the scan.
    while (di.pos < di.limit && firstNonEmptyLevel == 0) {
      byte dirType;
      di.lastChar = di.text.charAt(di.pos);
      if (Character.isHighSurrogate(di.lastChar)) {
        int codePoint = Character.codePointAt(di.text, di.pos);
        di.pos += Character.charCount(codePoint);
        dirType = Character.getDirectionality(codePoint);
      } else {
        di.pos++;
        // Characters below U+0700 are looked up in DirectionIterator's cache table instead of
        // asking Character.
        if (di.lastChar < '\u0700') {
          dirType = DirectionIterator.DIRECTIONALITY_CACHE[di.lastChar];
        } else {
          dirType = Character.getDirectionality(di.lastChar);
        }
      }
      switch (dirType) {
      case 0:
        if (embeddingLevel == 0) {
          return -1;
        }
        firstNonEmptyLevel = embeddingLevel;
        break;
      case 1:
      case 2:
        if (embeddingLevel == 0) {
          return 1;
        }
        firstNonEmptyLevel = embeddingLevel;
        break;
      case 9:
        break;
      case 14:
      case 15:
        embeddingLevel++;
        lastNonEmbedding = -1;
        break;
      case 16:
      case 17:
        embeddingLevel++;
        lastNonEmbedding = 1;
        break;
      case 18:
        embeddingLevel--;
        lastNonEmbedding = 0;
        break;
      default:
        firstNonEmptyLevel = embeddingLevel;
        break;
      }
    }
    // Nothing with content was found inside any embedding, so the direction is unknown.
    if (firstNonEmptyLevel == 0) {
      return 0;
    }
    // The most recent open LRE/LRO or RLE/RLO before the content decides, unless a PDF closed it.
    if (lastNonEmbedding != 0) {
      return lastNonEmbedding;
    }
    // Walks back to the code that opened the content's level. Example: RLE, LRE, PDF, "a" gives
    // levels 1, 2, 1, with "a" at level 1. Going back, the PDF raises the level to 2 and the LRE
    // is skipped while the level drops to 1. The RLE then matches level 1, so the result is 1.
    while (di.pos > 0) {
      byte currentDirectionality = di.previousDirectionality();
      switch (currentDirectionality) {
      case 14:
      case 15:
        if (firstNonEmptyLevel == embeddingLevel) {
          return -1;
        }
        embeddingLevel--;
        break;
      case 16:
      case 17:
        if (firstNonEmptyLevel == embeddingLevel) {
          return 1;
        }
        embeddingLevel--;
        break;
      case 18:
        embeddingLevel++;
        break;
      }
    }
    return 0;
  }

  // Direction at the end of the text: -1 left-to-right, 1 right-to-left, 0 unknown.
  public static int getExitDirection(CharSequence str) {
    DirectionIterator di = new DirectionIterator(str);
    int embeddingLevel = 0;
    int lastNonEmptyLevel = 0;
    // Starts past the last character and steps back. A PDF opens a level in this direction and
    // LRE/RLE codes close one.
    di.pos = di.limit;
    while (true) {
      if (di.pos <= 0) {
        return 0;
      }
      switch (di.previousDirectionality()) {
      case 0:
        if (embeddingLevel == 0) {
          return -1;
        }
        if (lastNonEmptyLevel == 0) {
          lastNonEmptyLevel = embeddingLevel;
        }
        break;
      case 1:
      case 2:
        if (embeddingLevel == 0) {
          return 1;
        }
        if (lastNonEmptyLevel == 0) {
          lastNonEmptyLevel = embeddingLevel;
        }
        break;
      case 9:
        break;
      case 14:
      case 15:
        // Reaching the code that opened the last content's level decides. Example: in "a", RLE,
        // "b", PDF, the scan sees PDF (level 1), then "b" at level 1, then RLE at level 1, so the
        // result is 1.
        if (lastNonEmptyLevel == embeddingLevel) {
          return -1;
        }
        embeddingLevel--;
        break;
      case 16:
      case 17:
        if (lastNonEmptyLevel == embeddingLevel) {
          return 1;
        }
        embeddingLevel--;
        break;
      case 18:
        embeddingLevel++;
        break;
      default:
        if (lastNonEmptyLevel == 0) {
          lastNonEmptyLevel = embeddingLevel;
        }
        break;
      }
    }
  }

  public final SpannableStringBuilder wrap(CharSequence str) {
    if (str == null) {
      return null;
    }
    // The text's own direction comes from the algorithm-backed options. The algorithm-free set
    // that matches this result then gives z for the mark checks.
    boolean isRtlText = BidiDefaults.ltrOptions.isRtlText(str.length(), str);
    SpannableStringBuilder result = new SpannableStringBuilder();
    boolean z = (isRtlText ? BidiDefaults.defaultRtlOptions : BidiDefaults.defaultLtrOptions).isRtlText(str.length(), str);
    // In a left-to-right context, an LRM goes in front when z holds or the text starts
    // right-to-left, so the text does not join the preceding run.
    if (!isRtlContext && (z || getEntryDirection(str) == 1)) {
      result.append(leftToRightMark);
    } else if (isRtlContext && (!z || getEntryDirection(str) == -1)) {
      result.append(rightToLeftMark);
    }
    // When the text's direction differs from the context, it is enclosed in RLE (U+202B) or LRE
    // (U+202A) and closed with PDF (U+202C).
    if (isRtlText != isRtlContext) {
      result.append(isRtlText ? '\u202b' : '\u202a');
      result.append(str);
      result.append('\u202c');
    } else {
      result.append(str);
    }
    boolean z2 = (isRtlText ? BidiDefaults.defaultRtlOptions : BidiDefaults.defaultLtrOptions).isRtlText(str.length(), str);
    // The trailing mark follows the same rule as the leading one but uses the exit direction.
    if (!isRtlContext && (z2 || getExitDirection(str) == 1)) {
      result.append(leftToRightMark);
    } else if (isRtlContext && (!z2 || getExitDirection(str) == -1)) {
      result.append(rightToLeftMark);
    }
    return result;
  }
}
