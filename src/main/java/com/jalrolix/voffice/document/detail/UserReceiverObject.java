/*
 * Holds one document receiver's details as mutable fields with paired setters and getters, plus
 * flags, counters, an append-only history string and an optional recipients list. String fields
 * start as empty strings, so a getter returns "" rather than null until a setter stores something
 * else. Setters store whatever they receive, including null. No method validates a value or
 * derives one field from another, so callers keep fields such as total and maxCount consistent
 * themselves.
 */
package com.jalrolix.voffice.document.detail;

import java.util.List;

public class UserReceiverObject {
    String name = "";
    String phone = "";
    String email = "";
    String position = "";
    String department = "";
    String address = "";
    String fax = "";
    String website = "";
    String note = "";
    String code = "";
    String title = "";
    String type = "";
    String status = "";
    String role = "";
    String comment = "";
    /**
     * The three flags start false and change only through their own setters. Setting selected
     * never touches checked, and setting checked never touches selected.
     */
    boolean selected = false;
    boolean checked = false;
    boolean enabled = false;
    String history = "";
    String signature = "";
    /**
     * Counters default to 0, and their setters accept any int, including negatives, with no bounds
     * check.
     */
    int sortOrder = 0;
    int maxCount = 0;
    int total = 0;

    /**
     * Unlike the string fields, this starts null, so getRecipients returns null until
     * setRecipients is called. The list is stored by reference, so the caller's later changes to
     * it show through the getter.
     */
    private List recipients;

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setRecipients(List recipients) {
        this.recipients = recipients;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSignature() {
        return signature;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getComment() {
        return comment;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getRole() {
        return role;
    }

    /**
     * Like the other string setters, this stores null as given, after which the getter returns
     * null instead of the "" default.
     */
    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getPosition() {
        return position;
    }

    public void setDepartment(String department) {
        this.department = department;
    }

    public String getDepartment() {
        return department;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    public void setFax(String fax) {
        this.fax = fax;
    }

    public String getFax() {
        return fax;
    }

    public void setWebsite(String website) {
        this.website = website;
    }

    public String getWebsite() {
        return website;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getNote() {
        return note;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Appends rather than replaces: calls with "a" then "b" leave history as "ab", with no
     * separator. By Java string concatenation, a null argument appends the text "null".
     */
    public void appendHistory(String text) {
        history += text;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * Returns everything appended so far. There is no setter, so history only grows for the life
     * of the object.
     */
    public String getHistory() {
        return history;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public int getTotal() {
        return total;
    }

    public List getRecipients() {
        return recipients;
    }

    /** "1" when the receiver got the document directly, not through a group (sign detail's receiver list). */
    private String isReceiveDirect = "";

    /**
     * Stored without checking, so any string, or null, replaces the empty default.
     */
    public void setIsReceiveDirect(String isReceiveDirect) {
        this.isReceiveDirect = isReceiveDirect;
    }

    /** When the receiver read the document ("" = not read) (rejected-document detail's receiver list). */
    private String readDate = "";

    /**
     * Passing "" returns the receiver to the not-read state described on the field.
     */
    public void setReadDate(String readDate) {
        this.readDate = readDate;
    }
}
