package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable response holder with status, user details and a list of ProductDTOjobs holding
 * product strings.
 */
public class ProductDto implements Serializable {
	private static final long serialVersionUID = 1l;
	public String status;
	public UserDetails userdetails;
	public ArrayList<ProductDTOjobs> jobs;
	
	/**
	 * ProductDTOjobs has the same product fields as FinalProducts.Final_Jobs minus comments,
	 * discounts, fav, attachments, cartNum and selectedQuantity; the two are separate types with
	 * no conversion between them here.
	 */
	public class ProductDTOjobs implements Serializable {
		private static final long serialVersionUID = 1l;
		public String id;
		public String P3rdCategory;
		public String Name;
		public String Description;
		public String ItemCode;
		public String Quantity;
		public String createdById;
		public String Image_URL;
		public String Image_Name;
		public String MRP;
		public String createdByFullName;
		public String Units;
		public String storeId;
		public String CategoryType;
		public String publicURL;		
		public String SubCategoryType;

		
	}
	
	
	
	
	
	
}
