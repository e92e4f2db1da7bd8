// Stand-in for the vendor's run-config observer type (com.iflytek.blc).
package com.iflytek.blc.config;

public interface ConfigObserver {
}
