package descriptor

/** Something a rule is checked against. */
interface CheckTarget
