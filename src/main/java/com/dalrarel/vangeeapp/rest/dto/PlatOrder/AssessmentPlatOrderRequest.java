/*
 * Holds the ratings, comment and score submitted for the order identified by OrderId.
 */
package com.dalrarel.vangeeapp.rest.dto.PlatOrder;

public class AssessmentPlatOrderRequest {
    public long OrderId;
    public int ResponseVal;
    public int AttitudeVal;
    public int SatisfactionVal;
    public String Comment;
    public int Score;
}
