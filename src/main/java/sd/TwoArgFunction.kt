package sd

/**
 * A function of two arguments that Java classes can implement as well; it is a Kotlin function type, so
 * instances can be called and passed like lambdas.
 */
interface TwoArgFunction : Function2<Any?, Any?, Any?>
