/*
 * Serializable pair of name and description strings, both null until assigned.
 */
package com.cx.ongo.dto;

import java.io.Serializable;

public class CustomJobs implements Serializable{

	public static final long serialVersionUID = 1L;
	public String Name;
	public String Description;
	

}
