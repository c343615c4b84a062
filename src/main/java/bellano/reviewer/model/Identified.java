package bellano.reviewer.model;

/**
 * Any identified object implements this interface and therefore
 * can respond to the getId function.
 */
public interface Identified
{
	/**
	 * Returns the id of the identified object.
	 */
	public abstract String getId();
}
