/*
 * Returns a list of feedback items, each pairing an integer TagType with its StrTagType text and
 * holding any reply with its Date.
 */
package com.dalrarel.vangeeapp.rest.dto.Feedback;

import com.dalrarel.vangeeapp.rest.dto.BaseListResponse;

import java.util.Date;
import java.util.List;

public class GetMemberFeedsResponse extends BaseListResponse {
    public List<FeedItem> FeedItems;

    public class FeedItem{
        public long Id;
        public int TagType;
        public String StrTagType;
        public String Comment;
        public int Status;
        public String Reply;
        public Date ReplyDt;
    }
}
