/*
 * Holds one document row for statistics as plain strings plus an integer count, with a getter and
 * setter per field and no validation or parsing. Every string starts as an empty string and count
 * starts at zero, so a new object reads as empty rather than null until a setter stores null.
 */
package com.jalrolix.object;

public class Statistic_DocObj {

    String title = "";
    String author = "";
    String summary = "";
    String category = "";
    String date = "";
    String source = "";
    /**
     * Stored as given by setCount; nothing here bounds it or keeps it in step with the other
     * fields.
     */
    int count = 0;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthor() {
        return author;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSummary() {
        return summary;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSource() {
        return source;
    }


}
