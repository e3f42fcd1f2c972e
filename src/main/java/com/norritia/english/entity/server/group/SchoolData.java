/*
 * Holds one school number as a nullable Long, read and written through plain accessors.
 */
package com.norritia.english.entity.server.group;

public class SchoolData {
    private Long schoolNo;

    public Long getSchoolNo() {
        return schoolNo;
    }

    public void setSchoolNo(Long schoolNo) {
        this.schoolNo = schoolNo;
    }
}
