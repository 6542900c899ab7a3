// Stand-in for the IGAWorks SDK's reward listener type (outside this tree): hears the rewards the
// user earned and the server's answer once the app reports one as given.
package com.igaworks.interfaces;

public interface IgawRewardItemEventListener {
    void onGetRewardInfo(boolean result, String message, IgawRewardItem[] rewardItems);

    void onDidGiveRewardItemResult(boolean result, String message, int resultCode, String rewardKey);
}
