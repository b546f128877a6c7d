/*
 * Lazily splits a character sequence into strings at each character the separator matcher accepts,
 * trims both ends of every piece with the trimmer, and caps the piece count with the limit taken
 * from the strategy object. hasNext() does the scanning: it searches forward from position, stores
 * the trimmed piece in nextValue and updates state. next() hands that piece out and resets state
 * to 2, the value it starts with. Empty pieces are returned rather than skipped, and remove() is
 * unsupported.
 */
package base;

import app.delegate.DelegateWrapper;
import java.util.Iterator;
import java.util.NoSuchElementException;
import pendingCall.SceneTable;
import thirdapp.PackageMonitor;

public final class SplittingIterator implements Iterator {
    public final DelegateWrapper delegateWrapper;
    /**
     * Number of pieces still allowed; when it is 1, the current piece runs to the end of the
     * input.
     */
    public int limit;
    /**
     * Index where the next separator search begins, or -1 once the final piece has been produced.
     */
    public int position = 0;
    public String nextValue;
    /**
     * Starts at 2. hasNext() sets it to 4 while computing, to 1 after finding a piece and to 3
     * when the input is used up; next() puts it back to 2.
     */
    public int state = 2;
    public final CharSequence toSplit;
    public final TrimMatcher trimmer;

    public SplittingIterator(DelegateWrapper splitter, PackageMonitor strategy, CharSequence input) {
        this.delegateWrapper = splitter;
        this.trimmer = (TrimMatcher) strategy.trimmer;
        this.limit = strategy.limit;
        this.toSplit = input;
    }

    @Override
    public final boolean hasNext() {
        int delimiterType = this.state;
        // A value of 4 means an earlier computation never completed, for example because it threw,
        // so iteration refuses to continue.
        if (delimiterType == 4) {
            throw new IllegalStateException();
        }
        switch (SceneTable.ordinal(delimiterType)) {
            case 0:
                return true;
            case 2:
                return false;
            default:
                // Set before scanning, so an exception part-way through leaves the iterator in the
                // failed state instead of half-advanced.
                this.state = 4;

                int start = this.position;
                String value = null;
                while (true) {
                    int separatorPos = this.position;
                    // -1 means the last piece was already returned: state 3 ends the iteration and
                    // value stays null, so hasNext() answers false.
                    if (separatorPos == -1) {
                        this.state = 3;
                        break;
                    } else {
                        SeparatorMatcher delegate = (SeparatorMatcher) this.delegateWrapper.delegate;
                        CharSequence input = this.toSplit;
                        int length = input.length();
                        com.vivo.ai.skillkit.client.ClientUtilsShortcuts.j(separatorPos, length);
                        int i;
                        // Linear scan from the current position for the first character the
                        // separator matcher accepts; i ends as that index or -1.
                        while (true) {
                            if (separatorPos < length) {
                                if (delegate.matches(input.charAt(separatorPos))) {
                                    i = separatorPos;
                                    break;
                                } else {
                                    separatorPos++;
                                }
                            } else {
                                i = -1;
                                break;
                            }
                        }
                        // With no separator left, this piece ends at the input's end, and position
                        // -1 marks it as the last one.
                        if (i == -1) {
                            i = input.length();
                            this.position = -1;
                        } else {
                            this.position = i + 1;
                        }

                        int separatorEnd = this.position;
                        if (separatorEnd == start) {
                            // Empty piece between adjacent separators: step past it and search again.
                            separatorEnd++;
                            this.position = separatorEnd;
                            if (separatorEnd > input.length()) {
                                this.position = -1;
                            }
                        } else {
                            // Trimming moves start right and i left; a piece made only of trimmed
                            // characters ends up empty because start meets i.
                            while (start < i && this.trimmer.matches(input.charAt(start))) {
                                start++;
                            }
                            while (i > start && this.trimmer.matches(input.charAt(i - 1))) {
                                i--;
                            }

                            // Example: with limit 2 and ',' as separator, "a,b,c" gives "a" (limit
                            // drops to 1), then "b,c", because the second piece is stretched to
                            // the input's end.
                            if (this.limit == 1) {
                                // Last allowed piece takes the rest of the input.
                                i = input.length();
                                this.position = -1;
                                while (i > start && this.trimmer.matches(input.charAt(i - 1))) {
                                    i--;
                                }
                            } else {
                                this.limit--;
                            }

                            // For "a,,b" split on ',' this yields "a", then "" (start and i both
                            // at 2), then "b".
                            value = input.subSequence(start, i).toString();
                            break;
                        }
                    }
                }
                this.nextValue = value;
                if (this.state != 3) {
                    this.state = 1;
                    return true;
                }
                return false;
        }
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // nextValue is cleared so the iterator no longer refers to the string it just returned.
        this.state = 2;
        String result = this.nextValue;
        this.nextValue = null;
        return result;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
