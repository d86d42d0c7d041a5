/*
 * Serializable response holder: a status string, user details and a list of Final_Jobs, each
 * carrying a product's strings plus nested comment and attachment lists.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class FinalProducts implements Serializable {
	private static final long serialVersionUID = 1l;
	public String status;
	public UserDetails userdetails;
	public ArrayList<Final_Jobs> jobs;
	
	/**
	 * Final_Jobs is a non-static inner class, so each instance holds a reference to its
	 * FinalProducts, and serializing one also writes that outer object.
	 */
	public class Final_Jobs implements Serializable {
		private static final long serialVersionUID = 1l;
		public String id;
		public String P3rdCategory;
		public String Name;
		public String Description;
		public String ItemCode;
		public ArrayList<JobComments> jobComments;
		/**
		 * Discounts are two separate string lists; this class does not keep their lengths equal.
		 */
		public ArrayList<String> DiscountType;
		public ArrayList<String> DiscountValue;
		public String Quantity;
		public String createdById;
		public String Image_URL;
		public String Image_Name;
		/**
		 * MRP, Quantity and selectedQuantity are strings, so any arithmetic needs parsing first.
		 */
		public String MRP;
		public String createdByFullName;
		public String Units;
		public String storeId;
		public String fav;
		public String CategoryType;
		public ArrayList<Attachments> Attachments;
		public String cartNum;
		public String SubCategoryType;
		public String selectedQuantity;
		public String publicURL;
		
	}
	
	
	
}
