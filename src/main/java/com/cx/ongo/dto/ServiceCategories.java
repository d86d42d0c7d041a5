/*
 * Holds a service-category response: the requesting user's details, a status string and a list of
 * ServiceCateJobs entries. Each entry is a plain public-field record whose values, including flags
 * such as IsSpecialService and isSubType, are all kept as strings, and each entry may carry its
 * own JobComments list.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class ServiceCategories implements Serializable {

    private static final long serialVersionUID = 1L;
    public UserDetails userdetails;
    public String status;
    public ArrayList<ServiceCateJobs> jobs;

    public class ServiceCateJobs implements Serializable {

        private static final long serialVersionUID = 1L;
        public String id;
        public String Name;
        public String ItemCode;
        public String createdById;
        public String createdByFullName;
        public String jobTypeId;
        public String jobTypeName;
        public String Description;
        public String IsSpecialService;
        public String publicURL;
        public String storeId;
        public String GroupName;
        public String Image_Name;
        public String Image_URL;
        public String isSubType;
        public ArrayList<JobComments> jobComments;

    }
}
