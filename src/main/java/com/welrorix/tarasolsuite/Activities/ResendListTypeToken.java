/*
 * Generic type for Gson when ResendSelectionListener parses the cached address list.
 */
package com.welrorix.tarasolsuite.Activities;

import com.google.gson.reflect.TypeToken;
import com.welrorix.tarasolsuite.Model.clsAddressToList;

class ResendListTypeToken extends TypeToken<clsAddressToList> {
    ResendListTypeToken() {
        super();
    }
}
