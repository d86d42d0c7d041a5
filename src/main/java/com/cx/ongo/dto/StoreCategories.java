/*
 * Holds a store-category response: user details, a status, a list of StoreCate_Jobs entries and
 * the Widgets attached to the response. Each entry carries identifying strings, a public URL and
 * its Attachments.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class StoreCategories implements Serializable {

    private static final long serialVersionUID = 1L;
    public UserDetails userdetails;
    public String status;
    public ArrayList<StoreCate_Jobs> jobs;
    public ArrayList<Widgets> widgets;

    public class StoreCate_Jobs implements Serializable {

        private static final long serialVersionUID = 1L;
        public String id;
        public String Name;
        public String ItemCode;
        public String createdById;
        public String createdByFullName;
        public String publicURL;
        public ArrayList<Attachments> Attachments;
    }
}
