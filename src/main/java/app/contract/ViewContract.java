package app.contract;

/**
 * Base type for the views a presenter drives.
 */
public interface ViewContract {
}
