package provider;

/** Supplies a new object each time it is asked, like a factory of empty containers. */
public interface ProviderCallback {
    Object create();
}
