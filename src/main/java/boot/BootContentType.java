package boot;

/**
 * Kind of feature-boot pages a model shows after pairing. A model config's featuresBoot value is
 * the index into this declaration order.
 */
public enum BootContentType {
    V0,
    V1,
    V2,
    VIDEO,
    V3,
    V4
}
