package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable response holder with status, user details and a list of ProdCateJobs, each carrying
 * name, image and attachment data.
 */
public class ProductCategories implements Serializable {
	private static final long serialVersionUID = 1l;
	public String status;
	public UserDetails userdetails;
	public ArrayList<ProdCateJobs> jobs;
	
	public class ProdCateJobs implements Serializable {
		private static final long serialVersionUID = 1l;
		public String id;
		public String isDefault;
		public String Name;
		public String Description;
		public String ItemCode;
		public String createdById;
		public String Image_URL;
		public String Image_Name;
		public String publicURL;
		public String storeId;
		public String createdByFullName;
		public String Current_Job_Status;
		/**
		 * isDefault, tobeShowed and Current_Job_Status are strings, so any filtering on them
		 * compares text.
		 */
		public String tobeShowed;
		public ArrayList<Attachments> Attachments;


	}
	
	
	
}
