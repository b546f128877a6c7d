package sd

/**
 * A function of one argument that Java classes can implement as well; it is a Kotlin function type, so
 * instances can be called and passed like lambdas.
 */
interface OneArgFunction : Function1<Any?, Any?>
