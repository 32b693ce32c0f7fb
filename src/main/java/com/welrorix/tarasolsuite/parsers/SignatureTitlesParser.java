/*
 * Converts a JSON array string into a List of clsSignatureTitles with Gson; the method declares
 * List but builds an ArrayList.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsSignatureTitles;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SignatureTitlesParser implements StringConverter<List<clsSignatureTitles>> {
    @Override
    public List<clsSignatureTitles> convert(String value) {
        ArrayList<clsSignatureTitles> result = new ArrayList<>();
        Type listType = new TypeToken<ArrayList<clsSignatureTitles>>() {
        }.getType();
        Gson gson = new Gson();
        // Malformed JSON propagates as JsonSyntaxException, and a JSON null literal yields null.
        result = gson.fromJson(value, listType);
        return result;
    }
}
