package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

 /**
  * Serializable response holder whose jobs are untyped string-keyed maps, plus three inner types
  * for sub-jobs, next statuses and sub-form types.
  */
 public class MyServices implements Serializable {
	public static final long serialVersionUID = 1L;
	public  UserDetails userdetails;
	/**
	 * Java serialization of this object succeeds only if every value stored in these maps is
	 * itself Serializable; otherwise writeObject throws NotSerializableException.
	 */
	public  ArrayList<HashMap<String, Object>> jobs;
	public  String status;

	public class CreatedSubJobs implements Serializable {
		private static final long serialVersionUID = 1L;
		public  String CreatedDate;
		public  String Type;
		public String Status;
		public String Id;
		public String Title;

	}

	public class NextStatuses implements Serializable {
		private static final long serialVersionUID = 1L;
		public  String Status_Id;
		public  String Status_Name;
		public  String SeqNo;
		/**
		 * Each NextStatuses holds its own list of SubFormTypes; SeqNo is a string, so ordering by
		 * it needs parsing.
		 */
		public  ArrayList<SubFormTypes> Sub_Jobtype_Forms;

	}

	public class SubFormTypes implements Serializable {
		private static final long serialVersionUID = 1L;
		public  String Form_Id;
		public  String Form_Name;

	}
}
