/*
 * Holds one vote entry (name, job title, status, opinion, date, attachment, comment) and an
 * optional list of voters. Its string fields start empty, so their getters return null only after
 * a setter stores null.
 */
package com.jalrolix.voffice.documentsign;

import java.util.ArrayList;

public class VoteObj {
    private String name = "";
    private String jobTitle = "";
    private String status = "";
    private String opinion = "";
    private String date = "";
    private String attachment = "";
    private String comment = "";
    /**
     * Unlike the string fields, this stays null until setVoters is called.
     */
    private ArrayList voters;

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Keeps the reference passed in, so later changes to that list are seen through getVoters.
     */
    public void setVoters(ArrayList votes) {
        this.voters = votes;
    }

    public String getJobTitle() {
        return this.jobTitle;
    }

    public void setJobTitle(String jobTitle) {
        this.jobTitle = jobTitle;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOpinion() {
        return this.opinion;
    }

    public void setOpinion(String opinion) {
        this.opinion = opinion;
    }

    public String getDate() {
        return this.date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getAttachment() {
        return this.attachment;
    }

    public void setAttachment(String attachment) {
        this.attachment = attachment;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    /**
     * Returns the stored list itself, not a copy, and null if setVoters was never called.
     */
    public ArrayList getVoters() {
        return voters;
    }
}
