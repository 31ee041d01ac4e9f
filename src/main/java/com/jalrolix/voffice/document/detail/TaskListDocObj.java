/*
 * Data holder of 39 String fields, infoA to infoZ and extraA to extraM, each with its own getter
 * and setter and no other logic. Every value starts as null and stays so until its setter runs. A
 * setter stores whatever it receives, including null or an empty string, and getters return the
 * stored value unchanged.
 */
package com.jalrolix.voffice.document.detail;

public class TaskListDocObj {
    /**
     * The 26 info fields have no initializers, so a getter called before its setter returns null.
     * They have package access, so code in this package can also read or write them without the
     * accessors.
     */
    String infoA;
    String infoB;
    String infoC;
    String infoD;
    String infoE;
    String infoF;
    String infoG;
    String infoH;
    String infoI;
    String infoJ;
    String infoK;
    String infoL;
    String infoM;
    String infoN;
    String infoO;
    String infoP;
    String infoQ;
    String infoR;
    String infoS;
    String infoT;
    String infoU;
    String infoV;
    String infoW;
    String infoX;
    String infoY;
    String infoZ;
    /**
     * The 13 extra fields follow the same rules as the info fields: null until set, and reachable
     * directly from this package.
     */
    String extraA;
    String extraB;
    String extraC;
    String extraD;
    String extraE;
    String extraF;
    String extraG;
    String extraH;
    String extraI;
    String extraJ;
    String extraK;
    String extraL;
    String extraM;

    /**
     * The extra accessors come first, in letter order, followed by the info accessors. Each pair
     * touches only its own field, so setting one value never changes another.
     */
    public String getExtraA() {
        return extraA;
    }

    public void setExtraA(String value) {
        extraA = value;
    }

    public String getExtraB() {
        return extraB;
    }

    public void setExtraB(String value) {
        extraB = value;
    }

    public String getExtraC() {
        return extraC;
    }

    public void setExtraC(String value) {
        extraC = value;
    }

    public String getExtraD() {
        return extraD;
    }

    public void setExtraD(String value) {
        extraD = value;
    }

    public String getExtraE() {
        return extraE;
    }

    public void setExtraE(String value) {
        extraE = value;
    }

    public String getExtraF() {
        return extraF;
    }

    public void setExtraF(String value) {
        extraF = value;
    }

    public String getExtraG() {
        return extraG;
    }

    public void setExtraG(String value) {
        extraG = value;
    }

    public String getExtraH() {
        return extraH;
    }

    public void setExtraH(String value) {
        extraH = value;
    }

    public String getExtraI() {
        return extraI;
    }

    public void setExtraI(String value) {
        extraI = value;
    }

    public String getExtraJ() {
        return extraJ;
    }

    public void setExtraJ(String value) {
        extraJ = value;
    }

    public String getExtraK() {
        return extraK;
    }

    public void setExtraK(String value) {
        extraK = value;
    }

    public String getExtraL() {
        return extraL;
    }

    public void setExtraL(String value) {
        extraL = value;
    }

    public String getExtraM() {
        return extraM;
    }

    public void setExtraM(String value) {
        extraM = value;
    }

    /**
     * The info accessors run A to Z; each getter returns exactly the reference last passed to the
     * matching setter.
     */
    public String getInfoA() {
        return infoA;
    }

    public void setInfoA(String value) {
        infoA = value;
    }

    public String getInfoB() {
        return infoB;
    }

    public void setInfoB(String value) {
        infoB = value;
    }

    public String getInfoC() {
        return infoC;
    }

    public void setInfoC(String value) {
        infoC = value;
    }

    public String getInfoD() {
        return infoD;
    }

    public void setInfoD(String value) {
        infoD = value;
    }

    public String getInfoE() {
        return infoE;
    }

    public void setInfoE(String value) {
        infoE = value;
    }

    public String getInfoF() {
        return infoF;
    }

    public void setInfoF(String value) {
        infoF = value;
    }

    public String getInfoG() {
        return infoG;
    }

    public void setInfoG(String value) {
        infoG = value;
    }

    public String getInfoH() {
        return infoH;
    }

    public void setInfoH(String value) {
        infoH = value;
    }

    public String getInfoI() {
        return infoI;
    }

    public void setInfoI(String value) {
        infoI = value;
    }

    public String getInfoJ() {
        return infoJ;
    }

    public void setInfoJ(String value) {
        infoJ = value;
    }

    public String getInfoK() {
        return infoK;
    }

    public void setInfoK(String value) {
        infoK = value;
    }

    public String getInfoL() {
        return infoL;
    }

    public void setInfoL(String value) {
        infoL = value;
    }

    public String getInfoM() {
        return infoM;
    }

    public void setInfoM(String value) {
        infoM = value;
    }

    public String getInfoN() {
        return infoN;
    }

    public void setInfoN(String value) {
        infoN = value;
    }

    public String getInfoO() {
        return infoO;
    }

    public void setInfoO(String value) {
        infoO = value;
    }

    public String getInfoP() {
        return infoP;
    }

    public void setInfoP(String value) {
        infoP = value;
    }

    public String getInfoQ() {
        return infoQ;
    }

    public void setInfoQ(String value) {
        infoQ = value;
    }

    public String getInfoR() {
        return infoR;
    }

    public void setInfoR(String value) {
        infoR = value;
    }

    public String getInfoS() {
        return infoS;
    }

    public void setInfoS(String value) {
        infoS = value;
    }

    public String getInfoT() {
        return infoT;
    }

    public void setInfoT(String value) {
        infoT = value;
    }

    public String getInfoU() {
        return infoU;
    }

    public void setInfoU(String value) {
        infoU = value;
    }

    public String getInfoV() {
        return infoV;
    }

    public void setInfoV(String value) {
        infoV = value;
    }

    public String getInfoW() {
        return infoW;
    }

    public void setInfoW(String value) {
        infoW = value;
    }

    public String getInfoX() {
        return infoX;
    }

    public void setInfoX(String value) {
        infoX = value;
    }

    public String getInfoY() {
        return infoY;
    }

    public void setInfoY(String value) {
        infoY = value;
    }

    public String getInfoZ() {
        return infoZ;
    }

    public void setInfoZ(String value) {
        infoZ = value;
    }
}
