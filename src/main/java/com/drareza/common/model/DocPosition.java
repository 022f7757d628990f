/*
 * Pairs a document URL with an int position; both can be changed after construction.
 */
package com.drareza.common.model;

public class DocPosition {
	
	private String docUrl;
	private int position;
	
	public DocPosition(String docUrl , int position){
		this.docUrl = docUrl;
		this.position = position;
	}
	
	public String getDocUrl() {
		return docUrl;
	}

	public void setDocUrl(String docUrl) {
		this.docUrl = docUrl;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	/**
	 * Equality compares only docUrl using String.equals, so two instances at different positions
	 * count as equal and position plays no part.
	 */
	@Override
	public boolean equals(Object o) {
		DocPosition docPostion = (DocPosition) o;
		return docUrl.equals(docPostion.getDocUrl());
	}

}
