package pattern;

/** The pattern by which the intention kit matches a spoken or typed request to a shortcut. */
public class ShortcutPattern {
}
