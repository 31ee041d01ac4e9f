/*
 * Callback for a long click on a CC department, with its view.
 */
package com.jalrolix.voffice.listnener;

import android.view.View;

import com.jalrolix.object.DepartmentToCCObj;

public interface LongClickDepartSendToCC {
    void onDepartToCCLongClicked(DepartmentToCCObj departmentToCCObj, View view);
}
