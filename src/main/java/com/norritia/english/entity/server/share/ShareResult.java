/*
 * Result of a share action, carrying the score awarded and a boxed result number that may be null.
 */
package com.norritia.english.entity.server.share;

import com.norritia.english.entity.server.RestResult;

/**
 * 分享结果
 */
public class ShareResult extends RestResult {

	private int shareScore;

	private Long shareResultNo;

	public int getShareScore() {
		return shareScore;
	}

	public Long getShareResultNo() {
		return shareResultNo;
	}
}
