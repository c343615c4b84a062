package bellano.util;

/**
 * Fixed-size buffer that overwrites its oldest elements when full.
 * Index 0 of get() is the most recently added element.
 */
public class RingBuffer 
{
	protected Object[]	elements;
	protected int		head;
	protected int		count;

	public RingBuffer(int capacity) {
		elements = new Object[capacity];
	}

	public final void add(Object element) {
		elements[head] = element;
		head = wrap(head + 1);
		// count stops at capacity. Beyond that, add overwrites the oldest slot.
		count = Math.min(count + 1, elements.length);
	}

	public final Object last() {
		return elements[wrap(head - 1)];
	}

	public final int size() {
		return count;
	}
	  
  	public final Object get(int index) throws ArrayIndexOutOfBoundsException {
	    if (index < 0 || count <= index)
	      throw new ArrayIndexOutOfBoundsException();
	    // head - 1 is the newest element, e.g. with capacity 100 and head 0, index 0 maps to slot
	    // 99.
	    return elements[wrap(head - 1 - index)];
  	}

  	private final int wrap(int index) {
    	// Java's % keeps the sign of a negative operand, so negative results are shifted into
    	// range.
    	int p = index % elements.length;
    	if (p < 0)
      		return elements.length + p;
    	else
      		return p;
  	}

}

/* vim: set tw=80:sw=4:ts=4 noet: */
