package app.compat;

/**
 * What the wear check needs before noise control may change. Ordinal 0 needs both earbuds in,
 * ordinal 1 accepts either one.
 */
public enum Requirement {
    BOTH_EARS,
    ANY_EAR
}
