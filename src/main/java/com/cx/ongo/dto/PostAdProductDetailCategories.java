package com.cx.ongo.dto;

import java.io.Serializable;

/**
 * Serializable record of three strings: code, category and title.
 */
public class PostAdProductDetailCategories implements Serializable{
	private static final long serialVersionUID = 1L;
	public String Code;
	public String Category;
	public String Title;

}
