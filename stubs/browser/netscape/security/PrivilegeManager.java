/*
 * Stand-in for the Netscape browser JVM's security API (netscape.security.PrivilegeManager).
 * Compile path only: it must never be on the run classpath, since AppFlags detects the browser
 * by loading this very class name.
 */
package netscape.security;

public class PrivilegeManager
{
    /**
     * The body is empty here, so nothing is asked and nothing is refused; the browser's manager
     * throws when the privilege is denied.
     */
    public static void enablePrivilege(String privilege)
    {
    }
}
