/*
 * Holds five untyped lists behind plain getters and setters, with no other logic. Each setter
 * keeps the reference it is given, so later changes the caller makes to that list show through the
 * getter; a list not yet set reads as null.
 */
package com.jalrolix.voffice.document.detail;

import java.util.ArrayList;

public class ProcessedDetailObject {
    ArrayList firstList;
    ArrayList secondList;
    ArrayList thirdList;
    ArrayList fourthList;
    ArrayList fifthList;

    public ArrayList getFirstList() {
        return firstList;
    }

    public void setFirstList(ArrayList list) {
        firstList = list;
    }

    public ArrayList getSecondList() {
        return secondList;
    }

    public void setSecondList(ArrayList list) {
        secondList = list;
    }

    public ArrayList getThirdList() {
        return thirdList;
    }

    public void setThirdList(ArrayList list) {
        thirdList = list;
    }

    public ArrayList getFourthList() {
        return fourthList;
    }

    public void setFourthList(ArrayList list) {
        fourthList = list;
    }

    public ArrayList getFifthList() {
        return fifthList;
    }

    public void setFifthList(ArrayList list) {
        fifthList = list;
    }
}
