/*
 * Carries a new feedback entry: contact name, phone, integer tag and comment text.
 */
package com.dalrarel.vangeeapp.rest.dto.Feedback;

public class CreateFeedbackRequest {
    public String Name;
    public String Phone;
    public int TagType;
    public String Comment;
}
