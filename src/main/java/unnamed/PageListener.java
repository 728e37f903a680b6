package unnamed;

/**
 * Listener slot of a PageSwitcher. Nothing implements it.
 */
public interface PageListener {
}
