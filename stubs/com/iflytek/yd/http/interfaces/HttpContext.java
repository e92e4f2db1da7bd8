// Stand-in for the vendor's HTTP context (com.iflytek.yd): the context, proxy host and proxy credentials.
package com.iflytek.yd.http.interfaces;

import android.content.Context;

import org.apache.http.HttpHost;
import org.apache.http.auth.UsernamePasswordCredentials;

public interface HttpContext {
    Context getContext();

    HttpHost getHttpHost();

    UsernamePasswordCredentials getUserPasswordCred();
}
