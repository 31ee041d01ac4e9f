/*
 * Builds the parameter maps for the request detail services. Every builder starts from a fresh map
 * from buildDetailParams holding requestId and adds its own keys. Each call therefore returns a
 * new mutable map the caller may extend, as RequestConfirmPopup does with content.
 */
package com.jalrolix.voffice.work.request.detail;

import com.jalrolix.voffice.utils.RequestUtil;

import java.util.HashMap;
import java.util.Map;

/** Parameters of the request (kien nghi) detail services. */
public class RequestDetailRequest extends RequestUtil {

    /** requestAction.getRequestDetail */
    public Map<String, Object> buildDetailParams(String requestId) {
        Map<String, Object> params = new HashMap<>();
        params.put("requestId", requestId);
        return params;
    }

    /** requestAction.getRoleRequest */
    public Map<String, Object> buildRoleParams(String requestId) {
        // Same single requestId key as the detail call.
        return buildDetailParams(requestId);
    }

    /** taskAction.updateCommentRequest */
    public Map<String, Object> buildUpdateCommentParams(String requestId, String solution) {
        Map<String, Object> params = buildDetailParams(requestId);
        params.put("solution", solution);
        return params;
    }

    /** requestAction.confirmSolutionRequest: confirmType "0" accepts, "1" rejects with a reason. */
    public Map<String, Object> buildConfirmSolutionParams(String requestId, String solution, String confirmType) {
        // Built on the comment params, so the map holds requestId, solution and confirmType.
        Map<String, Object> params = buildUpdateCommentParams(requestId, solution);
        params.put("confirmType", confirmType);
        return params;
    }

    /** requestAction.deleteRequest, closeRequest, sendRequest, processRequest */
    public Map<String, Object> buildCloseRequestParams(String requestId) {
        // Holds only requestId; RequestConfirmPopup adds the note to the returned map afterwards.
        return buildDetailParams(requestId);
    }

    /** TaskService.forwardRequest */
    public Map<String, Object> buildUpdateRequestParams(String requestId, String title, String content, String startDate,
                                                        String endDate, String level, String receiverCode, String type) {
        // All seven extra values go in as given; HashMap accepts null, so a null argument is
        // stored as a null value.
        Map<String, Object> params = buildDetailParams(requestId);
        params.put("title", title);
        params.put("content", content);
        params.put("startDate", startDate);
        params.put("endDate", endDate);
        params.put("level", level);
        params.put("receiverCode", receiverCode);
        params.put("type", type);
        return params;
    }
}
