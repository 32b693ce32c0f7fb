/*
 * Converts a JSON string into an instance of the class given at construction using Gson; because
 * the target is a plain Class, generic element types cannot be expressed through it.
 */
package com.welrorix.tarasolsuite.parsers;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.ApiConnection.StringConverter;

import java.lang.reflect.Type;

public class GenericParser<T> implements StringConverter<T> {

    /**
     * The target class for Gson; null switches convert to the serializing branch.
     */
    private final Class<T> elementType;

    public GenericParser(Class<T> elementType) {
        this.elementType = elementType;
    }

    @Override
    public T convert(String value) {
        T result;
        if (elementType != null) {
            Type listType = TypeToken.get(elementType).getType();
            result = new Gson().fromJson(value, listType);
        } else {
            // With no target class, the input itself is serialized by Gson.toJson and cast
            // unchecked to T, so abc comes back as the quoted literal "abc".
            result = (T) new Gson().toJson(value);
        }
        return result;
    }
}
