package bellano.ui;

/**
 * Event listeners should implement this interface
 */
public interface EventHandler
{
	/**
	 * Implementations receive the TreeElement that the event is about.
	 */
	public void handle(TreeElement element);
}
