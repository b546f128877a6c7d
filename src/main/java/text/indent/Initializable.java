package text.indent;

/** A resource that does deferred set-up work (such as preparing a bitmap) before first use. */
public interface Initializable {
    void initialize();
}
