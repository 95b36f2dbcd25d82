/*
 * Ratings the account has given, in the same shape as the received list: Total plus each rating's
 * scores and comment.
 */
package com.dalrarel.vangeeapp.rest.dto.Assessment;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.Date;
import java.util.List;

public class GetSendAssessmentsResponse extends BaseListResponse {

	public List<Assessment> Assessments;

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
