package refresh;

/**
 * A page whose list can be pulled down to refresh; the refresh layout routes its pull events to it.
 */
public interface RefreshListener {
}
