/*
 * Records one transfer of a mission: id, target, date, reason, status, who made it, note, type and
 * code. All are strings that start empty, with accessors that store and return values unchanged.
 * No field is parsed or checked against another, so the date is plain text and the status is
 * whatever the caller sets.
 */
package com.jalrolix.object;

public class TaskTransferredMissionObj {

    String transferId = "";
    /**
     * transferredTo and transferredBy are free text; nothing checks that they differ or name real
     * users.
     */
    String transferredTo = "";
    String transferDate = "";
    String transferReason = "";
    String transferStatus = "";
    String transferredBy = "";
    String transferNote = "";
    String transferType = "";
    String transferCode = "";

    public String getTransferId() {
        return transferId;
    }

    public void setTransferId(String transferId) {
        this.transferId = transferId;
    }

    public String getTransferredTo() {
        return transferredTo;
    }

    public void setTransferredTo(String transferredTo) {
        this.transferredTo = transferredTo;
    }

    public String getTransferDate() {
        return transferDate;
    }

    public void setTransferDate(String transferDate) {
        this.transferDate = transferDate;
    }

    public String getTransferReason() {
        return transferReason;
    }

    public void setTransferReason(String transferReason) {
        this.transferReason = transferReason;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public String getTransferredBy() {
        return transferredBy;
    }

    public void setTransferredBy(String transferredBy) {
        this.transferredBy = transferredBy;
    }

    public String getTransferNote() {
        return transferNote;
    }

    public void setTransferNote(String transferNote) {
        this.transferNote = transferNote;
    }

    public String getTransferType() {
        return transferType;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public String getTransferCode() {
        return transferCode;
    }

    public void setTransferCode(String transferCode) {
        this.transferCode = transferCode;
    }
}
