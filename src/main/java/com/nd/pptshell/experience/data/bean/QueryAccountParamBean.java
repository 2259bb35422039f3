/*
 * Holds the two query values and flattens them with toQueryMap into string pairs for a request.
 */
package com.nd.pptshell.experience.data.bean;

import java.util.HashMap;
import java.util.Map;

/**
 * Query of the level accounts: the user (bizid) and how many items to return.
 */
public class QueryAccountParamBean {

    private int $limit;
    private String bizid;

    public int get$limit() {
        return $limit;
    }

    public void set$limit(int $limit) {
        this.$limit = $limit;
    }

    public String getBizid() {
        return bizid;
    }

    public void setBizid(String bizid) {
        this.bizid = bizid;
    }

    public Map<String, String> toQueryMap() {
        Map<String, String> map = new HashMap<>();
        // $limit is always sent, as "0" if it was never set, and a limit of 20 becomes "20"; bizid
        // is left out entirely when it is null.
        map.put("$limit", String.valueOf($limit));
        if (bizid != null) {
            map.put("bizid", bizid);
        }
        return map;
    }
}
