package com.jalrolix.voffice.listnener;

public interface RequestTaskPersionListener {
    void onTaskPersionRequested(String username, boolean isMode2);
}
