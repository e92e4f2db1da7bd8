// Stand-in for the vendor's feedback observer type (com.iflytek.blc).
package com.iflytek.blc.feedback;

public interface FeedbackObserver {
}
