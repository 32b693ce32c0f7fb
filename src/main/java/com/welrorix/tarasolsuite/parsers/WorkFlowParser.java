/*
 * Parses a JSON array string into an ArrayList of clsWorkFlow with Gson, using an anonymous
 * TypeToken so the element type survives erasure.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsWorkFlow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class WorkFlowParser implements StringConverter<List<clsWorkFlow>> {
    @Override
    public ArrayList<clsWorkFlow> convert(String value) {
        ArrayList<clsWorkFlow> result;
        Type listType = new TypeToken<ArrayList<clsWorkFlow>>() {
        }.getType();
        Gson gson = new Gson();
        // Null or empty input returns null, and malformed input throws JsonSyntaxException to
        // whatever code invokes convert.
        result = gson.fromJson(value, listType);
        return result;
    }
}
