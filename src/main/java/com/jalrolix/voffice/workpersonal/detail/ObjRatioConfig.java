/*
 * Holds one ratio configuration entry parsed from a JSON object: minimum, maximum and default
 * points plus two axis ids, all kept as strings that start empty.
 */
package com.jalrolix.voffice.workpersonal.detail;

import org.json.JSONObject;

public class ObjRatioConfig {
	private String minPoint = "";
	private String maxPoint = "";
	private String defaultPoint = "";
	private String xAxisId = "";
	private String yAxisId = "";

	public String getMinPoint() {
		return minPoint;
	}

	public void setMinPoint(String minPoint) {
		this.minPoint = minPoint;
	}

	/**
	 * The JSON keys ratioMinPoint, ratioMaxPoint and ratioDefaultPoint map to differently named
	 * fields. An absent key leaves its field at the current value. Any exception is printed and
	 * skips the remaining keys, while fields already set keep their new values.
	 */
	public void parseJson(JSONObject jsonObject) {
		try {

			if (jsonObject.has("ratioMinPoint")) {
				setMinPoint(jsonObject.getString("ratioMinPoint"));
			}
			if (jsonObject.has("ratioMaxPoint")) {
				setMaxPoint(jsonObject.getString("ratioMaxPoint"));
			}
			if (jsonObject.has("ratioDefaultPoint")) {
				setDefaultPoint(jsonObject.getString("ratioDefaultPoint"));
			}
			if (jsonObject.has("xAxisId")) {
				setXAxisId(jsonObject.getString("xAxisId"));
			}
			if (jsonObject.has("yAxisId")) {
				setYAxisId(jsonObject.getString("yAxisId"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public String getMaxPoint() {
		return maxPoint;
	}

	public void setMaxPoint(String maxPoint) {
		this.maxPoint = maxPoint;
	}

	public String getDefaultPoint() {
		return defaultPoint;
	}

	public void setDefaultPoint(String defaultPoint) {
		this.defaultPoint = defaultPoint;
	}

	public String getXAxisId() {
		return xAxisId;
	}

	public void setXAxisId(String xAxisId) {
		this.xAxisId = xAxisId;
	}

	public String getYAxisId() {
		return yAxisId;
	}

	public void setYAxisId(String yAxisId) {
		this.yAxisId = yAxisId;
	}
}
