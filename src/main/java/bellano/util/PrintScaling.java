/*
 * A single static query, isEnabled, whose constant true answer callers read to decide on print
 * scaling.
 */
package bellano.util;

/**
 * Switch for printing at four times the page resolution on VMs that print at screen resolution
 * (see PlatformInfo.needsPrintScaling). Scaling is always on.
 */
public class PrintScaling {

	public static boolean isEnabled() {
		return true;
	}
}

/* vim: set tw=80:sw=4:ts=4 noet: */
