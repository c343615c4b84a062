package bellano.dwf;

/**
 * Classes implementing <code>PickResolver</code> should be able to
 * determine the index of the intended target from an array of PickTarget objects.
 */
public interface PickResolver
{
    // Public Methods

    /**
     * Returns the index of the chosen target.
     * @param targets An array of <code>PickTarget</code> objects.
     * @return The index of the chosen target.
     */
	public int chooseIndex(PickTarget[] targets);

    /**
     * Filters the list of pick target object.
     * @param targets An array of <code>PickTarget</code> objects.
     * @return An array with the filtered targets.
     */
    public PickTarget[] filterCandidates(PickTarget[] targets);
}
