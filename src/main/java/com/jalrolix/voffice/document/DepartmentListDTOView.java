package com.jalrolix.voffice.document;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The departments of a reply (DocumentDetailRequest.parseDepartmentDtoResponse), read the same way
 * as the received groups of DocumentListGroupReceivedDTOView.
 */
public class DepartmentListDTOView {
    List departments = new ArrayList();

    public void parseGroups(JSONObject json) throws JSONException {
        List list = new DocumentListGroupReceivedDTOView().parseGroupList(json);
        departments = list != null ? list : new ArrayList();
    }
}
