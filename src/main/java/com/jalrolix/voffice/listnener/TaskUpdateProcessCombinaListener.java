/*
 * Parameterless callback signalling that a process combination finished.
 */
package com.jalrolix.voffice.listnener;

public interface TaskUpdateProcessCombinaListener {
    void onProcessCombined();
}
