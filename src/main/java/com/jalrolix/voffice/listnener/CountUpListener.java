/*
 * Parameterless callback signalling that a count went up.
 */
package com.jalrolix.voffice.listnener;

public interface CountUpListener {
    void onCountUp();
}
