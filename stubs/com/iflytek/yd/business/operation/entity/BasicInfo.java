// Stand-in for the vendor's basic operation answer (com.iflytek.yd): success flag and server text.
package com.iflytek.yd.business.operation.entity;

import com.iflytek.yd.business.operation.interfaces.OperationInfo;

public class BasicInfo implements OperationInfo {
    private boolean successful;
    private String desc;

    public boolean isSuccessful() {
        return successful;
    }

    public void setSuccessful(boolean successful) {
        this.successful = successful;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
