/*
 * Pairs a display label with its value; ValueObjectAdapter shows only the label.
 */
package com.jalrolix.voffice.document.libsearch;

public class ValueObject
{
	String label;
	String value;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

}
