/*
 * Converts a JSON array string into an ArrayList of clsCheckPrivilege with Gson, acting as the
 * StringConverter for responses of that shape.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsCheckPrivilege;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class CheckPrivilegeParser implements StringConverter<ArrayList<clsCheckPrivilege>> {
    @Override
    public ArrayList<clsCheckPrivilege> convert(String value) {
        ArrayList<clsCheckPrivilege> result = new ArrayList<>();
        // The anonymous TypeToken subclass keeps the generic element type at runtime, so Gson
        // builds clsCheckPrivilege objects rather than maps.
        Type listType = new TypeToken<ArrayList<clsCheckPrivilege>>() {
        }.getType();
        Gson gson = new Gson();
        result = gson.fromJson(value, listType);
        return result;
    }
}
