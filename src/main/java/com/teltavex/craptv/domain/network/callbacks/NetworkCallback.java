/*
 * Receives a request's start, its response text, or its error.
 */
package com.teltavex.craptv.domain.network.callbacks;

import com.teltavex.craptv.domain.exception.ErrorBundle;

public interface NetworkCallback {
    void onPreExecute();

    void onPostExecute(String response);

    void onException(ErrorBundle errorBundle);

}
