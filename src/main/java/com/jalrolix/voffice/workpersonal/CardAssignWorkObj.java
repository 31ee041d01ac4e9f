/*
 * Serializable model for one assignment card: a task id, title and descriptive strings, the card's
 * expand and sign-hidden flags, and a raw list of child tasks, plus employee contact fields.
 * CardAssignWorkAdapter reads and writes the two flags while binding and animating rows, and it
 * casts each element of tasks to PerformTaskObj. Every String field starts as "" rather than null.
 */
package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;
import java.util.ArrayList;

public class CardAssignWorkObj implements Serializable {
    /**
     * Set to true by the adapter when the sign lookup succeeds; nothing in this class resets it.
     */
    private boolean signHidden = false;
    /**
     * The adapter appends "card" to this id to build the key it passes to Utils.isSignFileId.
     */
    private String taskId = "";
    private String title = "";
    private String assignerName = "";
    private String description = "";
    private String dueDate = "";
    private String category = "";
    /**
     * Starts false, so a card first appears collapsed; the adapter flips it in animateCard and
     * reads it on every bind.
     */
    private boolean expanded = false;
    /**
     * Raw list whose elements the adapter casts to PerformTaskObj. The default empty list gives a
     * title suffix of "(0)" and no child rows; passing null to setTasks would make the adapter
     * throw when it reads the size.
     */
    private ArrayList tasks = new ArrayList();
    /**
     * Only stored and returned here; the adapter does not read it.
     */
    private int priority = 0;

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTasks(ArrayList tasks) {
        this.tasks = tasks;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSignHidden(boolean signHidden) {
        this.signHidden = signHidden;
    }

    public String getTitle() {
        return title;
    }

    public void setAssignerName(String assignerName) {
        this.assignerName = assignerName;
    }

    public String getAssignerName() {
        return assignerName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public ArrayList getTasks() {
        return tasks;
    }

    public int getPriority() {
        return priority;
    }

    public String getCategory() {
        return category;
    }

    public boolean isSignHidden() {
        return signHidden;
    }

    /**
     * This field and the contact fields below also default to "", so callers can call length or
     * equals on them without null checks.
     */
    private String employeeId = "";

    public String getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(String employeeId) {
        this.employeeId = employeeId;
    }

    private String employeeCode = "";

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    private String fullName = "";

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    private String email = "";

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    private String mobilePhone = "";

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    private String labourContractTypeId = "";

    public String getLabourContractTypeId() {
        return labourContractTypeId;
    }

    public void setLabourContractTypeId(String labourContractTypeId) {
        this.labourContractTypeId = labourContractTypeId;
    }
}
