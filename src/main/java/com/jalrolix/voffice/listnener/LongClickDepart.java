/*
 * Callback for a long click on a department, with its view.
 */
package com.jalrolix.voffice.listnener;

import android.view.View;

import com.jalrolix.object.DepartmentObj;

public interface LongClickDepart {
    void onDepartLongClicked(DepartmentObj departmentObj, View view);
}
