/*
 * Parses a JSON array string into clsForward objects with Gson, narrowing the interface's List
 * return type to ArrayList.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsForward;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class ForwardParser implements StringConverter<List<clsForward>> {
    @Override
    public ArrayList<clsForward> convert(String value) {
        ArrayList<clsForward> result;
        Type listType = new TypeToken<ArrayList<clsForward>>() {
        }.getType();
        Gson gson = new Gson();
        // Returns null when value is null or empty, as Gson does for such input.
        result = gson.fromJson(value, listType);
        return result;
    }
}
