package com.talleno.propertycloud.models.bean;

/**
 * 拒绝原因 cell of the refuse popup: the reason's string resource and whether it is chosen.
 */
public class RefusePopBean {

    /**
     * A string resource id, not text; resolve it through a Context before showing it.
     */
    public int msgRes;
    public boolean isSelect;

    public RefusePopBean(int msgRes, boolean isSelect) {
        this.msgRes = msgRes;
        this.isSelect = isSelect;
    }
}
