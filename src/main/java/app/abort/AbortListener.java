package app.abort;

/**
 * What the upload session holds to be told that an upgrade was aborted; the session checks it is
 * present before it goes on.
 */
public interface AbortListener {
}
