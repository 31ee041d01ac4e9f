/*
 * Declares no members, and because it is final it cannot be subclassed.
 */
package com.jalrolix.resources;

public final class EmptyHolderB
{
}
