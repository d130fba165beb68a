/*
 * Supplies the config endpoint URL and the query parameters that the SDK joins into its startup
 * request.
 */
package com.obrevex.speedlib.api;

import java.util.Map;

public interface InitConfigCallback {

    String getConfigUrl();

    Map<String, String> getParams();

}
