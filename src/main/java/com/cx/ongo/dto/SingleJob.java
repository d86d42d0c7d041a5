/*
 * Holds one job-list response: status, display flags and a count as strings, with each job kept as
 * an untyped key-to-value map.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public class SingleJob implements Serializable {

    private static final long serialVersionUID = 1L;
    public String status;
    public String showFields;
    public String showStatuses;
    public String averageRating;
    public String showJTJobs;
    public String count;
    public ArrayList<HashMap<String, Object>> jobs;

}
