/*
 * Plain holder for one image record's id, type, code, name and note. The fields stay null until
 * set; the parsers in Chart_ImageListObj set all five, using empty strings for missing values.
 */
package com.jalrolix.object;

public class Chart_ImageObj {

	String imageId, imageType, imageCode, imageName, imageNote;

	public String getImageId() {
		return imageId;
	}

	public void setImageId(String imageId) {
		this.imageId = imageId;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public String getImageCode() {
		return imageCode;
	}

	public void setImageCode(String imageCode) {
		this.imageCode = imageCode;
	}

	public String getImageName() {
		return imageName;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public String getImageNote() {
		return imageNote;
	}

	public void setImageNote(String imageNote) {
		this.imageNote = imageNote;
	}

}
