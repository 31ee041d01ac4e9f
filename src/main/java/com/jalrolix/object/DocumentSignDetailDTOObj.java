/*
 * Carries one document record as a serializable set of string fields plus attachment lists, and
 * builds such a record from a JSON object. fromJson holds the only logic: it makes a fresh
 * instance and copies each required string key through its setter, turning the text "null" into
 * "". It copies four contact keys only when the object has them, and turns the "attach" and
 * "OtherAttach" arrays into lists of DocumentExtendsDTOView. The rest is getters and setters over
 * package-private fields, so classes in the same package can also touch the fields directly.
 */
package com.jalrolix.object;

import com.jalrolix.voffice.document.DocumentExtendsDTOView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serialization also writes the attachment lists, so their elements must be serializable; a
 * non-serializable element makes writeObject throw NotSerializableException.
 */
public class DocumentSignDetailDTOObj implements Serializable {
        /**
         * Kept fixed so that streams written earlier still load after fields are added; Java does
         * not run field initializers on deserialization, so a field missing from an older stream
         * comes back null instead of "".
         */
        private static final long serialVersionUID = 1L;
        /**
         * Each string starts as "" so getters return "" rather than null on a new instance;
         * fromJson also stores "" wherever the reply holds the text "null", so its result has no
         * "null" strings in these fields.
         */
        String state = "",
                textId = "",
                officePublishedName = "",
                areaId = "",
                officeSenderId = "",
                title = "",
                recieverPlace = "",
                description = "",
                priorityName = "",
                priorityId = "",
                createDate = "",
                publishDate = "",
                loginName = "",
                signLevel = "",
                creatorPlace = "",
                creatorId = "",
                officeSender = "",
                code = "",
                receiverTitle = "",
                typeName = "",
                sTypeName = "",
                creatorName = "",
                areaName = "",
                stypeId = "", registerNumber = "", signerTitle = "", documentId = "";
        /**
         * assignerComment and assignerName come from required keys in fromJson; email is filled
         * only when the reply has an "email" key.
         */
        String assignerComment = "";
        String assignerName = "";
        String email = "";

        public String getCreatorId() {
                return creatorId;
        }

        public void setCode(String code) {
                this.code = code;
        }

        public String getOfficeSender() {
                return officeSender;
        }

        public void setTypeName(String typeName) {
                this.typeName = typeName;
        }

        public String getCode() {
                return code;
        }

        /**
         * Writes sTypeName, which fromJson reads from the "sTypeName" key; setStypeId writes the
         * separate stypeId field from the "stypeId" key.
         */
        public void setSTypeName(String sTypeName) {
                this.sTypeName = sTypeName;
        }

        public String getTypeName() {
                return typeName;
        }

        public void setCreatorName(String creatorName) {
                this.creatorName = creatorName;
        }

        public String getSTypeName() {
                return sTypeName;
        }

        public void setAreaName(String areaName) {
                this.areaName = areaName;
        }

        public String getCreatorName() {
                return creatorName;
        }

        public void setStypeId(String stypeId) {
                this.stypeId = stypeId;
        }

        public String getAreaName() {
                return areaName;
        }

        /**
         * Filled by fromJson only when the reply has a "mobile" key; otherwise it keeps its ""
         * value.
         */
        String mobile = "";

        public void setRegisterNumber(String registerNumber) {
                this.registerNumber = registerNumber;
        }

        public String getStypeId() {
                return stypeId;
        }

        /**
         * fromJson never calls this, so signerTitle stays "" on a parsed instance unless set here.
         */
        public void setSignerTitle(String signerTitle) {
                this.signerTitle = signerTitle;
        }

        public String getRegisterNumber() {
                return registerNumber;
        }

        /**
         * fromJson fills documentId from the required "documentId" key.
         */
        public void setDocumentId(String value) {
                documentId = value;
        }

        public String getSignerTitle() {
                return signerTitle;
        }

        /**
         * The spelling matches the "recieverPlace" key that fromJson reads, and getRecieverPlace
         * returns it.
         */
        public void setRecieverPlace(String recieverPlace) {
                this.recieverPlace = recieverPlace;
        }


        /**
         * Holds DocumentExtendsDTOView items when built by fromJson; on an instance made with new
         * it is null until setAttachments runs.
         */
        List attachments;

        public void setAssignerComment(String value) {
                assignerComment = value;
        }

        public String getRecieverPlace() {
                return recieverPlace;
        }

        /**
         * assignerRole, assignerGroup and priorityCode are declared further down and are never set
         * by fromJson, so only these setters change them from "".
         */
        public void setAssignerRole(String value) {
                assignerRole = value;
        }

        public String getAssignerComment() {
                return assignerComment;
        }

        public void setAssignerGroup(String value) {
                assignerGroup = value;
        }

        public String getAssignerName() {
                return assignerName;
        }

        public void setAssignerName(String value) {
                assignerName = value;
        }

        public String getAssignerRole() {
                return assignerRole;
        }

        public void setPriorityCode(String value) {
                priorityCode = value;
        }

        public String getAssignerGroup() {
                return assignerGroup;
        }

        public String getPriorityCode() {
                return priorityCode;
        }


        /**
         * Returns the stored list itself, so a caller's changes to it show in this object.
         */
        public List getAttachments() {
                return attachments;
        }

        /**
         * Builds and returns a new instance; this object's own fields are neither read nor
         * changed, so any instance, even an empty one, can serve as the parser. A null argument
         * gives null. If a required key or either attachment array is missing, getString or
         * getJSONArray throws JSONException and no partial result is returned.
         */
        public DocumentSignDetailDTOObj fromJson(JSONObject json) throws JSONException {
                new DocumentSignDetailDTOObj();

                if (json == null) {
                        return null;
                }
                DocumentSignDetailDTOObj detail = new DocumentSignDetailDTOObj();

                // Each required key is read with getString: a value equal to the text "null"
                // becomes "", any other value is stored as read, and a missing key throws and ends
                // the whole parse. For example "title": "null" leaves title as "", while "title":
                // "Budget" stores "Budget".
                detail.setState(json.getString("state").equals("null") ? "" : json.getString("state"));
                detail.setTextId(json.getString("textId").equals("null") ? "" : json.getString("textId"));
                detail.setOfficePublishedName(json.getString("officePublishedName").equals("null") ? "" : json.getString("officePublishedName"));
                detail.setAreaId(json.getString("areaId").equals("null") ? "" : json.getString("areaId"));
                detail.setOfficeSenderId(json.getString("officeSenderId").equals("null") ? "" : json.getString("officeSenderId"));
                detail.setOfficeSender(json.getString("officeSender").equals("null") ? "" : json.getString("officeSender"));
                detail.setTitle(json.getString("title").equals("null") ? "" : json.getString("title"));
                detail.setRecieverPlace(json.getString("recieverPlace").equals("null") ? "" : json.getString("recieverPlace"));
                detail.setDescription(json.getString("description").equals("null") ? "" : json.getString("description"));
                detail.setPriorityName(json.getString("priorityName").equals("null") ? "" : json.getString("priorityName"));
                detail.setPriorityId(json.getString("priorityId").equals("null") ? "" : json.getString("priorityId"));
                detail.setCreateDate(json.getString("createDate").equals("null") ? "" : json.getString("createDate"));
                detail.setPublishDate(json.getString("publishDate").equals("null") ? "" : json.getString("publishDate"));
                detail.setLoginName(json.getString("loginName").equals("null") ? "" : json.getString("loginName"));
                detail.setSignLevel(json.getString("signLevel").equals("null") ? "" : json.getString("signLevel"));
                detail.setCreatorId(json.getString("creatorId").equals("null") ? "" : json.getString("creatorId"));
                detail.setOfficeSender(json.getString("officeSender").equals("null") ? "" : json.getString("officeSender"));
                detail.setCode(json.getString("code").equals("null") ? "" : json.getString("code"));
                detail.setTypeName(json.getString("typeName").equals("null") ? "" : json.getString("typeName"));
                detail.setSTypeName(json.getString("sTypeName").equals("null") ? "" : json.getString("sTypeName"));
                detail.setCreatorName(json.getString("creatorName").equals("null") ? "" : json.getString("creatorName"));
                detail.setAreaName(json.getString("areaName").equals("null") ? "" : json.getString("areaName"));
                detail.setStypeId(json.getString("stypeId").equals("null") ? "" : json.getString("stypeId"));
                detail.setRegisterNumber(json.getString("registerNumber").equals("null") ? "" : json.getString("registerNumber"));
                detail.setDocumentId(json.getString("documentId").equals("null") ? "" : json.getString("documentId"));
                detail.setAssignerComment(json.getString("assignerComment").equals("null") ? "" : json.getString("assignerComment"));
                detail.setAssignerName(json.getString("assignerName").equals("null") ? "" : json.getString("assignerName"));
                // The four contact keys are optional: has() guards each, and when one is absent
                // the new instance keeps "" for that field. When present, the value still goes
                // through the same "null" to "" mapping.
                if (json.has("email"))
                        detail.setEmail(json.getString("email").equals("null") ? "" : json.getString("email"));
                if (json.has("mobile"))
                        detail.setMobile(json.getString("mobile").equals("null") ? "" : json.getString("mobile"));
                if (json.has("assignerMobile"))
                        detail.setAssignerMobile(json.getString("assignerMobile").equals("null") ? "" : json.getString("assignerMobile"));

                if (json.has("assignerEmail"))
                        detail.setAssignerEmail(json.getString("assignerEmail").equals("null") ? "" : json.getString("assignerEmail"));


                //setattach
                JSONArray jsonAttachs = json.getJSONArray("attach");
                // Each element of "attach" must have "name", "path" and "attachId": name goes to
                // fileName, path to filePath and attachId to author on the DocumentExtendsDTOView.
                // An empty array gives an empty list, never null.
                List artAttachs = new ArrayList();
                for (int i = 0; i < jsonAttachs.length(); i++) {
                        JSONObject jsonAttach = jsonAttachs.getJSONObject(i);
                        DocumentExtendsDTOView item = new DocumentExtendsDTOView();
                        item.setFileName(jsonAttach.getString("name").equals("null") ? "" : jsonAttach.getString("name"));
                        item.setFilePath(jsonAttach.getString("path").equals("null") ? "" : jsonAttach.getString("path"));
                        item.setAuthor(jsonAttach.getString("attachId").equals("null") ? "" : jsonAttach.getString("attachId"));
                        artAttachs.add(item);
                }
                // The list is stored as is, so getAttachments on the result returns this same
                // ArrayList.
                detail.setAttachments(artAttachs);

                //setOtherAttachments
                jsonAttachs = json.getJSONArray("OtherAttach");
                // Same mapping as the "attach" loop, applied to the "OtherAttach" array; the key
                // starts with a capital O, and a missing array throws JSONException.
                List OtherAttachs = new ArrayList();
                for (int i = 0; i < jsonAttachs.length(); i++) {
                        JSONObject jsonAttach = jsonAttachs.getJSONObject(i);
                        DocumentExtendsDTOView item = new DocumentExtendsDTOView();
                        item.setFileName(jsonAttach.getString("name").equals("null") ? "" : jsonAttach.getString("name"));
                        item.setFilePath(jsonAttach.getString("path").equals("null") ? "" : jsonAttach.getString("path"));
                        item.setAuthor(jsonAttach.getString("attachId").equals("null") ? "" : jsonAttach.getString("attachId"));
                        OtherAttachs.add(item);
                }
                // extraFiles is never set here, so getExtraFiles on a parsed instance returns null
                // until setExtraFiles runs.
                detail.setOtherAttachments(OtherAttachs);

                return detail;
        }

        /**
         * Starts at "0" rather than "", unlike the string fields above, and fromJson never changes
         * it; only setSignStatus does.
         */
        private String signStatus = "0";

        public String getTag() {
                return tag;
        }

        public void setTag(String value) {
                tag = value;
        }

        /**
         * The list is stored by reference; no copy is made.
         */
        public void setExtraFiles(List value) {
                extraFiles = value;
        }

        public String getSubject() {
                return subject;
        }

        public void setSubject(String value) {
                subject = value;
        }

        public void setOtherAttachments(List value) {
                otherAttachments = value;
        }

        public String getDeadline() {
                return deadline;
        }

        public void setDeadline(String value) {
                deadline = value;
        }

        public void setAttachments(List value) {
                attachments = value;
        }

        public List getExtraFiles() {
                return extraFiles;
        }

        public void setNote(String value) {
                note = value;
        }

        public String getNote() {
                return note;
        }

        public void setRemark(String value) {
                remark = value;
        }

        public String getRemark() {
                return remark;
        }

        /**
         * Any string, including null, replaces the "0" default; no check is made on the value.
         */
        public void setSignStatus(String value) {
                signStatus = value;
        }

        public String getSignStatus() {
                return signStatus;
        }

        /**
         * Also filled by fromJson when the reply has an "assignerEmail" key.
         */
        public void setAssignerEmail(String value) {
                assignerEmail = value;
        }

        public String getAssignerEmail() {
                return assignerEmail;
        }

        /**
         * Also filled by fromJson when the reply has an "assignerMobile" key.
         */
        public void setAssignerMobile(String value) {
                assignerMobile = value;
        }

        public String getAssignerMobile() {
                return assignerMobile;
        }

        public void setMobile(String value) {
                mobile = value;
        }

        public String getMobile() {
                return mobile;
        }

        public void setEmail(String value) {
                email = value;
        }

        public String getEmail() {
                return email;
        }


        /**
         * Both lists start as null, unlike the string fields; fromJson fills otherAttachments from
         * "OtherAttach" but leaves extraFiles null.
         */
        List otherAttachments;
        List extraFiles;
        String subject = "";
        String assignerEmail = "";
        String assignerMobile = "";
        /**
         * These strings and subject above are not read by fromJson and keep "" until their setters
         * run; assignerEmail and assignerMobile above are the optional ones fromJson may fill.
         */
        String assignerRole = "";
        String assignerGroup = "";
        String deadline = "";
        String remark = "";
        String note = "";
        String priorityCode = "";

        public void setState(String state) {
                this.state = state;
        }

        public List getOtherAttachments() {
                return otherAttachments;
        }

        /**
         * Not read by fromJson; only setTag changes it from "".
         */
        String tag = "";

        public void setTextId(String textId) {
                this.textId = textId;
        }

        public String getState() {
                return state;
        }

        public void setOfficePublishedName(String officePublishedName) {
                this.officePublishedName = officePublishedName;
        }

        public String getTextId() {
                return textId;
        }

        public void setAreaId(String areaId) {
                this.areaId = areaId;
        }

        public String getOfficePublishedName() {
                return officePublishedName;
        }

        public void setOfficeSenderId(String officeSenderId) {
                this.officeSenderId = officeSenderId;
        }

        public String getAreaId() {
                return areaId;
        }

        public void setTitle(String title) {
                this.title = title;
        }

        public String getOfficeSenderId() {
                return officeSenderId;
        }

        public void setDescription(String description) {
                this.description = description;
        }

        public String getTitle() {
                return title;
        }

        public void setPriorityName(String priorityName) {
                this.priorityName = priorityName;
        }

        public String getDescription() {
                return description;
        }

        public void setPriorityId(String priorityId) {
                this.priorityId = priorityId;
        }

        public String getPriorityName() {
                return priorityName;
        }

        public void setCreateDate(String createDate) {
                this.createDate = createDate;
        }

        public String getPriorityId() {
                return priorityId;
        }

        public void setPublishDate(String publishDate) {
                this.publishDate = publishDate;
        }

        public String getCreateDate() {
                return createDate;
        }

        public void setLoginName(String loginName) {
                this.loginName = loginName;
        }

        public String getPublishDate() {
                return publishDate;
        }

        public void setSignLevel(String signLevel) {
                this.signLevel = signLevel;
        }

        public String getLoginName() {
                return loginName;
        }

        /**
         * fromJson reads no creatorPlace key, so this setter is the only way creatorPlace leaves
         * "".
         */
        public void setCreatorPlace(String creatorPlace) {
                this.creatorPlace = creatorPlace;
        }

        public String getSignLevel() {
                return signLevel;
        }

        public void setCreatorId(String creatorId) {
                this.creatorId = creatorId;
        }

        public String getCreatorPlace() {
                return creatorPlace;
        }

        public void setOfficeSender(String officeSender) {
                this.officeSender = officeSender;
        }

        /** The enact form (EnactActivity) reads these; the sign detail's reply carries none of them, so they stay "". */
        String fileName = "", filePath = "", documentSignId = "", signer = "", creatorGroupId = "", orgId = "";

        /**
         * Returns the value fromJson read from "documentId", with "null" mapped to "".
         */
        public String getDocumentId() {
                return documentId;
        }

        public String getFileName() {
                return fileName;
        }

        public String getFilePath() {
                return filePath;
        }

        public String getDocumentSignId() {
                return documentSignId;
        }

        public String getSigner() {
                return signer;
        }

        public String getCreatorGroupId() {
                return creatorGroupId;
        }

        public String getOrgId() {
                return orgId;
        }
}
