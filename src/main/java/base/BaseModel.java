package base;

/**
 * Base of the data models; type tells which kind of model a subclass was built as.
 */
public abstract class BaseModel {
    public final int type;

    public BaseModel(int type) {
        this.type = type;
    }
}
