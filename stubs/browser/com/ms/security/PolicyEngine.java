/*
 * Stand-in for the Microsoft browser JVM's security API (com.ms.security.PolicyEngine).
 * Compile path only: it must never be on the run classpath, since AppFlags detects the browser
 * by loading this very class name.
 */
package com.ms.security;

public class PolicyEngine
{
    /**
     * The body is empty here, so every permission passes; the browser's engine checks the caller
     * and throws a security exception when the permission is not granted.
     */
    public static void assertPermission(PermissionID permission)
    {
    }
}
