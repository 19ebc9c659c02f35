/*
 * Has no setters, so a Link never changes after it is made. Gson fills the fields by name when
 * stored JSON is read, so renaming a field changes the file format.
 */
package com.jalrotec.passlink.datamodel;

/**
 * A pushed link with the time it arrived.
 */
public class Link {

	private String url;
	private String title;
	private long timestamp;
	
	public Link(String url, String title, long timestamp) {
		this.url = url;
		this.title = title;
		this.timestamp = timestamp;
	}
	
	public String getUrl() {
		return url;
	}
	
	public String getTitle() {
		return title;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
}
