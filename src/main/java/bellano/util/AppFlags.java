package bellano.util;

/**
 * Easy methods for determining platform type.
 */
public class AppFlags {

	/**
	 * no platform
	 */
	public static final int NO_PLATFORM = 0;

	/**
	 * microsoft platform
	 */
	public static final int MICROSOFT = 1;

	/**
	 * apple platform
	 */
	public static final int APPLE = 2;

	/**
	 * netscape platform
	 */
	public static final int NETSCAPE = 3;

	/**
	 * platform of the current environment
	 */
	protected static int platform = -1;

	/**
	 * Gets the type of the platform.
	 *
	 * @return platform type
	 * @see #MICROSOFT
	 * @see #APPLE
	 */
	public static int getPlatform() {
		// if not done before, determine the platform type
		if (platform == -1) {
			// The result is cached in platform, where -1 means not yet detected. Probes run in
			// order and the first class that loads decides the platform, so Microsoft wins over
			// Netscape, and Netscape over Apple.
			try {
				try{
					if ((Class.forName("com.ms.security.PolicyEngine")) != null) {
						platform = MICROSOFT; 
						return platform;
					}
				}catch (ClassNotFoundException cnfe){ }

				try{
					if ((Class.forName("netscape.security.PrivilegeManager")) != null) {
						platform = NETSCAPE; 
						return platform;
					}
				}catch (ClassNotFoundException cnfe){ }

				try{
					if ((Class.forName("com.apple.mrj.MRJApplicationUtils")) != null) {
						platform = APPLE;
						return platform;
					}
				}catch (ClassNotFoundException cnfe){	}

				platform = NO_PLATFORM;
			} catch (Exception ex) {
					// Any other exception while probing counts as no platform. The vendor check
					// below may still select Apple.
					platform = NO_PLATFORM;
			}//catch

			// if nothing was discovered, finally check the vendor string 
			if (platform == NO_PLATFORM) 
				if ( System.getProperty("java.vendor").toUpperCase().indexOf("APPLE") != -1 )
					platform = APPLE;
		}
		return platform;
	}

	/**
	 * Returns true if running under Microsoft.
	 *
	 * @return true if running under Microsoft platform.
	 * @see #MICROSOFT
	 */
	public static boolean isMicrosoft() {
		return getPlatform() != MICROSOFT ? false : true;
	}

	/**
	 * Returns true if running under Apple.
	 *
	 * @return true if running under Apple platform.
	 * @see #APPLE 
	 */
	public static boolean isApple() { 
		return getPlatform() != APPLE ? false : true;
	}

	/**
	 * Returns true if running under Netscape.
	 *
	 * @return true if running under Netscape platform.
	 * @see #NETSCAPE 
	 */
	public static boolean isNetscape() { 
		return getPlatform() != NETSCAPE ? false : true;
	}

	/**
	 * Returns true if the current environment allows creating class loaders.
	 */
	public static boolean allowsClassLoaderCreation() {

		// Netscape is reported as allowing it without consulting the security manager.
		if (isNetscape())
			return true;

		// checkCreateClassLoader throws SecurityException when refused, and that is the only
		// failure caught here.
		try {
			SecurityManager secu = System.getSecurityManager();
			// without a security manager nothing is restricted
			if (secu != null)
				secu.checkCreateClassLoader();
		} catch ( SecurityException ae ) {
			return false;
		}
		return true;
	}

	/**
	 * Returns true if the browser's privilege manager must grant a privilege before file,
	 * property or connection access: under Netscape.
	 */
	public static boolean isPrivilegeRequired() {
		return isNetscape();
	}

	/**
	 * Returns true if privileges are requested from Netscape's privilege manager.
	 */
	public static boolean isPrivileged() {
		return isNetscape();
	}

	/**
	 * Returns true if the UniversalConnect privilege is to be requested: under Netscape.
	 */
	public static boolean isUniversalConnectEnabled() {
		return isNetscape();
	}

	/**
	 * Returns true if the Netscape security model is in force.
	 */
	public static boolean usesNetscapeSecurity() {
		return isNetscape();
	}

	/**
	 * Returns true if permissions are asserted through Microsoft's policy engine.
	 */
	public static boolean isSecurityEnabled() {
		return isMicrosoft();
	}

	/**
	 * Returns true if the system permission must be asserted: under Microsoft.
	 */
	public static boolean requiresSystemPermission() {
		return isMicrosoft();
	}

	/**
	 * Returns true if the security manager refuses this code the right to create and modify
	 * threads, so no background thread can run.
	 */
	public static boolean isThreadingDisabled() {
		try {
			SecurityManager secu = System.getSecurityManager();
			if (secu != null)
				secu.checkAccess(Thread.currentThread().getThreadGroup());
		} catch ( SecurityException ae ) {
			return true;
		}
		return false;
	}

	/**
	 * Returns true if this code is trusted, so saving, publishing and printing are offered.
	 */
	public static boolean isEnabled() {
		return allowsClassLoaderCreation();
	}

	/**
	 * Returns true if this code is trusted to store redlines and save items.
	 */
	public static boolean isRedlineEnabled() {
		return allowsClassLoaderCreation();
	}

	/**
	 * Returns true if this code is trusted to open the sockets the mail panel needs.
	 */
	public static boolean isInfoPanelEnabled() {
		return allowsClassLoaderCreation();
	}

}

/* vim: set tw=80:sw=4:ts=4 noet: */
