package com.jalrolix.voffice.workpersonal.detail;

import java.io.Serializable;

/**
 * The nine permissionsForTask flags of a task detail ("1" = allowed), all empty until set. It is Serializable so it can travel as an Intent or Bundle extra. No
 * serialVersionUID is declared, so adding or removing a field changes the computed one, and
 * instances serialized before the change will no longer deserialize.
 */
public class ObjpermissionsForTask implements Serializable {
	private String deletePermission = "";
	private String editPermission = "";
	private String receiveTaskPermission = "";
	private String rejectReceivePermission = "";
	private String reAssignPermission = "";
	private String closePermission = "";
	private String updatePermission = "";
	private String approvePermission = "";
	private String rejectApprovePermission = "";

	public String getDeletePermission() {
		return deletePermission;
	}

	public void setDeletePermission(String deletePermission) {
		this.deletePermission = deletePermission;
	}

	public String getEditPermission() {
		return editPermission;
	}

	public void setEditPermission(String editPermission) {
		this.editPermission = editPermission;
	}

	public String getReceiveTaskPermission() {
		return receiveTaskPermission;
	}

	public void setReceiveTaskPermission(String receiveTaskPermission) {
		this.receiveTaskPermission = receiveTaskPermission;
	}

	public String getRejectReceivePermission() {
		return rejectReceivePermission;
	}

	public void setRejectReceivePermission(String rejectReceivePermission) {
		this.rejectReceivePermission = rejectReceivePermission;
	}

	public String getReAssignPermission() {
		return reAssignPermission;
	}

	public void setReAssignPermission(String reAssignPermission) {
		this.reAssignPermission = reAssignPermission;
	}

	public String getClosePermission() {
		return closePermission;
	}

	public void setClosePermission(String closePermission) {
		this.closePermission = closePermission;
	}

	public String getUpdatePermission() {
		return updatePermission;
	}

	public void setUpdatePermission(String updatePermission) {
		this.updatePermission = updatePermission;
	}

	public String getApprovePermission() {
		return approvePermission;
	}

	public void setApprovePermission(String approvePermission) {
		this.approvePermission = approvePermission;
	}

	public String getRejectApprovePermission() {
		return rejectApprovePermission;
	}

	public void setRejectApprovePermission(String rejectApprovePermission) {
		this.rejectApprovePermission = rejectApprovePermission;
	}
}
