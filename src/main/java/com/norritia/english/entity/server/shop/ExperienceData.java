/*
 * Trial course entry with its own id and the type2Id of the course it points to, both held as
 * strings.
 */
package com.norritia.english.entity.server.shop;

/**
 * 体验课程
 *
 */
public class ExperienceData {
    private String id;
    //课程ID
    private String type2Id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType2Id() {
        return type2Id;
    }

    public void setType2Id(String type2Id) {
        this.type2Id = type2Id;
    }
}
