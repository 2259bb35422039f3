/*
 * Hook whose addData may add shared fields to each record's parameter map; this base adds nothing.
 */
package com.nd.pptshell.collection;

import com.nd.pptshell.collection.bean.CollectData;

import java.util.Map;

/**
 * 统计的公共数据监听
 */
public class CollectionCommonDataListener {

    public void addData(CollectData.Builder builder, Map<String, Object> paramMap) {
    }
}
