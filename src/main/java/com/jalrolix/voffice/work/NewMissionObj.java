/*
 * Holds the values of one mission entry (weight, texts, dates, two unit lists, an end-date
 * editable flag and a position) together with a reference to an AddMissionAdapter.ViewHolder. The
 * two unit lists are owned by the object: setters copy into them and getters hand out the same
 * live lists.
 */
package com.jalrolix.voffice.work;

import com.jalrolix.adapter.AddMissionAdapter.ViewHolder;

import java.util.ArrayList;

public class NewMissionObj {

    private int weight = 0;
    private String name = "";
    private String content = "";
    private String target = "";
    private String startDate = "";
    private String endDate = "";
    private ViewHolder viewHolder;
    /**
     * The unit lists are created once and never replaced, so any reference obtained from a getter
     * stays valid for the object's lifetime.
     */
    private ArrayList performUnits = new ArrayList();
    private ArrayList coordinationUnits = new ArrayList();
    /**
     * The end date starts editable; only setEndDateEditable changes that.
     */
    private boolean endDateEditable = true;
    /**
     * position starts at 1 rather than 0 until setPosition is called.
     */
    private int position = 1;

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public void setViewHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Replaces the contents, not the reference: passing a list of two units after one of three
     * leaves exactly those two, later changes to the caller's list do not reach this object, and
     * passing null keeps the old contents instead of clearing them.
     */
    public void setPerformUnits(ArrayList performUnits) {
        if (performUnits != null) {
            this.performUnits.clear();
            this.performUnits.addAll(performUnits);
        }
    }

    public void setEndDateEditable(boolean endDateEditable) {
        this.endDateEditable = endDateEditable;
    }

    public boolean isEndDateEditable() {
        return endDateEditable;
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCoordinationUnits(ArrayList coordinationUnits) {
        if (coordinationUnits != null) {
            this.coordinationUnits.clear();
            this.coordinationUnits.addAll(coordinationUnits);
        }
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Returns the internal list itself, so adding to or removing from the result changes this
     * object's units directly.
     */
    public ArrayList getPerformUnits() {
        return performUnits;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    public ArrayList getCoordinationUnits() {
        return coordinationUnits;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public int getWeight() {
        return weight;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public String getTarget() {
        return target;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public int getPosition() {
        return position;
    }
}
