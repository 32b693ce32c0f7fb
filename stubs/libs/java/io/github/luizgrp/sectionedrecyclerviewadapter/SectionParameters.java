/*
 * Holds the optional item and header layout ids; a null header id means the section has no header
 * row.
 */
package io.github.luizgrp.sectionedrecyclerviewadapter;

/** Stands in for SectionedRecyclerViewAdapter 1.x's section layouts (the 1.x line is not on Maven Central). */
public final class SectionParameters {
    final Integer itemResourceId;
    final Integer headerResourceId;

    private SectionParameters(Builder builder) {
        itemResourceId = builder.itemResourceId;
        headerResourceId = builder.headerResourceId;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private Integer itemResourceId;
        private Integer headerResourceId;

        public Builder itemResourceId(int id) {
            itemResourceId = id;
            return this;
        }

        public Builder headerResourceId(int id) {
            headerResourceId = id;
            return this;
        }

        public SectionParameters build() {
            return new SectionParameters(this);
        }
    }
}
