package com.welrorix.tarasolsuite.Tools;

import f.b.a.e.g_2;

import java.util.ArrayList;

public final class ListProcessor implements g_2 {
    public static final ListProcessor INSTANCE = new ListProcessor();

    private ListProcessor() {}

    @Override
    public final Object a(Object input) {
        ArrayList list = (ArrayList) input;
        CorrespondenceFormBuilder.processList(list);
        return list;
    }
}
