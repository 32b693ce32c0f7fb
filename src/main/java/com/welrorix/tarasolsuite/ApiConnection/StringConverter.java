package com.welrorix.tarasolsuite.ApiConnection;

/**
 * Generic in T, so one interface covers each type parsed from a string.
 */
public interface StringConverter<T> {
    /** Convert a value from a string. */
    T convert(String value);
}
