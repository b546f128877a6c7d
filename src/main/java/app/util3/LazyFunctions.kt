@file:JvmName("LazyFunctions")

package app.util3

/** A value built on first use, without locking; for values read on one thread. */
fun <T> createUnsafeLazy(initializer: () -> T): Lazy<T> = lazy(LazyThreadSafetyMode.NONE, initializer)
