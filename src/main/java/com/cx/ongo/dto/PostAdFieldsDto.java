package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable description of a form template: code, title, template data and a list of Fields,
 * each with name, type, title, placeholder, default and selectable Values.
 */
public class PostAdFieldsDto implements Serializable {
	private static final long serialVersionUID = 1l;
	public String Code;
	public String Title;
	public ArrayList<Fields> Fields;
	public String TemplateData;

	public class Fields implements Serializable {
		private static final long serialVersionUID = 1l;
		public String FieldName;
		public String FieldType;
		public String FieldTitle;
		public ArrayList<Values> Values;
        public String PlaceHolderValue;
        public String Default;
		/**
		 * Values.Selected is a string, not a boolean, so selection is tested by comparing text.
		 */
		public class Values implements Serializable {
			private static final long serialVersionUID = 1l;
			public String Selected;
			public String Name;
			public String Value;

		}

	}
}
