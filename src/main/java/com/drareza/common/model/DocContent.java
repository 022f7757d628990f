/*
 * Serializable holder for one document's four string attributes. Each is exposed through a plain
 * getter and setter with no validation or defaults, so any of them may be null.
 */
package com.drareza.common.model;

public class DocContent extends BaseModle {

	private String idf;
	private String file_name;
	private String down_addr;
	private String url;
	
	public String getIdf() {
		return idf;
	}
	
	public void setIdf(String idf) {
		this.idf = idf;
	}
	
	public String getFile_name() {
		return file_name;
	}
	
	public void setFile_name(String file_name) {
		this.file_name = file_name;
	}
	
	public String getDown_addr() {
		return down_addr;
	}
	
	public void setDown_addr(String down_addr) {
		this.down_addr = down_addr;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

}
