/*
 * Holds one route entry read by Gson. It has package-private strings for object type, UID, name,
 * code and Prefered, and no accessors.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;

public class clsRoute {

	@SerializedName("ObjectType")
	String ObjectType ;

	@SerializedName("UID")
	String UID ;
	
	@SerializedName("Name")
	String Name ;
	@SerializedName("Code")
	String Code ;
	@SerializedName("Prefered")
	String Prefered;
}
