/*
 * Callback delivering a chosen CC contact together with four selection lists and two Boolean
 * flags.
 */
package com.jalrolix.voffice.listnener;

import com.jalrolix.object.ContactToCCObj;

import java.util.List;

public interface ChooseToCCListener {
    void onContactToCCChosen(ContactToCCObj contactToCCObj, List listSelect, List listPeopleConcurrently, List listPeopleDocCC, List listPeopleDPT, Boolean isShowToast, Boolean isSearch);
}
