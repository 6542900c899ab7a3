/*
 * Supplies client identification strings: a language, edition and product id held per instance,
 * and a platform id built from the device's SDK version.
 */
package com.fl.gamehelper.base.info.base;

import android.content.Context;
import android.os.Build;

public class ClientInfo {

    private String SoftLanguage = DefaultSoftLanguage;
    public String EditionID = "2.1.10.170919";

    /**
     * "KR" does not contain "CH", so indexOf returns -1 and the constant is "1254".
     */
    public static final String DefaultProductId = ("KR".indexOf("CH") != -1 ? "1151"
            : "1254");
    private String ProductId = DefaultProductId;
    public static final String DefaultSoftLanguage = "31";

    public ClientInfo(Context context) {

    }

    public String getSoftLanguage() {
        return SoftLanguage;
    }

    public void setSoftLanguage(String SoftLanguage) {
        this.SoftLanguage = SoftLanguage;
    }

    public String getPlatformID() {
        // Joins "1000" with whatever PhoneInfo.getSdkStr returns for Build.VERSION.SDK, the API
        // level in string form.
        return "1000" + PhoneInfo.getSdkStr(Build.VERSION.SDK);
    }

    public String getEditionID() {
        return EditionID;
    }

    public void setEditionID(String editionID) {
        EditionID = editionID;
    }

    public String getProductId() {
        // Falls back to DefaultProductId whenever the field is null.
        if (this.ProductId == null)
            this.ProductId = DefaultProductId;
        return ProductId;
    }

}
