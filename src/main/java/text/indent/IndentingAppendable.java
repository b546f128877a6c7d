package text.indent;

import java.io.IOException;

/**
 * {@link Appendable} that writes a two-space indent to the delegate before
 * each line of content.
 */
public final class IndentingAppendable implements Appendable {

  /**
   * True at the start and after a newline has been written, so the next write is preceded by the
   * two-space indent.
   */
  public boolean needsIndent = true;

  public final Appendable delegate;

  public IndentingAppendable(Appendable delegate) {
    this.delegate = delegate;
  }

  @Override public Appendable append(char c) throws IOException {
    if (needsIndent) {
      needsIndent = false;
      delegate.append("  ");
    }
    // Only a newline arms the indent; it is written before the next character, not after the
    // newline itself.
    needsIndent = (c == '\n');
    delegate.append(c);
    return this;
  }

  @Override public Appendable append(CharSequence charSequence) throws IOException {
    if (charSequence == null) {
      charSequence = "";
    }
    append(charSequence, 0, charSequence.length());
    return this;
  }

  @Override public Appendable append(CharSequence charSequence, int start, int end)
      throws IOException {
    if (charSequence == null) {
      charSequence = "";
    }

    if (needsIndent) {
      needsIndent = false;
      delegate.append("  ");
    }
    // Each character goes through append(char), so every newline in the range arms the indent.
    for (int i = start; i < end; i++) {
      append(charSequence.charAt(i));
    }
    return this;
  }
}
