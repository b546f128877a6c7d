package callbacks;

/**
 * A function of one argument.
 */
public interface MapCallback<P, R> extends kotlin.jvm.functions.Function1<P, R> {
}
