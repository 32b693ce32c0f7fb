/*
 * Deserializes a JSON array string into an ArrayList of clsDepartment with Gson, creating a new
 * Gson on each call so no state is shared between calls.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsDepartment;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class DepartmentParser implements StringConverter<ArrayList<clsDepartment>> {
    @Override
    public ArrayList<clsDepartment> convert(String value) {
        ArrayList<clsDepartment> result = new ArrayList<>();
        Type listType = new TypeToken<ArrayList<clsDepartment>>() {
        }.getType();
        Gson gson = new Gson();
        // Null or empty input yields null from Gson, and malformed JSON throws JsonSyntaxException
        // to the caller.
        result = gson.fromJson(value, listType);
        return result;
    }
}
