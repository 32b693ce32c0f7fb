/*
 * Maps a JSON array string onto an ArrayList of FolderItem2 using Gson and a TypeToken that
 * carries the full generic list type.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;
import com.welrorix.tarasolsuite.Foldaring.model.FolderItem2;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class FoldaringItemsParser implements StringConverter<ArrayList<FolderItem2>> {
    @Override
    public ArrayList<FolderItem2> convert(String value) {
        ArrayList<FolderItem2> result;
        Type listType = new TypeToken<ArrayList<FolderItem2>>() {
        }.getType();
        Gson gson = new Gson();
        // Gson fills element fields from matching JSON names and ignores keys with no matching
        // field.
        result = gson.fromJson(value, listType);
        return result;
    }
}
