package callbacks;

/**
 * A function of three arguments.
 */
public interface ContentCallback<P1, P2, P3, R> extends kotlin.jvm.functions.Function3<P1, P2, P3, R> {
}
