/*
 * Holds a store list response: user details, a status and Stores_Jobs entries. Each entry
 * describes one store with its address parts, coordinates, image reference, product and offer
 * counts, plus Attachments and JobComments lists. Coordinates and counts are strings, so callers
 * must parse them before doing arithmetic or mapping.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class Stores implements Serializable {

    private static final long serialVersionUID = 1L;
    public UserDetails userdetails;
    public String status;
    public ArrayList<Stores_Jobs> jobs;

    public class Stores_Jobs implements Serializable {

        private static final long serialVersionUID = 1L;
        public String id;
        public String Name;
        public String ItemCode;
        public String createdById;
        public String createdByFullName;
        public String Description;
        public String productsCount;
        public String publicURL;
        public String offersCount;
        public String Street;
        public String City;
        public String State;
        public String Address;
        public String Latitude;
        public String Longitude;
        public String Image_URL;
        public String Image_Name;
        public ArrayList<Attachments> Attachments;
        public ArrayList<JobComments> jobComments;
    }
}
