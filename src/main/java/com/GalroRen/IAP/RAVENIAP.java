/*
 * Forwards the four billing calls to the shared BpZalvovanS_Billing instance and reshapes their
 * parameter lists. Both init variants pass on the user numbers, the market type, the three URLs
 * and the key, and the Seq variant also passes gameUserID. Purchases pass through unchanged.
 */
package com.GalroRen.IAP;

import com.GalroRen.Zalvovan.BpZalvovanS_Billing;

/**
 * The Zalvovan (raven) billing for BpInApp: the work is BpZalvovanS_Billing's. registerURL,
 * verifyURL and userURL are its regist, verify and consume URLs, and saltKey its encryption key.
 */
public class RAVENIAP {
	public void Init_UserTypeIdx(int userIdx, int userNum, int marketType, String gameUserID, String gameCode, String gameVersion, String registerURL, String verifyURL, String userURL, String saltKey)
	{
		BpZalvovanS_Billing.GetInstance().Billing_Init_UserTypeIdx(userIdx, userNum, marketType, registerURL, verifyURL, userURL, saltKey);
	}

	/**
	 * Passes the item name, item key and gift flag straight through for the Idx kind of user.
	 */
	public void Purchase_UserTypeIdx(String itemName, String itemKey, boolean giftFlag)
	{
		BpZalvovanS_Billing.GetInstance().Billing_Purchase_UserTypeIdx(itemName, itemKey, giftFlag);
	}

	public void Init_UserTypeSeq(int userSeq, int marketType, String gameUserID, String gameCode, String gameVersion, String registerURL, String verifyURL, String userURL, String saltKey)
	{
		BpZalvovanS_Billing.GetInstance().Billing_Init_UserTypeSeq(userSeq, marketType, gameUserID, registerURL, verifyURL, userURL, saltKey);
	}

	/**
	 * A Seq purchase names a recipient by game user id instead of taking a gift flag.
	 */
	public void Purchase_UserTypeSeq(String itemName, String recipientGameUserID)
	{
		BpZalvovanS_Billing.GetInstance().Billing_Purchase_UserTypeSeq(itemName, recipientGameUserID);
	}
}
