/*
 * Response carrying only the base result fields; Jackson skips any other JSON keys.
 */
package com.lormevel.qt.entity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RequestCancelAttentionStart extends RequestResultBase {

}
