/*
 * Rx function that stores each incoming ArrayList in CorrespondenceFormBuilder.sharedPositions and
 * passes the same list on unchanged, through the shared INSTANCE.
 */
package com.welrorix.tarasolsuite.Tools;

import io.reactivex.rxjava3.functions.Function;

import java.util.ArrayList;

public final class ListProcessor implements Function {
    public static final ListProcessor INSTANCE = new ListProcessor();

    private ListProcessor() {}

    @Override
    public final Object apply(Object input) {
        // Any input that is not an ArrayList throws ClassCastException here.
        ArrayList list = (ArrayList) input;
        CorrespondenceFormBuilder.sharedPositions = list;
        return list;
    }
}
