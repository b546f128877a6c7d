package sd

/**
 * A function of no arguments that Java classes can implement as well; it is a Kotlin function type, so
 * instances can be called and passed like lambdas.
 */
interface NoArgFunction : Function0<Any?>
