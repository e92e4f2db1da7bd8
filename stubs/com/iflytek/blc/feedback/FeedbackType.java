// Stand-in for the vendor's feedback kinds (com.iflytek.blc).
package com.iflytek.blc.feedback;

public enum FeedbackType {
    OTHER
}
