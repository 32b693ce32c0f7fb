/*
 * Decodes a JSON array string into a List of clsMeetingAttachment with Gson; the runtime list is
 * the ArrayList named by the TypeToken.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Model.clsMeetingAttachment;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class MeetingAttachmentsParser implements StringConverter<List<clsMeetingAttachment>> {

    @Override
    public List<clsMeetingAttachment> convert(String value) {
        List<clsMeetingAttachment> result;
        Type listType = new TypeToken<ArrayList<clsMeetingAttachment>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson returns null for null or empty input and throws JsonSyntaxException on malformed
        // text; neither case is handled here.
        result = gson.fromJson(value, listType);
        return result;
    }
}
