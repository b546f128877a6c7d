package functions;

/**
 * A function without arguments that gives back a value.
 */
public interface Callback<R> extends kotlin.jvm.functions.Function0<R> {
}
