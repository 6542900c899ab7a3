package com.igaworks.adpopcorn.cores.common;

/**
 * The offerwall's texts. rewardFormat takes one string (amount and currency), participantFormat
 * one integer.
 */
public class CommonResources {
	public String overlayMessage = "Not available";
	public String rewardFormat = "Reward %s";
	public String pointsPrefix = "Up to ";
	public String pointsSuffix = "";
	public String participatedLabel = "Joined";
	public String participateLabel = "Join";
	public String defaultActionLabel = "Get";
	public String statusLabel = "My progress";
	public String amountTitle = "Spent";
	public String countTitle = "Steps";
	public String primaryCaption = "Purchase rewards";
	public String secondaryCaption = "Bonus rewards";
	public String participantFormat = "%d joined";
	public String participantLabel = "so far";
	public String warningMessage = "Rewards are paid once per account.";
	public String stepLabel1 = "Step 1";
	public String stepLabel2 = "Step 2";
	public String stepLabel3 = "Step 3";
	public String stepLabel4 = "Step 4";
	public String stepLabel5 = "Step 5";
	public String stepLabel6 = "Step 6";
}
