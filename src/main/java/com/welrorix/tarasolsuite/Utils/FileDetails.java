/*
 * Holds an immutable file name and byte size as a value object; two instances are equal when both
 * name and size match, and the hash combines the same two fields.
 */
package com.welrorix.tarasolsuite.Utils;

import kotlin.jvm.internal.Intrinsics;

public final class FileDetails {

    private final String name;

    private final long size;

    public FileDetails(String name, long size) {
        // A null name throws here, so every instance holds a non-null name, which equals and
        // hashCode rely on.
        Intrinsics.checkNotNullParameter(name, "name");
        this.name = name;
        this.size = size;
    }

    public final String getName() {
        return this.name;
    }

    public final long getSize() {
        return this.size;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FileDetails)) {
            return false;
        }
        FileDetails fileDetails = (FileDetails) other;
        return Intrinsics.areEqual(this.name, fileDetails.name) && this.size == fileDetails.size;
    }

    @Override
    public int hashCode() {
        // Size hash plus 31 times the name hash, consistent with equals comparing the same two
        // fields.
        return Long.hashCode(this.size) + this.name.hashCode() * 31;
    }

    @Override
    public String toString() {
        return "FileDetails(name=" + this.name + ", size=" + this.size + ")";
    }
}
