package bellano.redline;

/**
 * Indexes 0 to 7 follow the numbering used by RedLineShape.getHandleAt.
 */
public class HandleHit
{
	/**
	 * Index of handle.
	 */
	public int		index = -1;
	
	/**
	 * Construct with index of handle.
	 */
	public HandleHit ( int index )
	{
		this.index = index;
	}
	
	/**
	 * Construct with index of handle and type. The type is not stored.
	 */
	public HandleHit ( int index, int type )
	{
		this.index = index;
	}
}
