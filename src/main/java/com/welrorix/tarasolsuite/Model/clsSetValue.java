/*
 * Wraps a single string that Gson reads from and writes to the JSON key "Text".
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class clsSetValue
		implements Serializable {
	@SerializedName("Text")
	String string ;
}
