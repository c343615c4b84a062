package bellano.redline;

/**
 * Kinds are set by ShapeContainer.hitTest; index stays -1 unless the kind is 3.
 */
public class HitResult
{
	public		RedLineShape		shape;
	public		int					kind;		// 1: shape hit, 2: bounds of the active shape hit, 3: handle hit
	public		int					index=-1;	// index of the hit handle

	public HitResult()
	{
	}

	public HitResult(RedLineShape s, int k)
	{
		this.shape=s;
		this.kind=k;
	}

	public HitResult(RedLineShape s, int k, int i)
	{
		this.shape=s;
		this.kind=k;
		this.index=i;
	}
}
