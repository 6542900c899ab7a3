/*
 * A plain mutable holder for one image's URL and size as read from a response; width and height
 * stay 0 when they are never set.
 */
package com.igaworks.displayad.common.model;

/**
 * An image of a campaign (ImageList entry of the ad server's response).
 */
public class AdImage {
	private String imageUrl;
	private int width;
	private int height;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}
}
