/*
 * Holds a node's display text and an icon resource id; the one-argument constructor falls back to
 * ic_danhba.
 */
package com.jalrolix.treeview.adapter;

import com.jalrolix.hoaphat.R;

public class NodeData {
	public String value;
	public int iconRes;

	public NodeData(int iconRes, String value) {
		this.iconRes = iconRes;
		this.value = value;
	}

	public NodeData(String value) {
		this.iconRes = R.drawable.ic_danhba;
		this.value = value;
	}
}
