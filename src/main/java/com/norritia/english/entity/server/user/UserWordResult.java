/*
 * Response that wraps one WordDTO for the user's new-word list; it is null until setDto runs.
 */
package com.norritia.english.entity.server.user;

import com.norritia.english.entity.server.RestResult;

/**
 * 用户新单词表
 *
 */

public class UserWordResult extends RestResult {

    private WordDTO dto;

    public WordDTO getDto() {
        return dto;
    }

    public void setDto(WordDTO dto) {
        this.dto = dto;
    }
}
