/*
 * Local record of a message number and a version number; both start at 0, so a fresh instance
 * reads as zero until the setters run.
 */
package com.norritia.english.entity.server.secretmsg;

/**
 * 本地数据
 *
 */
public class LocalData {

    //消息编号
    private Integer msgNo = 0;
    //版本号
    private Integer versionNo = 0;

    public Integer getMsgNo() {
        return msgNo;
    }

    public void setMsgNo(Integer msgNo) {
        this.msgNo = msgNo;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }
}
