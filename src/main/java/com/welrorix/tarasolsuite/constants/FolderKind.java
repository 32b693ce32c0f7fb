/*
 * Names the folder group of a mailbox type, with shared static instances for five groups. Equality
 * and hashing follow the name alone, so new FolderKind("Draft") equals draft, and setName changes
 * both.
 */
package com.welrorix.tarasolsuite.constants;

import java.io.Serializable;

public class FolderKind implements Serializable {
    public static FolderKind draft = new FolderKind("Draft");
    public static FolderKind search = new FolderKind("Search");
    public static FolderKind copyTo = new FolderKind("CopyTo");
    public static FolderKind sentItem = new FolderKind("SentItem");
    public static FolderKind view = new FolderKind("View");

    private String name;

    public FolderKind(String name) {
        this.setName(name);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public boolean equals(Object o) {
        return (o instanceof FolderKind) && name.equals(((FolderKind) o).name);
    }

    @Override
    public int hashCode() {
        return name == null ? 0 : name.hashCode();
    }
}
