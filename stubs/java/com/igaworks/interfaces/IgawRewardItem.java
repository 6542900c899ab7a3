// Stand-in for the IGAWorks SDK's reward item type (outside this tree): a reward the user earned,
// which the app gives and then reports as given.
package com.igaworks.interfaces;

public interface IgawRewardItem {
    String getItemName();

    int getQuantity();

    /** The reward's transaction id. */
    String getRTID();

    /** Tells the reward server the app gave the reward. */
    void didGiveRewardItem();
}
