/*
 * Reports whether the JVM runs on Windows 2000 by checking the os.name, os.arch and os.version
 * properties once and caching the result.
 */
package bellano.util;

/**
 * Information about Windows OS.
 */
public class WindowsInfo {

	private static int state = -1;

	public final static boolean isWindows2000() {
		return detect() != 1 ? false : true;
	}

	private static final int detect() {
	    // state is -1 until the first call, then 0 or 1; any exception, such as a missing
	    // property, leaves it 0.
	    if (state == -1) {
			String osName = System.getProperty("os.name");
			String osArch = System.getProperty("os.arch");
			String osVersion = System.getProperty("os.version");
			state = 0;
			try {
	    		if (osName.equalsIgnoreCase("Windows NT")
		              && osArch.equalsIgnoreCase("x86")
		                  && osVersion.equalsIgnoreCase("5.0")
		          )
		           state = 1;
			} catch (Exception ex) {
			}
		}
		return state;
	}

}

/* vim: set tw=80:sw=4:ts=4 noet: */
