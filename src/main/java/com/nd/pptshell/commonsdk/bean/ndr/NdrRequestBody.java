/*
 * Gson body for an NDR search, filled through its own setters or through Builder. Builder writes
 * into a single body instance and returns that same instance from build. With Gson's default
 * settings, unset strings stay null and are left out, while offset and limit default to 0 and are
 * always written.
 */
package com.nd.pptshell.commonsdk.bean.ndr;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the NDR search query: filter, order, paging, languages and what to include.
 */
public class NdrRequestBody {

    @SerializedName("filter")
    private String filter;
    @SerializedName("order")
    private String order;
    @SerializedName("offset")
    private int offset;
    @SerializedName("limit")
    private int limit;
    @SerializedName("include")
    private String include;
    @SerializedName("language")
    private String language;

    public static Builder newBuilder() {
        return new Builder();
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setInclude(String include) {
        this.include = include;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public static class Builder {
        /**
         * build returns this field, not a copy. Setters called on the Builder after build
         * therefore change the body already returned, and two build calls give the same object.
         */
        private final NdrRequestBody body = new NdrRequestBody();

        public Builder setFilter(String filter) {
            body.setFilter(filter);
            return this;
        }

        public Builder setOrder(String order) {
            body.setOrder(order);
            return this;
        }

        public Builder setOffset(int offset) {
            body.setOffset(offset);
            return this;
        }

        public Builder setLimit(int limit) {
            body.setLimit(limit);
            return this;
        }

        public Builder setInclude(String include) {
            body.setInclude(include);
            return this;
        }

        public Builder setLanguage(String language) {
            body.setLanguage(language);
            return this;
        }

        public NdrRequestBody build() {
            return body;
        }
    }
}
