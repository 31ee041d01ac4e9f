/*
 * Turns JSON task data into a TaskPersionDetailObj or a TaskPersionSourceObj, using the Context
 * given at construction only to load display strings. Each parse method creates a fresh object and
 * copies each present key through a setter. For coded fields it also stores a label chosen by
 * exact string match against fixed codes. Unmatched codes mostly leave the label unset, but
 * approvalState falls back to a default text, isClosed defaults to "0", and a permissions object
 * is attached in every case. Exceptions are caught and printed, and whatever was filled so far is
 * returned.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.content.Context;

import com.jalrolix.hoaphat.R;

import org.json.JSONObject;

public class TaskPersionParserJson {
    /**
     * Needed by every coded-field branch; with a null Context the first label lookup throws, and
     * the catch turns that into a partial result.
     */
    private Context context;

    /**
     * Keeps the given Context for all later parse calls, so one parser can be reused for many
     * objects.
     */
    public TaskPersionParserJson(Context context) {
        this.context = context;
    }

    /**
     * Keys are handled in a fixed order inside one try block, so the first exception skips every
     * later key.
     */
    public TaskPersionDetailObj parseDetail(JSONObject jsonObject) {
        // A new object is made per call; missing keys leave TaskPersionDetailObj's own defaults,
        // which this class does not set.
        TaskPersionDetailObj item = new TaskPersionDetailObj();
        try {
            if (jsonObject.has("taskName"))
                item.setTaskName(jsonObject.getString("taskName"));
            if (jsonObject.has("content"))
                item.setContent(jsonObject.getString("content"));
            if (jsonObject.has("taskResult"))
                item.setTaskResult(jsonObject.getString("taskResult"));

            // The raw code is kept, and the codes "1" and "2" also get a type label; other codes
            // leave the label unset.
            if (jsonObject.has("taskType"))
                item.setTaskType(jsonObject.getString("taskType"));
            if (jsonObject.has("taskType"))
                if (jsonObject.getString("taskType").equals("1")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_type_task1);
                    item.setTaskTypeText(name);
                } else if (jsonObject.getString("taskType").equals("2")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_type_task2);
                    item.setTaskTypeText(name);
                }

            if (jsonObject.has("fieldId"))
                item.setFieldId(jsonObject.getString("fieldId"));
            if (jsonObject.has("fieldName"))
                item.setFieldName(jsonObject.getString("fieldName"));

            // Start and end times stay as the JSON strings; no date parsing happens here.
            if (jsonObject.has("startTime"))
                item.setStartTime(jsonObject.getString("startTime"));
            if (jsonObject.has("endTime"))
                item.setEndTime(jsonObject.getString("endTime"));

            // Commander and enforcement ids and names are copied unchanged.
            if (jsonObject.has("commanderId"))
                item.setCommanderId(jsonObject.getString("commanderId"));
            if (jsonObject.has("commanderName"))
                item.setCommanderName(jsonObject.getString("commanderName"));
            if (jsonObject.has("enforcementId"))
                item.setEnforcementId(jsonObject.getString("enforcementId"));
            if (jsonObject.has("enforcementName"))
                item.setEnforcementName(jsonObject.getString("enforcementName"));


            // A single file name, id and path are stored on the detail object itself.
            if (jsonObject.has("fileName"))
                item.setFileName(jsonObject.getString("fileName"));
            if (jsonObject.has("fileId"))
                item.setFileId(jsonObject.getString("fileId"));
            if (jsonObject.has("filePath"))
                item.setFilePath(jsonObject.getString("filePath"));

            // The codes "1", "2" and "3" map to the report_day, report_week and report_month
            // texts; for example "2" stores the task_menu_report_week string.
            if (jsonObject.has("updateFrequency"))
                item.setUpdateFrequency(jsonObject.getString("updateFrequency"));
            if (jsonObject.has("updateFrequency"))
                if (jsonObject.getString("updateFrequency").equals("1")) {
                    String name = context.getResources().getString(R.string.task_menu_report_day);
                    item.setUpdateFrequencyText(name);
                } else if (jsonObject.getString("updateFrequency").equals("2")) {
                    String name = context.getResources().getString(R.string.task_menu_report_week);
                    item.setUpdateFrequencyText(name);
                } else if (jsonObject.getString("updateFrequency").equals("3")) {
                    String name = context.getResources().getString(R.string.task_menu_report_month);
                    item.setUpdateFrequencyText(name);
                }
            // Uses the same three status codes and resources as TaskPersionHisUpdateObj.parseJson;
            // other codes keep the raw status with no label.
            if (jsonObject.has("status")) {
                item.setStatus(jsonObject.getString("status"));
                if (jsonObject.getString("status").equals("1")) {
                    String status = context.getResources().getString(R.string.mission_chua_thuc_hien);
                    item.setStatusText(status);
                } else if (jsonObject.getString("status").equals("2")) {
                    String status = context.getResources().getString(R.string.mission_dang_thuc_hien);
                    item.setStatusText(status);
                } else if (jsonObject.getString("status").equals("3")) {
                    String status = context.getResources().getString(R.string.mission_da_hoan_thanh);
                    item.setStatusText(status);
                }
            }
            // taskType2 follows the taskType pattern, with its own label resources for "1" and
            // "2".
            if (jsonObject.has("taskType2"))
                item.setTaskType2(jsonObject.getString("taskType2"));
            if (jsonObject.has("taskType2"))
                if (jsonObject.getString("taskType2").equals("1")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_type_task2_1);
                    item.setTaskType2Text(name);
                } else if (jsonObject.getString("taskType2").equals("2")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_type_task2_2);
                    item.setTaskType2Text(name);
                }

            // Only the label is stored for receiver, and its raw code is not kept; codes other
            // than "1" to "3" store nothing.
            if (jsonObject.has("receiver"))
                if (jsonObject.getString("receiver").equals("1")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_reciver_1);
                    item.setReceiverText(name);
                } else if (jsonObject.getString("receiver").equals("2")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_reciver_2);
                    item.setReceiverText(name);
                } else if (jsonObject.getString("receiver").equals("3")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_reciver_3);
                    item.setReceiverText(name);
                }
            // The percentage stays a string; no numeric parsing or range check happens here.
            if (jsonObject.has("completedPercent")) {
                item.setCompletedPercent(jsonObject.getString("completedPercent"));

            }
            // Matching here is exact equals, and only "1" to "6" set the rating text; an empty
            // value or a missing key sets no text, unlike TaskPersionHisUpdateObj.parseJson.
            if (jsonObject.has("ratingPoint")) {
                item.setRatingPoint(jsonObject.getString("ratingPoint"));
                if (jsonObject.getString("ratingPoint").equals("1")) {
                    item.setRatingText(context.getResources().getString(R.string.task_persion_rating1));
                } else if (jsonObject.getString("ratingPoint").equals("2")) {
                    item.setRatingText(context.getResources().getString(R.string.task_persion_rating2));
                } else if (jsonObject.getString("ratingPoint").equals("3")) {
                    item.setRatingText(context.getResources().getString(R.string.task_persion_rating3));
                } else if (jsonObject.getString("ratingPoint").equals("4")) {
                    item.setRatingText(context.getResources().getString(R.string.task_persion_rating4));
                } else if (jsonObject.getString("ratingPoint").equals("5")) {
                    item.setRatingText(context.getResources().getString(R.string.task_persion_rating5));
                } else if (jsonObject.getString("ratingPoint").equals("6")) {
                    item.setRatingText(context.getResources().getString(R.string.task_persion_rating6));
                }
            }
            if (jsonObject.has("commandType"))
                item.setCommandType(jsonObject.getString("commandType"));
            if (jsonObject.has("taskPath"))
                item.setTaskPath(jsonObject.getString("taskPath"));

            // Unlike the other coded fields, the text is always set. The codes "1" to "4" pick
            // their own resources, while any other value such as "5" or "", or an absent key,
            // gives task_persion_approval_state_null.
            if (jsonObject.has("approvalState")) {
                item.setApprovalState(jsonObject.getString("approvalState"));
                // The initial empty value is always replaced, because the if-else chain ends in an
                // else.
                String s = "";
                if (jsonObject.getString("approvalState").equals("1")) {
                    s = context.getResources().getString(R.string.str_task_approvaled);
                } else if (jsonObject.getString("approvalState").equals("2")) {
                    s = context.getResources().getString(R.string.sign_status_refused);
                } else if (jsonObject.getString("approvalState").equals("3")) {
                    s = context.getResources().getString(R.string.task_persion_approval_state3);
                } else if (jsonObject.getString("approvalState").equals("4")) {
                    s = context.getResources().getString(R.string.task_persion_approval_state4);
                } else {
                    s = context.getResources().getString(R.string.task_persion_approval_state_null);
                }
                item.setApprovalStateText(s);
            } else {
                String s = context.getResources().getString(R.string.task_persion_approval_state_null);
                item.setApprovalStateText(s);
            }

            if (jsonObject.has("approvalComment"))
                item.setApprovalComment(jsonObject.getString("approvalComment"));
            // isMajor is kept as its raw string.
            if (jsonObject.has("isMajor")){
                item.setIsMajor(jsonObject.getString("isMajor"));
            }
            // orgName is stored as the performing department name.
            if (jsonObject.has("orgName"))
                item.setDepartPerformName(jsonObject.getString("orgName"));
            if (jsonObject.has("departToName"))
                item.setDepartToName(jsonObject.getString("departToName"));

            // Defaults to "0" so that isClosed is set even when the key is absent.
            String isClosed = "0";
            if (jsonObject.has("isClosed")){
                isClosed = jsonObject.getString("isClosed");
            }
            item.setIsClosed(isClosed);

            // Created before the key check, so the detail always carries a permissions object;
            // sub-keys missing from permissionsForTask are simply not set on it.
            ObjpermissionsForTask objpermissionsForTask = new ObjpermissionsForTask();
            if (jsonObject.has("permissionsForTask")) {
                // getJSONObject throws when the value is not a JSON object, which jumps to the
                // catch and skips orgId, isCompleted, parentId and the contact fields below.
                JSONObject jObj = jsonObject.getJSONObject("permissionsForTask");
                if (jObj.has("delete")){
                    objpermissionsForTask.setDeletePermission(jObj.getString("delete"));
                }
                if (jObj.has("edit")){
                    objpermissionsForTask.setEditPermission(jObj.getString("edit"));
                }
                if (jObj.has("receiveTask")){
                    objpermissionsForTask.setReceiveTaskPermission(jObj.getString("receiveTask"));
                }
                if (jObj.has("rejectReceive")){
                    objpermissionsForTask.setRejectReceivePermission(jObj.getString("rejectReceive"));
                }
                if (jObj.has("reAssign")){
                    objpermissionsForTask.setReAssignPermission(jObj.getString("reAssign"));
                }
                if (jObj.has("close")){
                    objpermissionsForTask.setClosePermission(jObj.getString("close"));
                }
                if (jObj.has("update")){
                    objpermissionsForTask.setUpdatePermission(jObj.getString("update"));
                }
                if (jObj.has("approve")){
                    objpermissionsForTask.setApprovePermission(jObj.getString("approve"));
                }
                if (jObj.has("rejectApprove")){
                    objpermissionsForTask.setRejectApprovePermission(jObj.getString("rejectApprove"));
                }

            }
            item.setPermissionsForTask(objpermissionsForTask);
            // The remaining keys, including the contact phones and emails, are plain copies.
            if (jsonObject.has("orgId"))
                item.setOrgId(jsonObject.getString("orgId"));
            if (jsonObject.has("isCompleted"))
                item.setIsCompleted(jsonObject.getString("isCompleted"));
            if (jsonObject.has("parentId"))
                item.setParentId(jsonObject.getString("parentId"));


            if (jsonObject.has("commanderMobilePhone"))
                item.setCommanderMobilePhone(jsonObject.getString("commanderMobilePhone"));

            if (jsonObject.has("commanderEmail"))
                item.setCommanderEmail(jsonObject.getString("commanderEmail"));

            if (jsonObject.has("enforcementMobilePhone"))
                item.setEnforcementMobilePhone(jsonObject.getString("enforcementMobilePhone"));

            if (jsonObject.has("enforcementEmail"))
                item.setEnforcementEmail(jsonObject.getString("enforcementEmail"));




        } catch (Exception e) {
            // The error is only printed; the caller receives the partly filled object.
            e.printStackTrace();
        }
        return item;
    }


    /**
     * Field names do not match keys one to one: sourceMapId goes to code, sourceId to content,
     * objectId to detail, and objectType to note, with its label stored as link.
     */
    public TaskPersionSourceObj parseSource(JSONObject jsonObject) {
        // A fresh object is made per call, so nothing carries over between sources.
        TaskPersionSourceObj item = new TaskPersionSourceObj();
        try {
            if (jsonObject.has("sourceMapId"))
                item.setCode(jsonObject.getString("sourceMapId"));
            if (jsonObject.has("sourceName"))
                item.setSourceName(jsonObject.getString("sourceName"));
            if (jsonObject.has("sourceId"))
                item.setContent(jsonObject.getString("sourceId"));

            // Labels exist for the codes "1", "3", "4", "5", "7" and "8"; a code such as "2" or
            // "6" keeps only the raw sourceType.
            if (jsonObject.has("sourceType")) {
                item.setSourceType(jsonObject.getString("sourceType"));
                if (jsonObject.getString("sourceType").equals("1")) {
                    // Each label is read from resources at parse time, so it follows the Context's
                    // current locale.
                    String name = context.getResources().getString(R.string.str_tas_persion_source_type1);
                    item.setTypeLabel(name);
                } else if (jsonObject.getString("sourceType").equals("3")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_source_type3);
                    item.setTypeLabel(name);
                }else if (jsonObject.getString("sourceType").equals("4")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_source_type4);
                    item.setTypeLabel(name);
                }else if (jsonObject.getString("sourceType").equals("5")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_source_type5);
                    item.setTypeLabel(name);
                }
                else if (jsonObject.getString("sourceType").equals("7")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_source_type7);
                    item.setTypeLabel(name);
                }
                else if (jsonObject.getString("sourceType").equals("8")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_source_type8);
                    item.setTypeLabel(name);
                }
            }
            if (jsonObject.has("objectId"))
                item.setDetail(jsonObject.getString("objectId"));

            // The raw objectType goes into note, and the codes "1" to "4" put a label into link;
            // other codes leave link unset.
            if (jsonObject.has("objectType")) {
                item.setNote(jsonObject.getString("objectType"));
                if (jsonObject.getString("objectType").equals("1")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_object_type1);
                    item.setLink(name);
                } else if (jsonObject.getString("objectType").equals("2")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_object_type2);
                    item.setLink(name);
                } else if (jsonObject.getString("objectType").equals("3")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_object_type3);
                    item.setLink(name);
                } else if (jsonObject.getString("objectType").equals("4")) {
                    String name = context.getResources().getString(R.string.str_tas_persion_object_type4);
                    item.setLink(name);
                }
            }


        } catch (Exception e) {
            // As in parseDetail, the error is printed and the partly filled object is returned.
            e.printStackTrace();
        }
        return item;
    }

}
