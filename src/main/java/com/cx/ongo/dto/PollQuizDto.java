package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable holder of a status string and a list of PollQuizJobs, each describing one job
 * through string fields only.
 */
public class PollQuizDto implements Serializable {
	private static final long serialVersionUID = 1L;
	public String status;
	public ArrayList<PollQuizJobs> jobs;

	/**
	 * Non-static inner class; each instance is tied to, and serialized with, its PollQuizDto.
	 */
	public class PollQuizJobs implements Serializable {
		private static final long serialVersionUID = 1L;
		public String Category_Mall;
		public String jobTypeId;
		public String Description;
		public String createdById;
		public String jobTypeName;
		public String id;
		public String Name;
		public String createdByFullName;
		public String publicURL;
		public String PackageName;
		public String createdOn;
		public String ItemCode;
	}
}
