/*
 * Adds one string, lppluuid, to the inherited response fields; Jackson skips unknown keys and
 * leaves lppluuid null when it is absent.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestGiftComment extends RequestResultBase {

    private String lppluuid;

    public String getLppluuid() {
        return lppluuid;
    }

    public void setLppluuid(String lppluuid) {
        this.lppluuid = lppluuid;
    }
}
