package com.cx.ongo.dto;

import java.io.Serializable;

/**
 * Serializable record of one comment on a job; rating, time and disabled are kept as strings and
 * need parsing or text comparison before use.
 */
public class JobComments implements Serializable{
	private static final long serialVersionUID = 1l;
	public String Job_Id;
	public String Job_Name;
	public String comment;
	public String postedBy_Id;
	public String postedBy_Name;
	public String commentId;
	public String time;
	public String rating;
	public String logo;
	public String disabled;
	
}
