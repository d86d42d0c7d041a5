package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable model of an ad: top-level strings, a list of Owners with addresses and location,
 * settings, one address, calendar ranges, one OTP record and a list of products. Each product
 * nests pricing entries, media items, a condition and a category. All nested types are non-static
 * inner classes, so building any of them needs an enclosing instance. Serializing one also writes
 * its enclosing objects up to the PostAdDTO.
 */
public class PostAdDTO implements Serializable {
	private static final long serialVersionUID = 1L;
	public String Id;
	public String Title;
	public String Description;
	public String History;
	public String Business;
	/**
	 * Flags such as IsInsuredByOwner and IsLogisticsShared, and amounts such as InsuranceCost and
	 * SecurityDeposit, are strings that callers parse or compare as text.
	 */
	public String IsInsuredByOwner;
	public String InsuranceCost;
	public String IsLogisticsShared;
	public String LogisticsCost;
	public String SecurityDeposit;
	public String Status;
	public String CreatedDate;
	/**
	 * This top-level Pricing is a single string, distinct from the Pricing list type nested in
	 * PostProducts.
	 */
	public String Pricing;

	/**
	 * Owners is both the field name and the inner type name; in this declaration the element type
	 * resolves to the inner class.
	 */
	public ArrayList<Owners> Owners;

	public ArrayList<AdSettings> AdSettings;
	public AdAddress AdAddress;
	public ArrayList<AdCalendars> AdCalendars;
	public AdOtp AdOtp;
	public ArrayList<PostProducts> Products;

	public class Owners implements Serializable {
		private static final long serialVersionUID = 1L;
		public String DateOfBirth;
		public String IsPrimary;
		public String MiddleName;
		public String IsBusiness;
		public String LastName;
		public String AddressType;
		public Location Location;
		public String Role;
		public ArrayList<Addresses> Addresses;

		/**
		 * Owners.Addresses has the same six fields as AdAddress but is a separate type, so values
		 * must be copied field by field between them.
		 */
		public class Addresses implements Serializable {
			private static final long serialVersionUID = 1L;
			public String City;
			public String ContactNumber;
			public String State;
			public String AddressLine2;
			public String Postcode;
			public String AddressLine1;

		}

		public class Location implements Serializable {
			private static final long serialVersionUID = 1L;
			public String Longitude;
			public String Latitude;

		}

	}

	/**
	 * Each AdSettings pairs a Value string with a ProductCategorySpecification code and title.
	 */
	public class AdSettings implements Serializable {
		private static final long serialVersionUID = 1L;
		public String Value;
		public ProductCategorySpecification ProductCategorySpecification;
		public String Id;

		public class ProductCategorySpecification implements Serializable {
			private static final long serialVersionUID = 1L;
			public String Code;
			public String Title;

		}

	}

	public class AdAddress implements Serializable {
		private static final long serialVersionUID = 1L;
		public String City;
		public String ContactNumber;
		public String State;
		public String AddressLine2;
		public String Postcode;
		public String AddressLine1;

	}

	/**
	 * Calendar dates and RentalValuePerDay are strings; any range or price check needs parsing
	 * first.
	 */
	public class AdCalendars implements Serializable {
		private static final long serialVersionUID = 1L;
		public String DateFrom;
		public String IsOpenCalendar;
		public String DateTo;
		public String IsBlocked;
		public String RentalValuePerDay;

	}

	/**
	 * OTP status and dates are kept as strings, with no parsing or expiry check in this class.
	 */
	public class AdOtp implements Serializable {
		private static final long serialVersionUID = 1L;
		public String OtpStatus;
		public String GeneratedDate;
		public String ExpiryDate;
		public String ConsumedDate;
		public String Code;

	}

	/**
	 * Inside PostProducts, the field Pricing is a list of the inner Pricing type, each entry
	 * holding a unit code, unit title and price string.
	 */
	public class PostProducts implements Serializable {
		private static final long serialVersionUID = 1L;
		public ProductCondition ProductCondition;
		public String ItemDetails;
		public ArrayList<Pricing> Pricing;
		public String YearOfPurchase;
		public String Quantity;
		public String MonthOfPurchase;
		public String Description;
		public String Title;
		public String PriceWhenPurchased;
		public ProductCategory ProductCategory;
		public ArrayList<ItemMedia> ItemMedia;
		public String Id;

		public class Pricing implements Serializable {
			private static final long serialVersionUID = 1L;
			public String UnitCode;
			public String UnitTitle;
			public String Price;

		}

		/**
		 * ItemMedia keeps both Filepath and FileAbsolutePath plus IsThumbNail and IsCoverImage
		 * flags, all as strings.
		 */
		public class ItemMedia implements Serializable {
			private static final long serialVersionUID = 1L;
			public String IsThumbNail;
			public String Filepath;
			public String Size;
			public String IsCoverImage;
			public String FileName;
			public String AdItemId;
			public String FileAbsolutePath;

		}

		public class ProductCondition implements Serializable {
			private static final long serialVersionUID = 1L;
			public String Code;
			public String Title;

		}

		public class ProductCategory implements Serializable {
			private static final long serialVersionUID = 1L;
			public String Code;

		}

	}
}
