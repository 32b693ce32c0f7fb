/*
 * Decodes a JSON array string into an ArrayList of clsSpinnerItem through Gson, creating a fresh
 * Gson instance on every call.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsSpinnerItem;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SpinnerItemParser implements StringConverter<List<clsSpinnerItem>> {
    @Override
    public ArrayList<clsSpinnerItem> convert(String value) {
        ArrayList<clsSpinnerItem> result;
        Type listType = new TypeToken<ArrayList<clsSpinnerItem>>() {
        }.getType();
        Gson gson = new Gson();
        // Fields of clsSpinnerItem that are absent from a JSON object are left as Gson constructed
        // them.
        result = gson.fromJson(value, listType);
        return result;
    }
}
