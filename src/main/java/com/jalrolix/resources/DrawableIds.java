/*
 * Holds one int in the Android resource id layout, with type byte 0x02 and entry index 0.
 */
package com.jalrolix.resources;

public final class DrawableIds
{
    public static final int drawableId = 0x7f020000;

}
