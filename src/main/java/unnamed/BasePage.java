package unnamed;

import java.util.Vector;

/**
 * Base class for page implementations.
 * 
 * Holds the page components and the parent screen and declares the event handlers.
 */
public abstract class BasePage implements FeedCallback
{
    /**
     * Pages implement FeedCallback so they can pass themselves to FeedLoader.fetchFeed and receive
     * results in onDataLoaded.
     */
    protected CommentItem header;  // page header component
    protected Panel separator;     // visual separator panel
    protected Vector items;        // list of page menu items
    /**
     * Set once by the constructor. Subclasses reach the navigator and its loaded data through it.
     */
    protected Screen app;          // reference to parent Screen instance

    /**
     * Constructs a BasePage associated with the given screen.
     *
     * @param parentScreen the screen containing the page
     */
    public BasePage(Screen parentScreen) {
        app = parentScreen;
    }

    /**
     * Handles events sent to the page.
     *
     * @param eventMsg the event message
     * @return {@code true} if the event was handled; {@code false} otherwise
     */
    public abstract boolean handleNetworkEvent(GameEvent eventMsg);
    /**
     * Handles menu events triggered by UI interactions.
     *
     * @param widget the widget that sent the event
     * @return {@code true} if the event was handled; {@code false} otherwise
     */
    public abstract boolean handleMenuEvent(BaseWidget widget);
}
