package com.jalrolix.voffice.workpersonal;

import java.io.Serializable;
import java.util.List;

/**
 * The exported monthly task card or rating file of one employee, as it travels to the PDF sign
 * screen ("oject2") and into the sign requests. type is null for a task card and "2" for a rating.
 */
public class SignFileObj implements Serializable {
    /** The employee whose card or rating this file is (also the key of its saved comment). */
    private String id = "";
    private String fullName = "";
    private String fileName = "";
    private String filePath = "";
    private String fileId = "";
    private String fileSize = "";
    private String storage = "";
    private String comment = "";
    /** yyyyMM */
    private String period = "";
    private String departmentId = "";
    private String orgName = "";
    private String signType = "";
    private String type;
    /** The card's tasks (PerformTaskObj). */
    private List performTasks;
    /** The rated tasks (RatingObj). */
    private List ratings;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public String getStorage() {
        return storage;
    }

    public void setStorage(String storage) {
        this.storage = storage;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public void setDepartmentId(String departmentId) {
        this.departmentId = departmentId;
    }

    public String getOrgName() {
        return orgName;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List getPerformTasks() {
        return performTasks;
    }

    public void setPerformTasks(List performTasks) {
        this.performTasks = performTasks;
    }

    public List getRatings() {
        return ratings;
    }

    public void setRatings(List ratings) {
        this.ratings = ratings;
    }
}
