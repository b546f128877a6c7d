/*
 * Deletes text around a collapsed cursor and answers several interfaces with fixed results, picked
 * by a mode field. deleteSpansAround first measures a range before and after the cursor, counted
 * in chars or in code points, then widens it to cover every GlyphSpan it touches and deletes that
 * range inside a batch edit. The interface methods hold no state: clearList empties the given
 * list, the track type is always 1, no subtitle format is supported, and c wraps
 * ByteUtils.toRect(0L, size) in a y_2.
 */
package app.skill;

import android.text.Editable;
import android.text.Selection;

import androidx.compose.ui.graphics.F_2;
import androidx.compose.ui.graphics.y_2;

import com.torviria.core.utils.ByteUtils;

import emoji.GlyphSpan;

import input.BatchEditConnection;

import measure.Density;
import measure.LayoutDirection;

import pool.Resetter;

import subtitle.ParserFactory;
import subtitle.TextParser;

/**
 * Branches of CyroTiaProvider for kinds no file constructs; they need classes the tree lacks.
 * Kept out of the build (left-out).
 */
final class CyroTiaProviderUnused implements Resetter, ParserFactory, F_2, androidx.compose.ui.text.font.r {
    /**
     * Only toString reads this; 20 gives "RectangleShape" and any other value the default Object
     * string.
     */
    public final int mode;

    public CyroTiaProviderUnused(int mode) {
        this.mode = mode;
    }

    /**
     * Returns true only when it deleted text, and it deletes only when at least one GlyphSpan
     * overlaps the measured range, so plain text near the cursor is left alone.
     */
    public static boolean deleteSpansAround(BatchEditConnection connection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        int start;
        int end;
        if (editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // A missing selection reads as -1, and a non-empty selection is refused as well.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        // A surrogate pair counts as one code point here, so beforeLength 1 with a pair just
        // before the cursor moves start back two chars.
        if (inCodePoints) {
            int length = editable.length();
            // Walk back over the requested code points; an unpaired surrogate leaves -1.
            start = -1;
            int remaining = Math.max(beforeLength, 0);
            if (selectionStart >= 0 && length >= selectionStart) {
                int index = selectionStart;
                boolean pendingLow = false;
                while (true) {
                    if (remaining == 0) {
                        start = index;
                        break;
                    }
                    index--;
                    if (index < 0) {
                        // Hitting the start of the text while a low surrogate still waits for its
                        // high half leaves start at -1.
                        if (!pendingLow) {
                            start = 0;
                        }
                        break;
                    }
                    char charAt = editable.charAt(index);
                    if (pendingLow) {
                        if (!Character.isHighSurrogate(charAt)) {
                            break;
                        }
                        remaining--;
                        pendingLow = false;
                    } else if (!Character.isSurrogate(charAt)) {
                        remaining--;
                    } else if (Character.isHighSurrogate(charAt)) {
                        break;
                    } else {
                        pendingLow = true;
                    }
                }
            }
            // Walk forward over the requested code points; an unpaired surrogate leaves -1.
            end = -1;
            int remainingAfter = Math.max(afterLength, 0);
            if (selectionEnd >= 0 && length >= selectionEnd) {
                int index = selectionEnd;
                boolean pendingHigh = false;
                while (true) {
                    if (remainingAfter == 0) {
                        end = index;
                        break;
                    }
                    // Running off the end while a high surrogate waits for its low half leaves end
                    // at -1.
                    if (index >= length) {
                        if (!pendingHigh) {
                            end = length;
                        }
                        break;
                    }
                    char charAt = editable.charAt(index);
                    if (pendingHigh) {
                        if (!Character.isLowSurrogate(charAt)) {
                            break;
                        }
                        remainingAfter--;
                        index++;
                        pendingHigh = false;
                    } else if (!Character.isSurrogate(charAt)) {
                        remainingAfter--;
                        index++;
                    } else if (Character.isLowSurrogate(charAt)) {
                        break;
                    } else {
                        index++;
                        pendingHigh = true;
                    }
                }
            }
            // A broken pair on either side fails the whole call before anything is deleted.
            if (start == -1 || end == -1) {
                return false;
            }
        } else {
            // Char counts are clamped to the text; cursor 3 with beforeLength 5 gives start 0.
            start = Math.max(selectionStart - beforeLength, 0);
            end = Math.min(selectionEnd + afterLength, editable.length());
        }
        GlyphSpan[] spans = editable.getSpans(start, end, GlyphSpan.class);
        if (spans != null && spans.length > 0) {
            for (GlyphSpan span : spans) {
                int spanStart = editable.getSpanStart(span);
                int spanEnd = editable.getSpanEnd(span);
                // Each overlapping span is taken whole; range 4 to 5 touching a span 2 to 6
                // becomes 2 to 6.
                start = Math.min(spanStart, start);
                end = Math.max(spanEnd, end);
            }
            int deleteStart = Math.max(start, 0);
            int deleteEnd = Math.min(end, editable.length());
            // The delete sits inside a batch edit, so the connection sees a single change.
            connection.beginBatchEdit();
            editable.delete(deleteStart, deleteEnd);
            connection.endBatchEdit();
            return true;
        }
        return false;
    }

    @Override
    public void clearList(Object obj) {
        ((List) obj).clear();
    }

    @Override
    public int getTrackType(androidx.media3.common.TrackFormat format) {
        // Every format is reported as track type 1.
        return 1;
    }

    @Override
    public androidx.compose.ui.graphics.s_2 c(long size, LayoutDirection layoutDirection, Density density) {
        return new y_2(ByteUtils.toRect(0L, size));
    }

    @Override
    public TextParser createParser(androidx.media3.common.TrackFormat format) {
        // Matches supportsFormat returning false, so callers that check it first never get here.
        throw new IllegalStateException("This SubtitleParser.Factory doesn't support any formats.");
    }

    @Override
    public boolean supportsFormat(androidx.media3.common.TrackFormat format) {
        return false;
    }

    @Override
    public String toString() {
        switch (this.mode) {
            case 20:
                return "RectangleShape";
            default:
                return super.toString();
        }
    }
}
