package com.jalrolix.voffice.documentsign;

/**
 * Holds one signer's name, job title, sign type and sign date. Fields start as empty strings, so
 * getters return null only after a setter stores null.
 */
public class SignMultiObj {
    String userName = "";
    String jobTitle = "";
    String signType = "";
    String signDate = "";

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getJobTitle() {
        return jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = signType;
    }

    public String getSignDate() {
        return signDate;
    }

    public void setSignDate(String signDate) {
        this.signDate = signDate;
    }
}
