/*
 * Holds two static, public, mutable sign-in callbacks that any code may read or reassign.
 */
package com.jalrolix.voffice.listnener;

public class InterfaceCommon {
    public static SignInOtherListener primarySignInListener;

    public static SignInOtherListener secondarySignInListener;
}
