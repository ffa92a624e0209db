/*
 * Contract for starting one asynchronous request with a callback, an optional body map and a mime
 * type, and for cancelling it.
 */
package com.teltavex.craptv.domain.network;

import android.content.Context;

import com.teltavex.craptv.domain.network.callbacks.NetworkCallback;

import java.util.Map;

public interface NetworkAPIInterface {

    void createAsyncConnection(Context context, String urlString, NetworkCallback networkCallback, Map<String, Object> json, int mimeType);

    void cancelRequest();
}
