// Stand-in for the IGAWorks LiveOps listener of the popup resources' download (outside this tree).
package com.igaworks.liveops.livepopup;

public interface LiveOpsPopupResourceEventListener {
    /** newData: whether new popup resources came. */
    void onReceiveResource(boolean newData);
}
