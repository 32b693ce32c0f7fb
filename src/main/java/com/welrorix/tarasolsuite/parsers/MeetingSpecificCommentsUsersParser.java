/*
 * Parses a JSON array string into an ArrayList of clsMeetingSpecificCommentsUsers with Gson,
 * returning the concrete ArrayList although the interface is typed on List.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsMeetingSpecificCommentsUsers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MeetingSpecificCommentsUsersParser implements StringConverter<List<clsMeetingSpecificCommentsUsers>> {
    @Override
    public ArrayList<clsMeetingSpecificCommentsUsers> convert(String value) {
        ArrayList<clsMeetingSpecificCommentsUsers> result;
        Type listType = new TypeToken<ArrayList<clsMeetingSpecificCommentsUsers>>() {
        }.getType();
        Gson gson = new Gson();
        // For input [] the result is an empty list, while null or empty input gives null instead.
        result = gson.fromJson(value, listType);
        return result;
    }
}
