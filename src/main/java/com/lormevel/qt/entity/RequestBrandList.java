package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestBrandList extends RequestResultBase {

	/**
	 * A brand of fl/queryPpList: the same fields as the hot brands of the category page, with the
	 * picture id kept raw.
	 */
	@JsonIgnoreProperties(ignoreUnknown = true)
	public static class QueryBrand extends RequestCategory.RequestCategoryPP {
	}

	private List<QueryBrand> data;

	public List<QueryBrand> getData() {
		return data;
	}

	public void setData(List<QueryBrand> data) {
		this.data = data;
	}
}
