/*
 * Supplies a new Retrofit-backed network API object for each request.
 */
package com.teltavex.craptv.domain.network;

public class NetworkAPIFactory {

    public static NetworkAPIInterface getDefaultNetworkAPI() {
        return new RetrofitAPI();
    }
}
