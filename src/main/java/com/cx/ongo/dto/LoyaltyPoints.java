package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable summary of loyalty points, rating and QR code data, with a list of job instances
 * that each carry their own activity list.
 */
public class LoyaltyPoints implements Serializable {
	private static final long serialVersionUID = 1l;
	/**
	 * Point counts are strings; parse them before comparing or summing.
	 */
	public String loyaltyPoints;
	public String currentPoints;
	public String redeemPoints;
	public String count;
	public String averageRating;
	public String qrCode;
	public String qrCodeImagePath;
	/**
	 * Nesting runs from LoyaltyPoints to Jobinstances to LoyaltyActvities; both inner types are
	 * non-static, so each needs an enclosing LoyaltyPoints to be constructed.
	 */
	public ArrayList<Jobinstances> jobinstances;
	public String status;

	public class Jobinstances implements Serializable {
		private static final long serialVersionUID = 1l;
		public String jobId;
		public String jobName;
		public String fullname;
		public String name1;
		public String instanceid;
		public String userid;
		public ArrayList<LoyaltyActvities> actvities;
	}

	public class LoyaltyActvities implements Serializable {
		private static final long serialVersionUID = 1l;
		public String time;
		public String name;
		public String value;
		public String activityId;
	}

}
