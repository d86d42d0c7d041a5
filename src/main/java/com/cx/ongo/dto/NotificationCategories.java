package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Serializable response holder with status, guest user fields, several show* settings, user
 * details and a list of Notification_Jobs.
 */
public class NotificationCategories implements Serializable {
	private static final long serialVersionUID = 1l;
    public String status;
    public String guestUserEmail;
    public String guestUserId;
    public String count;
    public String averageRating;
    /**
     * The show* switches are strings, so checks against them are text comparisons rather than
     * boolean tests.
     */
    public String showFields;
    public String showStatuses;
    public String showJTJobs;
    public String showInsights;
    public UserDetails userdetails;
    public ArrayList<Notification_Jobs> jobs;

    /**
     * Each job carries both Current_Job_Status and Current_Job_StatusId as strings; Next_Seq_Nos
     * is one string, not a list, and createdOn is text, not a date.
     */
    public class Notification_Jobs implements Serializable {
        private static final long serialVersionUID = 1l;
        public String id;
        public String Name;
        public String createdByFullName;
        public String Description;
        public String jobTypeId;
        public String ItemCode;
        public String jobTypeName;
        public String createdById;
        public String publicURL;
        public String PackageName;
        public String createdOn;
        public String Next_Seq_Nos;
        public String Current_Job_Status;
        public String Current_Job_StatusId;
    }

}
