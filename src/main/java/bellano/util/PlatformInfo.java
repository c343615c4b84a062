package bellano.util;

/**
 * Information about the Java vendor.
 */
public final class PlatformInfo {

	private static int    vendorId = -1;
	private static String vendor;

	public final static boolean isSun() {
		return detectVendor() != 1 ? false : true;
	}

	public final static boolean isMicrosoft() {
		return detectVendor() != 2 ? false : true;
	}

	/**
	 * Sun's VM prints at screen resolution, so drawings are rendered larger and scaled down onto
	 * the page.
	 */
	public final static boolean needsPrintScaling() {
		return isSun();
	}

	/**
	 * Netscape's VM runs in the browser's program folder; its parent takes the temporary files.
	 */
	public final static boolean useUserDirParent() {
		return detectVendor() == 4;
	}

	/**
	 * Cached after the first call: 1 Sun, 2 Microsoft, 3 Apple, 4 Netscape, 0 other. When a vendor
	 * string names several of these, the first match in that order wins.
	 */
	private static final int detectVendor() {
	    if (vendorId == -1) {
			vendor  = System.getProperty("java.vendor");
			System.getProperty("java.version");

	  		// The match is a case-insensitive substring test, e.g. "Sun Microsystems Inc." yields
	  		// 1.
	  		String UC_vendor = vendor.toUpperCase();

	  		if (UC_vendor.indexOf("SUN") != -1)	        
	           vendorId = 1;
           	else
                if (UC_vendor.indexOf("MICROSOFT") != -1)	        
                   vendorId = 2;
                else
                    if (UC_vendor.indexOf("APPLE") != -1)	        
                       vendorId = 3;
                    else
                    	if (UC_vendor.indexOf("NETSCAPE") != -1)	        
                       		vendorId = 4;
                    	else
                        	vendorId = 0;
		}
		return vendorId;
	}

}

/* vim: set tw=80:sw=4:ts=4 noet: */
