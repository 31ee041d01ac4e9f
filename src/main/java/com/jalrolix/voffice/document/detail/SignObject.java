/*
 * Data holder for one signer: strings for identity, contact, status, comments and department, ints
 * for level, flag, step, round and order, a remark and an attachment list. Each field has a getter
 * and a setter that read or assign it directly, with no checks or conversion.
 */
package com.jalrolix.voffice.document.detail;

import java.util.ArrayList;

public class SignObject {
    /**
     * These strings start as null. SignAdapter calls methods on name, email, status, comment and
     * phone, so those five must be set before the object is bound there.
     */
    String position, name, status, phone, note, comment, email, code, title, department;
    int level;
    int flag;
    int step;
    int round;
    int order;
    /**
     * remark starts empty and attachments starts as an empty list, so their getters return
     * non-null unless a setter is given null.
     */
    String remark = "";
    ArrayList attachments = new ArrayList();

    public String getEmail() {
        return email;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Keeps the given list itself, so later changes to it by the caller show up in getAttachments.
     */
    public void setAttachments(ArrayList attachments) {
        this.attachments = attachments;
    }

    public String getRemark() {
        return remark;
    }

    public void setRound(int round) {
        this.round = round;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getOrder() {
        return order;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public int getRound() {
        return round;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public int getStep() {
        return step;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getLevel() {
        return level;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFlag() {
        return flag;
    }

    public String getDepartment() {
        return department;
    }

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPosition() {
        return position;
    }

    public String getComment() {
        return comment;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getNote() {
        return note;
    }

    public String getStatus() {
        return status;
    }

    public ArrayList getAttachments() {
        return attachments;
    }
}
