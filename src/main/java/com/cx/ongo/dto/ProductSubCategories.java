package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable response holder with status, user details and a list of ProdSubCateJobs, each a
 * subcategory with icon fields.
 */
public class ProductSubCategories implements Serializable {
	private static final long serialVersionUID = 1l;
	public String status;
	public UserDetails userdetails;
	public ArrayList<ProdSubCateJobs> jobs;
	
	public class ProdSubCateJobs implements Serializable {
		private static final long serialVersionUID = 1l;
		public String id;
		public String Name;
		public String Description;
		public String ItemCode;
		/**
		 * MasterCategory is a plain string, with no object link to a parent category type.
		 */
		public String MasterCategory;
		public String Icon_URL;
		public String Icon_Name;
		public String SubCategoryType;
		public String createdById;
		public String createdByFullName;
		
	}
	
	
	
}
