/*
 * A list wrapper in which totalCnt and totalCharge are totals, while list holds only the items
 * returned in this response.
 */
package com.talleno.propertycloud.network.http;

import com.talleno.propertycloud.base.BaseModel;

import java.util.List;

/**
 * 分页列表数据：{"totalCnt": 0, "list": [...], "totalCharge": 0}
 */
public class ListData<E> extends BaseModel {
    private int totalCnt;
    private List<E> list;
    private double totalCharge;

    public int getTotalCnt() {
        return totalCnt;
    }

    public List<E> getList() {
        return list;
    }

    public double getTotalCharge() {
        return totalCharge;
    }
}
