/*
 * Closed set of list states: the private constructor leaves the nested classes as the only
 * subclasses. LoadedList carries items with a boolean append flag, and PagedList carries items
 * with an integer position. Both reject null data through the Kotlin null check and keep the given
 * list object itself rather than a copy.
 */
package com.welrorix.tarasolsuite.Fragments;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public abstract class ListState<T> {
    private ListState() {
    }

    public static final class LoadedList<T> extends ListState<T> {
        private final List<T> items;
        private final boolean append;

        public LoadedList(List<? extends T> data, boolean append) {
            super();
            Intrinsics.checkNotNullParameter(data, "data");
            // The unchecked cast only changes the element type seen by callers; no elements are
            // checked or converted.
            this.items = (List<T>) data;
            this.append = append;
        }

        public final List<T> getItems() {
            return this.items;
        }

        public final boolean isAppend() {
            return this.append;
        }
    }

    public static final class PagedList<T> extends ListState<T> {
        private final List<T> items;
        private final int position;

        public PagedList(List<? extends T> data, int position) {
            super();
            Intrinsics.checkNotNullParameter(data, "data");
            this.items = (List<T>) data;
            this.position = position;
        }

        public final List<T> getItems() {
            return items;
        }

        public final int getPosition() {
            return position;
        }
    }
}
