package com.cx.ongo.dto;

import java.io.Serializable;

/**
 * Serializable pair of strings: a subscription value and a category name.
 */
public class PostAdFieldsCateoryDto implements Serializable {
	private static final long serialVersionUID = 1l;
	public String subScription;
	public String CategoryName;

}
