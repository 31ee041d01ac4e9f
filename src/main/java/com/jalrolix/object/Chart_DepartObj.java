/*
 * Plain holder for one department record in a chart listing: codes, names, texts, a depth, an
 * order and three boolean flags, with getters, setters and a comparator by full name. Strings
 * start empty and order starts at 10000, which is the value an object keeps when a parser never
 * sets it, as with Chart_DepartListObj.parseItemsFrom.
 */
package com.jalrolix.object;

import java.util.Comparator;

public class Chart_DepartObj {

	int depth = 0;
	String code = "", regionLevel = "", parentCode = "", shortName = "", chartCode = "";
	String fullName = "", displayName = "", extraText = "", remark = "";
	/**
	 * Boxed Boolean flags start false. The parsers shown never set them, so they change only
	 * through their setters.
	 */
	Boolean hasChildren = false, sendTo = false, sendCc = false;
	int order = 10000;

	public Boolean getSendCc() {
		return sendCc;
	}

	public void setDepth(int depth) {
		this.depth = depth;
	}

	public void setSendCc(Boolean sendCc) {
		this.sendCc = sendCc;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public Boolean getSendTo() {
		return sendTo;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public void setSendTo(Boolean sendTo) {
		this.sendTo = sendTo;
	}

	public void setRegionLevel(String regionLevel) {
		this.regionLevel = regionLevel;
	}

	public Boolean getHasChildren() {
		return hasChildren;
	}

	public void setHasChildren(Boolean hasChildren) {
		this.hasChildren = hasChildren;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}

	public String getCode() {
		return code;
	}

	public void setShortName(String shortName) {
		this.shortName = shortName;
	}

	public String getRegionLevel() {
		return regionLevel;
	}

	public void setChartCode(String chartCode) {
		this.chartCode = chartCode;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	public String getShortName() {
		return shortName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public String getChartCode() {
		return chartCode;
	}

	public void setExtraText(String extraText) {
		this.extraText = extraText;
	}

	public String getFullName() {
		return fullName;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getExtraText() {
		return extraText;
	}

	public String getRemark() {
		return remark;
	}

	public int getDepth() {
		return depth;
	}

	public int getOrder() {
		return order;
	}

	public static class CompFullName implements Comparator {

		@Override
		public int compare(Object o1, Object o2) {
			return compareFullName((Chart_DepartObj) o1, (Chart_DepartObj) o2);
		}

		/**
		 * Orders by String.compareTo on fullName, which is case-sensitive and compares UTF-16 code
		 * units, so "Zeta" sorts before "alpha". If either full name is null, the pair counts as
		 * equal. The class is static, so it needs no enclosing Chart_DepartObj instance.
		 */
		public int compareFullName(Chart_DepartObj m1, Chart_DepartObj m2) {
			if (m1.getFullName() != null && m2.getFullName() != null) {
				return m1.getFullName().compareTo(m2.getFullName());
			}
			return 0;
		}
	}
}
