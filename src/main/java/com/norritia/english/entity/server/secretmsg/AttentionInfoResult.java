/*
 * Result listing followed users; the list is null until filled, so check it before iterating.
 */
package com.norritia.english.entity.server.secretmsg;

import com.norritia.english.entity.server.RestResult;

import java.util.List;

public class AttentionInfoResult extends RestResult {

    private List<AttentionData> attentions;

    public List<AttentionData> getAttentions() {
        return attentions;
    }
}
