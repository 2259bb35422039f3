/*
 * Carries a courseware command's parameters on top of SchemaBaseParam: the environment, and the
 * courseware's id, name and download address. Each is a plain string that stays null until its
 * setter is called, and each getter returns exactly what was stored, with no checks.
 */
package com.nd.pptshell.schema;

/**
 * 课件命令参数：课件所在环境，课件 id、名称和下载地址
 */
public class SchemaCoursewareParam extends SchemaBaseParam {
    private String env;
    private String coursewareId;
    private String coursewareName;
    private String coursewareUrl;

    public String getEnv() {
        return env;
    }

    public void setEnv(String env) {
        this.env = env;
    }

    public String getCoursewareId() {
        return coursewareId;
    }

    public void setCoursewareId(String coursewareId) {
        this.coursewareId = coursewareId;
    }

    public String getCoursewareName() {
        return coursewareName;
    }

    public void setCoursewareName(String coursewareName) {
        this.coursewareName = coursewareName;
    }

    public String getCoursewareUrl() {
        return coursewareUrl;
    }

    public void setCoursewareUrl(String coursewareUrl) {
        this.coursewareUrl = coursewareUrl;
    }
}
