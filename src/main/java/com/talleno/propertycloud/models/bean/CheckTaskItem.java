package com.talleno.propertycloud.models.bean;

import java.util.List;

/**
 * 巡更任务列表 as JS caches it in the pref "check_task_list": {"list":[{"signType":1},...]}.
 */
public class CheckTaskItem {

    /**
     * Stays null unless the parsed data sets it; check before iterating.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * 签到方式: 1 RFID, 2 蓝牙.
         */
        private int signType;

        /**
         * An absent signType reads 0, which is neither RFID nor 蓝牙.
         */
        public int getSignType() {
            return signType;
        }
    }
}
