// Stand-in for IGAWorks adbrix (event analytics, not rebuilt): records the events through
// IgawCommon.report.
package com.igaworks.adbrix;

import android.content.Context;

import com.igaworks.IgawCommon;
import com.igaworks.commerce.IgawCommerce;
import com.igaworks.commerce.IgawCommerceProductModel;

public class IgawAdbrix {

    public static void firstTimeExperience(String name) {
        IgawCommon.report("firstTimeExperience " + name);
    }

    public static void retention(String name) {
        IgawCommon.report("retention " + name);
    }

    public static void purchase(Context context, String orderId, IgawCommerceProductModel product,
                                IgawCommerce.IgawPaymentMethod method) {
        IgawCommon.report("purchase " + orderId + " " + product + " " + method);
    }
}
