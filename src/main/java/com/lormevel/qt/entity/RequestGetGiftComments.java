/*
 * Wraps a response whose lpplList array is bound into a List of RequestGiftDetail.PL, so each
 * comment reuses PL's image-path getter; the list is null when the key is absent.
 */
package com.lormevel.qt.entity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestGetGiftComments extends RequestResultBase {

    private List<RequestGiftDetail.PL> lpplList;

    public List<RequestGiftDetail.PL> getLpplList() {
        return lpplList;
    }

    public void setLpplList(List<RequestGiftDetail.PL> lpplList) {
        this.lpplList = lpplList;
    }
}
