/*
 * Holds the four string fields of an approval form. approveParams in DetailPersionTaskRequest
 * copies each one into the request map under the same key name, beside taskId and isApprove "1".
 * Every field starts as an empty string, so unset values are sent as empty rather than null.
 */
package com.jalrolix.voffice.workpersonal.detail;

public class ObjApprovePersion {
	private String completedStatus = "";
	private String ratingQuality = "";
	private String ratingPoint = "";
	private String taskResult = "";
	
	public String getCompletedStatus() {
		return completedStatus;
	}
	public void setCompletedStatus(String completedStatus) {
		this.completedStatus = completedStatus;
	}
	
	public String getRatingQuality() {
		return ratingQuality;
	}
	public void setRatingQuality(String ratingQuality) {
		this.ratingQuality = ratingQuality;
	}
	
	public String getRatingPoint() {
		return ratingPoint;
	}
	public void setRatingPoint(String ratingPoint) {
		this.ratingPoint = ratingPoint;
	}
	
	public String getTaskResult() {
		return taskResult;
	}
	public void setTaskResult(String taskResult) {
		this.taskResult = taskResult;
	}
	

}
