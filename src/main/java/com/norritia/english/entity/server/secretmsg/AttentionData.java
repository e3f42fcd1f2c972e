/*
 * Holds a followed user's number and name, both exposed through getters only.
 */
package com.norritia.english.entity.server.secretmsg;

/**
 * 关注的用户
 */
public class AttentionData {

    private Long userNo;
    private String name;

    public Long getUserNo() {
        return userNo;
    }

    public String getName() {
        return name;
    }
}
