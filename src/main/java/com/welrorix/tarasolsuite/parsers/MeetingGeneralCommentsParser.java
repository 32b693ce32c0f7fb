/*
 * Turns a JSON array string into a List of clsMeetingGeneralComments through Gson, using the same
 * TypeToken pattern as the other list parsers in this package.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsMeetingGeneralComments;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MeetingGeneralCommentsParser implements StringConverter<List<clsMeetingGeneralComments>> {

    @Override
    public List<clsMeetingGeneralComments> convert(String value) {
        List<clsMeetingGeneralComments> result;
        Type listType = new TypeToken<ArrayList<clsMeetingGeneralComments>>() {
        }.getType();
        Gson gson = new Gson();
        // Each JSON object becomes one element in array order, and a JSON null element becomes a
        // null entry in the list.
        result = gson.fromJson(value, listType);
        return result;
    }
}
