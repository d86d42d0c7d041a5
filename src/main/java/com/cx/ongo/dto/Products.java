package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The Class Products.
 */
public class Products implements Serializable {
	
	/** The Constant serialVersionUID. */
	public static final long serialVersionUID = 1l;
	
	/** The status. */
	public String status;
    
    /** The total num records. */
    public double totalNumRecords;
    
    /** The count. */
    public double count;
    
    /** The userdetails. */
    public UserDetails userdetails;
    
    /** The widget jobs. */
    public HashMap<String,ArrayList<HashMap<String,Object>>> widgetJobs;
    
    /** The jobs. */
    public ArrayList<HashMap<String,Object>> jobs;
    
    /**
     * Typed widgets sit next to the untyped widgetJobs map.
     */
    public ArrayList<Widgets> widgets;
    

}
