/*
 * Ratings an account has received, with Total from BaseListResponse and each rating's scores,
 * appraiser, date and comment.
 */
package com.dalrarel.vangeeapp.rest.dto.Assessment;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.Date;
import java.util.List;

public class GetReceiveAssessmentsResponse extends BaseListResponse {

	public List<Assessment> Assessments;

	/**
	 * Separate from GetSendAssessmentsResponse.Assessment, so the two identical types cannot be
	 * swapped for each other.
	 */
	public class Assessment{
		public String Appraiser;
		public Date CreateDt;
		public int Score;
		public int SatisfactionVal;
		public int ResponseVal;
		public int AttitudeVal;
		public String Comment;
	}
}
