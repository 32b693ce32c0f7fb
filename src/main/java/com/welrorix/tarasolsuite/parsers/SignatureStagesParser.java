/*
 * Deserializes a JSON array string into a List of clsSignatureStages using Gson, with a TypeToken
 * that fixes the runtime list type to ArrayList.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsSignatureStages;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SignatureStagesParser implements StringConverter<List<clsSignatureStages>> {

    @Override
    public List<clsSignatureStages> convert(String value) {
        List<clsSignatureStages> result = new ArrayList<>();
        Type listType = new TypeToken<ArrayList<clsSignatureStages>>() {
        }.getType();
        Gson gson = new Gson();
        // This result replaces the list created above, so callers receive Gson's output, including
        // null for null or empty input.
        result = gson.fromJson(value, listType);
        return result;
    }
}
