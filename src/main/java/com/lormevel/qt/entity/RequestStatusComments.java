/*
 * Holds a page of comment entries of the HTPL type defined in RequestStatusSubjectDetail, plus an
 * htscbz string. RequestStatusSubjectDetail.add and addToTop merge this list into a detail's own
 * list.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

import com.lormevel.qt.entity.RequestStatusSubjectDetail.RequestStatusSubjectDetailHTPL;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestStatusComments extends RequestResultBase{
	private String htscbz;
	private List<RequestStatusSubjectDetailHTPL> htplList;
	
	public void setHtscbz(String htscbz) {
		this.htscbz = htscbz;
	}

	public String getHtscbz() {
		return this.htscbz;
	}
	
	public List<RequestStatusSubjectDetailHTPL> getHtplList() {
		return this.htplList;
	}

	public void setHtplList(List<RequestStatusSubjectDetailHTPL> htplList) {
		this.htplList = htplList;
	}

	public RequestStatusComments(){
		
	}
	
	public RequestStatusComments(
			List<RequestStatusSubjectDetailHTPL> htplList) {
		this.htplList = htplList;
	}
	
	/**
	 * True both for a null list and for a list with no elements, so callers need no separate null
	 * check.
	 */
	public boolean isEmpty(){
		return (this.htplList == null || this.htplList.size() == 0) || this.htplList.isEmpty();
	}
	
}
