/*
 * Callback delivering a chosen contact together with several selection lists and two Boolean
 * flags.
 */
package com.jalrolix.voffice.listnener;

import com.jalrolix.object.ContactObj;

import java.util.List;

public interface ChooseListener {
    void onContactChosen(ContactObj contactObj, List listSelect, List listPeopleConcurrently, List listPeopleDPT, Boolean isShowToast, Boolean isSearch);
}
