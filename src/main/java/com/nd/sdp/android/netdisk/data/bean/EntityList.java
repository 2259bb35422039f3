/*
 * Generic page of results: a total count, a limit held as a string, and the items of type T.
 */
package com.nd.sdp.android.netdisk.data.bean;

import com.nd.sdp.imapp.fix.Hack;

import java.util.List;

/**
 * 数据实体列表
 */
public class EntityList<T> {

    public int total;

    public String limit;

    public List<T> items;

    public EntityList() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
