/*
 * Holds one progress-history entry of a task and builds such entries from JSON. parseJson runs on
 * an instance that only supplies a Context, and returns a new object that shares that Context,
 * leaving the receiver untouched. Plain keys are copied as strings. The status, ratingPoint and
 * processType codes are turned into display text from string resources, and lstFileAttachment
 * becomes a list of TaskFileAttachObj. Any exception ends parsing, and the partly filled object is
 * still returned.
 */
package com.jalrolix.voffice.workpersonal.detail;

import android.content.Context;

import com.jalrolix.hoaphat.R;
import com.jalrolix.keys.TaskParams;
import com.jalrolix.object.TaskFileAttachObj;
import com.jalrolix.voffice.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskPersionHisUpdateObj {
	 /**
	  * String fields start as empty strings, so keys missing from the JSON leave "" rather than
	  * null.
	  */
	 private String processId = "";
	 private String completedPercent = "";
	 private String createdBy = "";;
	 private String createdDate = "";;
	 private String taskResult = "";;
	 private String ratingText = "";
	 private String processTypeText = "";;
	 private String isCompleted = "";;
	 private String status = "";;
	 /**
	  * Set by parseJson only for the status codes "1", "2" and "3"; any other code leaves it
	  * empty.
	  */
	 private String statusText = "";
	 private String mobilePhone = "";
	public String getStatusText() {
		return statusText;
	}
	public void setStatusText(String statusText) {
		this.statusText = statusText;
	}

	private String email = "";
	/**
	 * Stays null unless set; parseJson sets it only when lstFileAttachment is present, and then to
	 * a list that may be empty.
	 */
	ArrayList fileAttachments;

	 public ArrayList getFileAttachments() {
		return fileAttachments;
	}
	public void setProcessId(String processId) {
		this.processId = processId;
	}
	public void setFileAttachments(ArrayList fileAttachments) {
		this.fileAttachments = fileAttachments;
	}
	 /**
	  * Used by parseJson to load display strings, and handed on to each object it creates.
	  */
	 private Context context;
	 public TaskPersionHisUpdateObj(Context context) {
		 this.context = context;
	 }
	 public String getProcessId() {
		return processId;
	}
	 public void setCompletedPercent(String completedPercent) {
		this.completedPercent = completedPercent;
	}
	public String getCompletedPercent() {
		return completedPercent;
	}
	 public void setCreatedBy(String createdBy) {
		this.createdBy = createdBy;
	}
	public String getCreatedBy() {
		return createdBy;
	}
	 public void setCreatedDate(String createdDate) {
		this.createdDate = createdDate;
	}
	public String getCreatedDate() {
		return createdDate;
	}
	 public void setTaskResult(String taskResult) {
		this.taskResult = taskResult;
	}
	public String getTaskResult() {
		return taskResult;
	}
	 public void setRatingText(String ratingText) {
		this.ratingText = ratingText;
	}
	public String getRatingText() {
		return ratingText;
	}
	 public void setProcessTypeText(String processTypeText) {
		this.processTypeText = processTypeText;
	}
	public String getProcessTypeText() {
		return processTypeText;
	}
	 public void setIsCompleted(String isCompleted) {
		this.isCompleted = isCompleted;
	}
	public String getIsCompleted() {
		return isCompleted;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}
	
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
	public String getMobilePhone() {
		return mobilePhone;
	}
	
	/**
	 * Every key is read only after has() confirms it, so absent keys keep the new object's
	 * defaults. Fields are filled in this order, so when a call throws partway, the fields set
	 * before it are kept and the rest stay at their defaults.
	 */
	public TaskPersionHisUpdateObj parseJson(JSONObject jsonObject){
		TaskPersionHisUpdateObj item = new TaskPersionHisUpdateObj(context);
		try {
			if (jsonObject.has("taskProcessId"))
				item.setProcessId(jsonObject.getString( "taskProcessId"));
			if (jsonObject.has("status")){
				item.setStatus(jsonObject.getString( "status"));
				// Compares the stored raw code: "2" gives the mission_dang_thuc_hien text, while
				// "4" matches no branch and sets no text.
				if(item.getStatus().equals("1"))
				{
					String status = context.getResources().getString(R.string.mission_chua_thuc_hien);
					item.setStatusText(status);
				}
				else if(item.getStatus().equals("2"))
				{
					String status = context.getResources().getString(R.string.mission_dang_thuc_hien);
					item.setStatusText(status);
				}
				else if(item.getStatus().equals("3"))
				{
					String status = context.getResources().getString(R.string.mission_da_hoan_thanh);
					item.setStatusText(status);
				}
			}
			if (jsonObject.has("completedPercent"))
				item.setCompletedPercent(jsonObject.getString( "completedPercent"));
			if (jsonObject.has("enforcementMobilePhone"))
				item.setMobilePhone(jsonObject.getString( "enforcementMobilePhone"));

			if (jsonObject.has("enforcementEmail"))
				item.setEmail(jsonObject.getString( "enforcementEmail"));
			
			if (jsonObject.has("createdBy"))
				item.setCreatedBy(jsonObject.getString( "createdBy"));
			if (jsonObject.has("createdDate"))
				item.setCreatedDate(jsonObject.getString( "createdDate"));
			if (jsonObject.has("taskResult"))
				item.setTaskResult(jsonObject.getString( "taskResult"));
			// Codes "1" to "6" pick task_persion_rating1 to 6, and an empty value picks
			// text_data_xml, the same text used when the key is absent; the comparison goes
			// through Utils.equalsIgnoreCase2.
			if (jsonObject.has("ratingPoint") ){
				String ratingPoint=jsonObject.getString( "ratingPoint");
				// stays null for an unknown non-empty rating, leaving the text unchanged
				String ratingText = null;
				if(Utils.equalsIgnoreCase2(ratingPoint,"1")){
				
 					ratingText = context.getResources().getString(R.string.task_persion_rating1);
				}else if(Utils.equalsIgnoreCase2(ratingPoint,"2"))
				{
					ratingText = context.getResources().getString(R.string.task_persion_rating2);
				}else if(Utils.equalsIgnoreCase2(ratingPoint,"3"))
				{
					ratingText = context.getResources().getString(R.string.task_persion_rating3);
				}else if(Utils.equalsIgnoreCase2(ratingPoint,"4"))
				{
					ratingText= context.getResources().getString(R.string.task_persion_rating4);
				}else if(Utils.equalsIgnoreCase2(ratingPoint,"5"))
				{
					ratingText = context.getResources().getString(R.string.task_persion_rating5);
				}else if(Utils.equalsIgnoreCase2(ratingPoint,"6"))
				{
					ratingText = context.getResources().getString(R.string.task_persion_rating6);
				}else if(Utils.equalsIgnoreCase2(ratingPoint,""))
				{
					ratingText = context.getResources().getString(R.string.text_data_xml);
				}

				if (ratingText != null)
					item.setRatingText(ratingText);

				
			} else {
				item.setRatingText(context.getResources().getString(R.string.text_data_xml));
			}
 

			// The type0 text is the default, so a missing processType key and an unknown code such
			// as "9" both end as type0, while "4" gives type4.
			String text = context.getResources().getString(R.string.str_tas_persion_process_type0);
			if(jsonObject.has("processType")){
				if(jsonObject.getString("processType").equals("0")){
					text =context.getResources().getString(R.string.str_tas_persion_process_type0);
				}else if(jsonObject.getString("processType").equals("1")){
					text =context.getResources().getString(R.string.str_tas_persion_process_type1);
				}else if(jsonObject.getString("processType").equals("2")){
					text =context.getResources().getString(R.string.str_tas_persion_process_type2);
				}else if(jsonObject.getString("processType").equals("3")){
					text =context.getResources().getString(R.string.str_tas_persion_process_type3);
				}else if(jsonObject.getString("processType").equals("4")){
					text =context.getResources().getString(R.string.str_tas_persion_process_type4);
				}else if(jsonObject.getString("processType").equals("5")){
					text =context.getResources().getString(R.string.str_tas_persion_process_type5);
				}else if(jsonObject.getString("processType").equals("6")){
					text =context.getResources().getString(R.string.str_tas_persion_process_type6);
				}else {
					text =context.getResources().getString(R.string.str_tas_persion_process_type0);
				}
			}

			
			// Runs whether or not the key exists, so a parse that reaches this point always
			// carries a process-type label.
			item.setProcessTypeText(text);
			if (jsonObject.has("isCompleted"))
				item.setIsCompleted(jsonObject.getString( "isCompleted"));
			
					
			if (jsonObject.has("lstFileAttachment")){
				JSONArray attachArray= jsonObject.getJSONArray("lstFileAttachment"); 

				// Built before the length check, so an empty array still yields an empty list
				// rather than leaving the field null.
				ArrayList lstFileAttach = new ArrayList<TaskFileAttachObj>();
				if(attachArray.length()>0){

					for (int i = 0; i < attachArray.length(); i++) {
						TaskFileAttachObj tmpFile = new TaskFileAttachObj();
						JSONObject tmpJSON = attachArray.getJSONObject(i);

						// Each attachment field defaults to an empty string when its key is
						// missing from that element.
						String name, id,path,fileSize;
						name = "";
						id = "";
						path="";
						fileSize="";
						if(tmpJSON.has(TaskParams.fileNameKey))
							name = tmpJSON.getString(TaskParams.fileNameKey);
						if(tmpJSON.has(TaskParams.fileAttachmentIdKey))
							id = tmpJSON.getString(TaskParams.fileAttachmentIdKey);
						if(tmpJSON.has(TaskParams.filePathKey))
							path = tmpJSON.getString(TaskParams.filePathKey);
						if(tmpJSON.has("fileSize"))
							fileSize = tmpJSON.getString("fileSize");
						// The file name goes into setFileUrl and the path into setFilePathType, so
						// readers of TaskFileAttachObj find them under those names.
						tmpFile.setFileUrl(name);
						tmpFile.setFileId(id);
						tmpFile.setFilePathType(path);
						tmpFile.setFileSize(fileSize);
						lstFileAttach.add(tmpFile);

					}

				}
				item.setFileAttachments(lstFileAttach);
			}
			
			
		} catch (Exception e) {
			// Errors are only printed; the caller gets the item with whatever was set before the
			// failure.
			e.printStackTrace();
		}
		return item;
	}
}
