/*
 * Generic type for Gson when ForwardSelectionListener parses the cached forward list.
 */
package com.welrorix.tarasolsuite.Activities;

import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.Model.clsForward;

import java.util.ArrayList;

class ForwardListTypeToken extends TypeToken<ArrayList<clsForward>> {
    ForwardListTypeToken() {
        super();
    }
}
