package com.drareza.common.model;

/**
 * A course the user marks as a strength, with its tag colour and the view that shows it.
 */
public class AdvantageCourse {
    private String courseName;
    private int color;
    private android.view.View view;

    public String getCourseName() {
        return courseName;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public android.view.View getView() {
        return view;
    }

    public void setView(android.view.View view) {
        this.view = view;
    }
}
