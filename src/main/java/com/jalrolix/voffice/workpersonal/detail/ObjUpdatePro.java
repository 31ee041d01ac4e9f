/*
 * Carries the four progress-update values, all strings that start empty. updateProcessParams in
 * DetailPersionTaskRequest sends each one under the same key name with the taskId, and
 * LitenerUpdateProOk passes an instance to its implementer.
 */
package com.jalrolix.voffice.workpersonal.detail;

public class ObjUpdatePro {
	private String status = "";
	private String ratingPoint = "";
	private String completedPercent = "";
	private String taskResult = "";
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	public String getRatingPoint() {
		return ratingPoint;
	}
	public void setRatingPoint(String ratingPoint) {
		this.ratingPoint = ratingPoint;
	}
	public String getCompletedPercent() {
		return completedPercent;
	}
	public void setCompletedPercent(String completedPercent) {
		this.completedPercent = completedPercent;
	}
	public String getTaskResult() {
		return taskResult;
	}
	public void setTaskResult(String taskResult) {
		this.taskResult = taskResult;
	}
	
}
