/*
 * Rank list entry that adds nothing to OtherInfoData.
 */
package com.norritia.english.entity.server.ranklist;

import com.norritia.english.entity.server.user.OtherInfoData;

public class RanklistData extends OtherInfoData {
}
