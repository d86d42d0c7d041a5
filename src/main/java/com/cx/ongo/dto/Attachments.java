/*
 * Serializable holder of one attachment's strings; flags such as isCoverImage and isBannerImage
 * are text, not booleans, so callers compare strings.
 */
package com.cx.ongo.dto;

import java.io.Serializable;

public class Attachments implements Serializable {

	private static final long serialVersionUID = 1L;
	public String URL;
	public String Image_Name;
    public String isBannerImage;
    public String isCoverImage;
    public String mmType;
    public String albumName;
    
}
