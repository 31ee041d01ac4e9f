package com.jalrolix.voffice.lib.common;

import com.jalrolix.voffice.workpersonal.createoredit.EmployeeObj;

/**
 * Told which suggested employee a row of SuggestCreateWorkAdapter picked; type "1" is the only
 * value the adapter sends.
 */
public interface ChooseSuggestUserListener {
    void onSuggestUserChosen(EmployeeObj employee, String type);
}
