package net.zalvovan.m.network.data;

/**
 * User data.
 * <p/>
 */
public class User {

	/**
     * user token
     */
	public long token;

	/**
	 * Zalvovan unified ID
	 */
	public long accountSeq;

	/**
	 * user phone number
	 */
	public String userPhoneNumber;

	/**
	 * Billing Account
	 */
	public String billingAccount;

	/**
	 * Generates a User object.
	 */
	public User(long token) {
		this.token = token;
		// The account sequence is set to 0 explicitly; phone number and billing account stay null
		// until their setters are called.
		this.accountSeq = 0L;
	}

	/**
	 * Generate User object with User object.
	 */
	public User(User user) {
		// Only token and accountSeq are copied. The copy's phone number and billing account start
		// out null whatever the source held. A null user throws NullPointerException.
		this.token = user.token;
		this.accountSeq = user.accountSeq;
	}

	/**
	 * Generate User object with user token and unified ID.
	 *
	 * @param token user token
	 * @param acctountSeq Zalvovan unified ID
	 */
	public User(long token, long acctountSeq) {
		this.token = token;
		this.accountSeq = acctountSeq;
	}

	/**
	 * Generate a User object with the user token, unified ID, and member's mobile phone number.
	 *
	 * @param token user token
	 * @param acctountSeq Zalvovan unified ID
	 * @param userPhoneNumber Member's mobile phone number
	 */
	public User(long token, long acctountSeq, String userPhoneNumber) {
		this.token = token;
		this.accountSeq = acctountSeq;
		this.userPhoneNumber = userPhoneNumber;
	}

	/**
	 * Generate a User object with user token, unified ID, and Billing account and member's mobile phone number.
	 *
	 * @param token user token
	 * @param acctountSeq Zalvovan unified ID
	 * @param billingAccount Billing Account
	 * @param userPhoneNumber Member's mobile phone number
	 */
	public User(long token, long acctountSeq, String billingAccount, String userPhoneNumber) {
		this.token = token;
		this.accountSeq = acctountSeq;
		this.billingAccount = billingAccount;
		this.userPhoneNumber = userPhoneNumber;
	}

	/**
	 * Set a Billing Account of User object
	 */
	public void setBillingAccount(String billingAccount) {
		// Overwrites any value given to a constructor; null is stored as given.
		this.billingAccount = billingAccount;
	}

	/**
	 * Set the user's mobile phone number to the User object.
	 */
	public void setUserPhoneNumber(String userPhoneNumber) {
		this.userPhoneNumber = userPhoneNumber;
	}
}
