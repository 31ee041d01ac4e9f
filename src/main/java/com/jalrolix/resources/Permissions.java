/*
 * Holds three permission name strings as compile-time constants, so every user shares one
 * spelling.
 */
package com.jalrolix.resources;

public final class Permissions {
    public static final String PERMISSION_SERVICE = "com.jalrolix.permission.service";
    public static final String PERMISSION_BROADCAST = "com.jalrolix.permission.BROADCAST";
    public static final String PERMISSION_MAIN = "com.jalrolix.voffice.permission.MAIN";
}
