/*
 * Adds a Total count to the status fields for responses that carry a list.
 */
package com.dalrarel.vangeeapp.rest.dto;

public class BaseListResponse extends BaseResponse {
    public int Total;
}
