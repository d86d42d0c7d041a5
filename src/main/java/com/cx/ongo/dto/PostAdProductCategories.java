package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable group: a name plus a list of GroupData entries, each a code and a title.
 */
public class PostAdProductCategories implements Serializable {

	private static final long serialVersionUID = 1L;
	public String GroupName;
	public ArrayList<GroupData> GroupData;


	public class GroupData implements Serializable {
		private static final long serialVersionUID = 1L;
		public String Code;
		public String Title;
		
	}
}
