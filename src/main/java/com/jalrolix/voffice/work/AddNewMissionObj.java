/*
 * Mutable holder for a mission being created: name, content, start and completion dates, target,
 * two raw lists and a weight. Strings start empty, lists start as empty ArrayLists and weight
 * starts at 1, so a new object never yields null until a setter passes one in.
 */
package com.jalrolix.voffice.work;

import java.util.ArrayList;
import java.util.List;

public class AddNewMissionObj {

    private String missionName = "";
    private String content = "";
    private String startDate = "";
    private String completeDate = "";
    private String target = "";
    private List listPerform = new ArrayList();
    private List listCombination = new ArrayList();
    private int weight = 1;

    public String getMissionName() {
        return missionName;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setMissionName(String missionName) {
        this.missionName = missionName;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show through
     * getListPerform; setListCombination works the same way.
     */
    public void setListPerform(List listPerform) {
        this.listPerform = listPerform;
    }

    public String getContent() {
        return content;
    }

    public void setListCombination(List listCombination) {
        this.listCombination = listCombination;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public List getListPerform() {
        return listPerform;
    }

    public List getListCombination() {
        return listCombination;
    }

    public int getWeight() {
        return weight;
    }
}
