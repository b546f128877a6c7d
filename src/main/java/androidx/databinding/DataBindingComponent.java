package androidx.databinding;

/**
 * The component that bindings are created with. The layouts use no instance binding adapters, so
 * it has no getters.
 */
public interface DataBindingComponent {
}
