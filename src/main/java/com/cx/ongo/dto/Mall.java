package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable response holder for the orgs list of MallJob entries with a count, guest user
 * fields and a PlushDetails block of strings. gallery and hrsOfOperation are further value types
 * declared beside them. Every nested type is a non-static inner class, so building one needs an
 * enclosing instance, and serializing it also writes that instance.
 */
public class Mall implements Serializable {
    private static final long serialVersionUID = 1l;
    public String status;
    public String guestUserEmail;
    public String guestUserId;
    /**
     * count is a boxed Double, so it stays null when unset, and unboxing it then throws
     * NullPointerException.
     */
    public Double count;
    public ArrayList<MallJob> orgs;
    public PlushDetails plushDetails;

    /**
     * PlushDetails is serialized together with its Mall, so every string in it is part of any
     * serialized Mall.
     */
    public class PlushDetails implements Serializable {
        private static final long serialVersionUID = 1l;
        public String Authorization;
        public String plush_pwd;
        public String plush_master_secret;
        public String plush_email;
        public String plush_secret;
        public String plush_key;
    }

    /**
     * Coordinates, rating and the three counts are strings that need parsing for numeric use;
     * flags such as isRegistered or isFavorate are compared as text.
     */
    public class MallJob implements Serializable {
        private static final long serialVersionUID = 1l;
        public String id;
        public String name;
        public String productsCount;
        public String storesCount;
        public String offersCount;
        public String longitude;
        public String rating;
        public String Twitterinfo;
        public String category;
        public String reference;
        public String logo;
        public String website;
        public String email;
        public String description;
        public String Cover_Image;
        public String FacebookPageLink;
        public String Facebookinfo;
        public String isRegistered;
        public String isRecent;
        public String languageCode;
        public String LinkedIninfo;
        public String promotionURL;
        public String isFavorate;
        public String locality;
        public String fpId;
        public String icon;
        public String formatted_address;
        public String latitude;
        public String mobile;
        public String publicURL;
        public String currencyType;
        public String mainCategory;
        public String defaultStoreId;
        public String languageName;

        /**
         * Country lives inside Address, which lives inside MallJob; a Country can only be created
         * through an Address, which needs a MallJob and a Mall, and serializing it writes that
         * whole chain.
         */
        public class Address implements Serializable {
            private static final long serialVersionUID = 1l;
            public String zipcode;
            public Country country;
            public String street;
            public String city;
            public String location;
            public String state;

            public class Country implements Serializable {
                private static final long serialVersionUID = 1l;
                public String code;
                public String name;
                public String id;
            }
        }
    }

    /**
     * gallery and hrsOfOperation use lower-case type names; hours are kept as day, start and end
     * strings.
     */
    public class gallery implements Serializable {
        private static final long serialVersionUID = 1l;
        public String name;
        public String URL;

    }

    public class hrsOfOperation implements Serializable {
        private static final long serialVersionUID = 1l;
        public String day;
        public String startTime;
        public String endTime;

    }

}
