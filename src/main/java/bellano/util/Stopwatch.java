package bellano.util;

/**
 * Measures elapsed time.
 */
public class Stopwatch {

    protected long startTime;

    /**
     * Starts the stopwatch.
     */
    public final void start() {
        startTime = System.currentTimeMillis();
    }

    /**
	 * Gets the elapsed time since start.
	 */	
	public final long elapsedMillis() {
	    // Before start() is called, startTime is 0, so this returns milliseconds since the epoch.
	    return System.currentTimeMillis() - startTime; 
	}

}

/* vim: set sw=4:ts=4 */
