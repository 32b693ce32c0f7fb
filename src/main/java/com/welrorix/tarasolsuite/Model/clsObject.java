/*
 * Pairs a display name with an ID. toString returns only the name, so anything that renders the
 * object through toString shows the name.
 */
package com.welrorix.tarasolsuite.Model;

public class clsObject {
    public String name;
    public String ID;

    public clsObject(String name, String ID) {
        this.name = name;
        this.ID = ID;
    }

    @Override
    public String toString() {
        return name;
    }
}
