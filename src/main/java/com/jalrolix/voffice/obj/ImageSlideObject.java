/*
 * Holds one image entry for a slide view: an index, a name, path, URL, description and date
 * string, a size, a likes count kept as text, and an optional Bitmap. Each has a getter and
 * setter. Only the bitmap has no default, so getImage returns null until setImage is called.
 */
package com.jalrolix.voffice.obj;

import android.graphics.Bitmap;

public class ImageSlideObject {

	int index = 0;
	
	String imageName = "";
	String imagePath = "";
	String imageUrl = "";
	String imageDesc = "";
	
	String imageDate = "";
	
	int imageSize = 0;
	/**
	 * Kept as a String that defaults to "0", so callers must parse it before doing arithmetic.
	 */
	String imageLikes = "0";
	
	Bitmap image;
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	public void setImage(Bitmap myImage)
	{
		this.image = myImage;
	}

	
	public void setImageName(String imageName) {
		this.imageName = imageName;
	}
	public String getImageName() {
		return imageName;
	}
	public void setImageSize(int imageSize) {
		this.imageSize = imageSize;
	}
	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
	public String getImagePath() {
		return imagePath;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageDesc(String imageDesc) {
		this.imageDesc = imageDesc;
	}
	public String getImageDesc() {
		return imageDesc;
	}
	public void setImageDate(String imageDate) {
		this.imageDate = imageDate;
	}

	public String getImageDate() {
		return imageDate;
	}
	public void setImageLikes(String imageLikes) {
		this.imageLikes = imageLikes;
	}
	public int getImageSize() {
		return imageSize;
	}
	public String getImageLikes() {
		return imageLikes;
	}

	
	public Bitmap getImage() {
		return this.image;
	}	
	
}
