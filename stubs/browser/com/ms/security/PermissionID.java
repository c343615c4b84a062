/*
 * Stand-in for the Microsoft browser JVM's security API (com.ms.security.PermissionID).
 * Compile path only: it must never be on the run classpath, since AppFlags detects the browser
 * by loading this very class name.
 */
package com.ms.security;

public class PermissionID
{
    public static final PermissionID SYSTEM = new PermissionID();
}
