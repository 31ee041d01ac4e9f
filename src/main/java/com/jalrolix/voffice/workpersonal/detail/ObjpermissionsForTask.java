package com.jalrolix.voffice.workpersonal.detail;

import java.io.Serializable;

/**
 * Nine permission values kept as strings, all empty until set. The class gives them no meaning
 * beyond their number. It is Serializable so it can travel as an Intent or Bundle extra. No
 * serialVersionUID is declared, so adding or removing a field changes the computed one, and
 * instances serialized before the change will no longer deserialize.
 */
public class ObjpermissionsForTask implements Serializable {
	private String permission1 = "";
	private String permission2 = "";
	private String permission3 = "";
	private String permission4 = "";
	private String permission5 = "";
	private String permission6 = "";
	private String permission7 = "";
	private String permission8 = "";
	private String permission9 = "";

	public String getPermission1() {
		return permission1;
	}

	public void setPermission1(String permission1) {
		this.permission1 = permission1;
	}

	public String getPermission2() {
		return permission2;
	}

	public void setPermission2(String permission2) {
		this.permission2 = permission2;
	}

	public String getPermission3() {
		return permission3;
	}

	public void setPermission3(String permission3) {
		this.permission3 = permission3;
	}

	public String getPermission4() {
		return permission4;
	}

	public void setPermission4(String permission4) {
		this.permission4 = permission4;
	}

	public String getPermission5() {
		return permission5;
	}

	public void setPermission5(String permission5) {
		this.permission5 = permission5;
	}

	public String getPermission6() {
		return permission6;
	}

	public void setPermission6(String permission6) {
		this.permission6 = permission6;
	}

	public String getPermission7() {
		return permission7;
	}

	public void setPermission7(String permission7) {
		this.permission7 = permission7;
	}

	public String getPermission8() {
		return permission8;
	}

	public void setPermission8(String permission8) {
		this.permission8 = permission8;
	}

	public String getPermission9() {
		return permission9;
	}

	public void setPermission9(String permission9) {
		this.permission9 = permission9;
	}

}
