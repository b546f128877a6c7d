package subtitle;

/** Which cues of a parse are put out; a parser given none puts out every cue. */
public final class ParseOptions {
}
