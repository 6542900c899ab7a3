// Stand-in for IGAWorks commerce's constants (outside this tree).
package com.igaworks.commerce;

public class IgawCommerce {
    public enum Currency {
        KR_KRW
    }

    public enum IgawPaymentMethod {
        MobilePayment
    }
}
