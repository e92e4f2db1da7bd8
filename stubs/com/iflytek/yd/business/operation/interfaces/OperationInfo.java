// Stand-in for the vendor's operation result type (com.iflytek.yd): what an operation request answers.
package com.iflytek.yd.business.operation.interfaces;

public interface OperationInfo {
}
