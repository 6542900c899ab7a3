// Stand-in for the IGAWorks SDK's common-framework factory (outside this tree).
package com.igaworks.impl;

public class CommonFrameworkFactory {
    private static CommonFrameworkImpl framework;

    public static synchronized CommonFrameworkImpl getCommonFramework() {
        if (framework == null) {
            framework = new CommonFrameworkImpl();
        }
        return framework;
    }
}
