package com.talleno.propertycloud.network.http;

import java.util.ArrayList;
import java.util.List;

/**
 * {
 * "code": 200,
 * "data": {
 * "totalCnt": 0,
 * "list": [
 * {
 * "chargeItemId": 1,
 * "chargeName": "string",
 * "basisId": 1,
 * "basisName": "string",
 * "lastMeterReading": 0,
 * "meterReading": 0,
 * "price": 0,
 * "measure": 0,
 * "remark": "string"
 * }
 * ]
 * },
 * "desc": "string"
 * }
 *
 */

public class BaseListResponse<E> extends BaseResponse<ListData<E>> {

    /**
     * Returns 0 when data is missing, not when the list is empty.
     */
    public int totalCount() {
        ListData<E> data = getData();
        return data != null ? data.getTotalCnt() : 0;
    }

    public List<E> getListData() {
        ListData listData = getData();
        // Never returns null, so callers can iterate over the result without a check.
        return listData == null || listData.getList() == null ? new ArrayList<E>() : listData.getList();
    }

    /**
     * 获取总的金额
     * @return
     */
    public double getTotalCharge(){
        ListData listData = getData();
        // Returns 0 if data is missing or the list is null, even when a total was sent.
        return listData == null || listData.getList() == null ? 0 : listData.getTotalCharge();
    }
}
