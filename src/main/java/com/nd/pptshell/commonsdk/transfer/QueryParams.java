/*
 * Holds the filter criteria for transfer-task queries such as ITransferFile.getTaskList and the
 * DAO's queryList. Instances are made through newBuilder(), chained calls on Builder, then
 * build(), which hands the builder to the private constructor to copy each field across. The
 * public setters can still change any field after the object is built. Any field that is never set
 * stays null.
 */
package com.nd.pptshell.commonsdk.transfer;

import java.util.List;

public class QueryParams {
    private Long id;
    private String taskId;
    private Byte taskType;
    private TransferCategory category;
    private String url;
    private String path;
    /**
     * The list reference from the builder is stored as given, not copied, so later edits to the
     * caller's list are visible through this field.
     */
    private List<Byte> statusList;
    private String userId;
    private Class<?> extraCls;

    public Long getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }

    public Byte getTaskType() {
        return taskType;
    }

    public TransferCategory getCategory() {
        return category;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public List<Byte> getStatusList() {
        return statusList;
    }

    public String getUserId() {
        return userId;
    }

    public Class<?> getExtraCls() {
        return extraCls;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public void setTaskType(Byte taskType) {
        this.taskType = taskType;
    }

    public void setCategory(TransferCategory category) {
        this.category = category;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setStatusList(List<Byte> statusList) {
        this.statusList = statusList;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setExtraCls(Class<?> extraCls) {
        this.extraCls = extraCls;
    }

    /**
     * Private, so build() is the only way to get an instance. Each field is copied once, so
     * changing the builder after build() does not affect objects already built, apart from the
     * contents of the shared statusList.
     */
    private QueryParams(Builder builder) {
        id = builder.id;
        taskId = builder.taskId;
        taskType = builder.taskType;
        category = builder.category;
        url = builder.url;
        path = builder.path;
        statusList = builder.statusList;
        userId = builder.userId;
        extraCls = builder.extraCls;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Each setter returns the same builder so calls can be chained, as in
     * newBuilder().userId(u).category(c).build() in TransferNumMonitor. Calling a setter twice
     * keeps the last value.
     */
    public static final class Builder {
        private Long id;
        private String taskId;
        private Byte taskType;
        private TransferCategory category;
        private String url;
        private String path;
        private List<Byte> statusList;
        private String userId;
        private Class<?> extraCls;

        private Builder() {
        }

        public QueryParams build() {
            return new QueryParams(this);
        }

        public Builder id(Long val) {
            id = val;
            return this;
        }

        public Builder taskId(String val) {
            taskId = val;
            return this;
        }

        public Builder taskType(Byte val) {
            taskType = val;
            return this;
        }

        public Builder category(TransferCategory val) {
            category = val;
            return this;
        }

        public Builder url(String val) {
            url = val;
            return this;
        }

        public Builder path(String val) {
            path = val;
            return this;
        }

        public Builder statusList(List<Byte> val) {
            statusList = val;
            return this;
        }

        public Builder userId(String val) {
            userId = val;
            return this;
        }

        public Builder extraCls(Class<?> val) {
            extraCls = val;
            return this;
        }
    }
}
