/*
 * Asks the getTarasolAPI2 service for its API version through APIVersionGet with no parameters,
 * and returns the reply parsed as a clsResponse inside a Single.
 */
package com.welrorix.tarasolsuite.requests;

import com.welrorix.tarasolsuite.ApiConnection.ApiCalls;
import com.welrorix.tarasolsuite.ApiConnection.ApiHolder;
import com.welrorix.tarasolsuite.Model.clsResponse;
import com.welrorix.tarasolsuite.Utils.RequestParams;
import com.welrorix.tarasolsuite.parsers.GenericParser;

import io.reactivex.rxjava3.core.Single;

public class VersionApi {
    public static Single<clsResponse> getApiVersion() {
        RequestParams params = new RequestParams();
        return ApiCalls.request(ApiHolder.getTarasolAPI2().call("APIVersionGet", params), new GenericParser<clsResponse>(clsResponse.class));
    }
}
