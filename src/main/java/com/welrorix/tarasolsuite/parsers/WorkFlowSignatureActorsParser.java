/*
 * Turns a JSON array string into a List of clsWorkFlowSignatureActors using Gson, with the
 * TypeToken naming ArrayList as the list Gson builds.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsWorkFlowSignatureActors;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WorkFlowSignatureActorsParser implements StringConverter<List<clsWorkFlowSignatureActors>> {
    @Override
    public List<clsWorkFlowSignatureActors> convert(String value) {
        List<clsWorkFlowSignatureActors> result;
        Type listType = new TypeToken<ArrayList<clsWorkFlowSignatureActors>>() {}.getType();
        Gson gson = new Gson();
        // A top-level JSON object instead of an array makes Gson throw, because the target type is
        // a list.
        result = gson.fromJson(value, listType);
        return result;
    }
}
