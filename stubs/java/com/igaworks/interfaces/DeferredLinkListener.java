// Stand-in for the IGAWorks SDK's listener of a deferred deep link (outside this tree).
package com.igaworks.interfaces;

public interface DeferredLinkListener {
    void onReceiveDeeplink(String deeplinkUrl);
}
