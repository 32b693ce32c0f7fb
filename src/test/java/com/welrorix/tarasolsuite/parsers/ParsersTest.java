/*
 * Checks two parsers against fixed inputs: a GenericParser built with a null class wraps its text
 * in double quotes, and DepartmentParser maps a one-element JSON array onto one clsDepartment.
 */
package com.welrorix.tarasolsuite.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welrorix.tarasolsuite.Model.clsDepartment;

import java.util.ArrayList;
import org.junit.Test;

public class ParsersTest {

    @Test
    public void genericParserWithoutClassQuotesTheRawText() {
        assertEquals("\"abc\"", new GenericParser<String>(null).convert("abc"));
    }

    @Test
    public void departmentParserReadsTheServerKeysAndReturnsNullForEmptyInput() {
        ArrayList<clsDepartment> list = new DepartmentParser().convert("[{\"UID\":\"7\",\"EName\":\"Finance\",\"LName\":\"M\"}]");
        assertEquals(1, list.size());
        assertEquals("7", list.get(0).getUID());
        assertEquals("Finance", list.get(0).getEName());
        // Empty input gives null rather than an empty list, so a caller must check for null before
        // calling size().
        assertNull(new DepartmentParser().convert(""));
    }
}
