/*
 * Holds level test data from the server: an id, a Boolean flag, the content and a version number.
 * TaskReqLevelTest sends the id and version back with results and gives the content to
 * CacheLevelTest as level test XML.
 */
package com.norritia.english.game.levelTest.entity;

public class InvestigateData {
    private Long investigateId;
    /**
     * Starts at false, so getInvestigate returns false rather than null until it is set.
     */
    private Boolean investigate = false;
    private String content;
    private Integer versionNo;

    public InvestigateData() {
    }

    /**
     * Leaves content and versionNo null; only the id and flag are set.
     */
    public InvestigateData(Long investigateId, boolean investigate) {
        this.investigateId = investigateId;
        this.investigate = investigate;
    }

    public Long getInvestigateId() {
        return investigateId;
    }

    public void setInvestigateId(Long investigateId) {
        this.investigateId = investigateId;
    }

    public Boolean getInvestigate() {
        return investigate;
    }

    public void setInvestigate(Boolean investigate) {
        this.investigate = investigate;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getVersionNo() {
        return versionNo;
    }

    public void setVersionNo(Integer versionNo) {
        this.versionNo = versionNo;
    }
}
