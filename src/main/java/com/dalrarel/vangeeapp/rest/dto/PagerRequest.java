/*
 * Paging window for list requests: skip Skip items, then take Take items.
 */
package com.dalrarel.vangeeapp.rest.dto;

public class PagerRequest {
    public int Take;
    public int Skip;
}
