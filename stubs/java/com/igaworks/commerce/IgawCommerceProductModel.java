// Stand-in for IGAWorks commerce's product of a purchase (outside this tree); it reads as
// "id/name price x quantity currency [category]".
package com.igaworks.commerce;

import java.util.Map;

public class IgawCommerceProductModel {
    private final String text;

    private IgawCommerceProductModel(String text) {
        this.text = text;
    }

    /** attributes: extra product attributes, or null. */
    public static IgawCommerceProductModel create(String productId, String productName, double price, double discount,
                                                  int quantity, IgawCommerce.Currency currency,
                                                  IgawCommerceProductCategoryModel category, Map<String, String> attributes) {
        return new IgawCommerceProductModel(productId + "/" + productName + " " + price + (discount == 0 ? "" : " less " + discount) + " x " + quantity
                + " " + currency + " [" + category + "]" + (attributes == null ? "" : " " + attributes));
    }

    @Override
    public String toString() {
        return text;
    }
}
