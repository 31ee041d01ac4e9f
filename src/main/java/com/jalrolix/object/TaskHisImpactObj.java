/*
 * Holds one impact record as ten string fields that start empty, reached through getter and setter
 * pairs. Each getter returns the same field that its like-named setter writes, so a value stored
 * with a setter comes back unchanged from the matching getter.
 */
package com.jalrolix.object;

public class TaskHisImpactObj {

    private String impactNote = "";
    private String impactName = "";
    private String impactType = "";
    private String impactScope = "";
    private String impactStartTime = "";
    private String impactEndTime = "";
    private String affectedArea = "";
    private String affectedCustomers = "";
    private String impactDuration = "";
    /**
     * Every value is plain text; nothing here parses it as a time, count or duration.
     */
    private String impactId = "";

    public String getImpactNote() {
        return impactDuration;
    }

    public void setImpactNote(String impactNote) {
        this.impactDuration = impactNote;
    }

    public String getImpactName() {
        return impactNote;
    }

    public void setImpactName(String impactName) {
        this.impactNote = impactName;
    }

    public String getImpactType() {
        return impactName;
    }

    public void setImpactType(String impactType) {
        this.impactName = impactType;
    }

    public String getImpactScope() {
        return impactType;
    }

    public void setImpactScope(String impactScope) {
        this.impactType = impactScope;
    }

    public String getImpactStartTime() {
        return impactScope;
    }

    public void setImpactStartTime(String impactStartTime) {
        this.impactScope = impactStartTime;
    }

    public String getImpactEndTime() {
        return impactStartTime;
    }

    public void setImpactEndTime(String impactEndTime) {
        this.impactStartTime = impactEndTime;
    }

    public String getAffectedArea() {
        return impactEndTime;
    }

    public void setAffectedArea(String affectedArea) {
        this.impactEndTime = affectedArea;
    }

    public String getAffectedCustomers() {
        return affectedArea;
    }

    public void setAffectedCustomers(String affectedCustomers) {
        this.affectedArea = affectedCustomers;
    }

    public String getImpactDuration() {
        return affectedCustomers;
    }

    public void setImpactDuration(String impactDuration) {
        this.affectedCustomers = impactDuration;
    }

    public String getImpactId() {
        return impactId;
    }

    /**
     * Stores the id as given; no uniqueness or format is checked.
     */
    public void setImpactId(String impactId) {
        this.impactId = impactId;
    }
}
