/*
 * Holds an Arabic and an English caption read by Gson. getLocalizedCaption returns captionAr when
 * AppSettings.isArabic() is true and captionEn otherwise; either can be null if its key was
 * absent.
 */
package com.welrorix.tarasolsuite.Model;

import com.google.gson.annotations.SerializedName;
import com.welrorix.tarasolsuite.Utils.AppSettings;

import java.io.Serializable;

public class clsResource  implements Serializable{

	@SerializedName("captionAr")
	String captionAr;

	@SerializedName("captionEn")
	String captionEn;

	public String getLocalizedCaption(){
		if (AppSettings.isArabic()) {
			return captionAr ;
		}
		return captionEn;

	}
}
