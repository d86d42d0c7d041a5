package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable wrapper around a list of LoyaltyCard_Job entries, each holding one card's QR data
 * and point values as strings.
 */
public class LoyaltyCard implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The field shares the class name, so in expressions LoyaltyCard here means this list, while
	 * in type positions it means the class.
	 */
	public ArrayList<LoyaltyCard_Job> LoyaltyCard;

	/**
	 * Inner and non-static, so each entry needs an enclosing LoyaltyCard to be created.
	 */
	public class LoyaltyCard_Job implements Serializable {
		private static final long serialVersionUID = 1L;
		public String QR_Code;
		public String Customer_Email;
		public String Account_Number;
		public String QR_Code_Path;
		public String Store_Current_Points;
		public String StoreOnGo_Current_Points;
		public String Store_Total_Points;
		public String StoreOnGo_Reedemption_Points;
		public String Store_Reedemption_Points;
		public String StoreOnGo_Total_Points;
	}
	
}
