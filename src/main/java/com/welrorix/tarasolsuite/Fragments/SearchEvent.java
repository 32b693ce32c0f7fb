/*
 * Closed set of search events: the private constructor leaves only the nested QueryChanged, which
 * carries a non-null query string, and PageChanged, which carries a page number.
 */
package com.welrorix.tarasolsuite.Fragments;

import kotlin.jvm.internal.Intrinsics;

abstract class SearchEvent {
    private SearchEvent() {
    }

    public static final class QueryChanged extends SearchEvent {
        private final String query;

        public QueryChanged(String query) {
            super();
            Intrinsics.checkNotNullParameter(query, "query");
            this.query = query;
        }

        public final String getQuery() {
            return query;
        }
    }

    public static final class PageChanged extends SearchEvent {
        private final int page;

        public PageChanged(int page) {
            super();
            this.page = page;
        }

        public final int getPage() {
            return page;
        }
    }
}
