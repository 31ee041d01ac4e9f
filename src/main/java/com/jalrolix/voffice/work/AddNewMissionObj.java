package com.jalrolix.voffice.work;

import java.util.ArrayList;
import java.util.List;

public class AddNewMissionObj {

    private String title = "";
    private String content = "";
    private String startTime = "";
    private String endTime = "";
    private String place = "";
    private List participants = new ArrayList();
    private List files = new ArrayList();
    private int priority = 1;

    public String getTitle() {
        return title;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setParticipants(List participants) {
        this.participants = participants;
    }

    public String getContent() {
        return content;
    }

    public void setFiles(List files) {
        this.files = files;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public List getParticipants() {
        return participants;
    }

    public List getFiles() {
        return files;
    }

    public int getPriority() {
        return priority;
    }
}
