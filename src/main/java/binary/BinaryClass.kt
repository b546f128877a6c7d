package binary

/** A compiled class that a class finder located. */
interface BinaryClass
