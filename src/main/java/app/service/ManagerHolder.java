package app.service;

/**
 * Holds the upgrade manager that answers device confirmations.
 */
public final class ManagerHolder {
    public final Object manager;

    public ManagerHolder(Object manager) {
        this.manager = manager;
    }
}
