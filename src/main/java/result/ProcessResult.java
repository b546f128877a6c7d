package result;

/**
 * State of one theme resource apply: whether it completed, the resource path and the result
 * code (0 for done).
 */
public final class ProcessResult {
    public boolean completed;
    public String path;
    public int code;
}
