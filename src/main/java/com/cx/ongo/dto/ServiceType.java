/*
 * Holds a service-type response: user details, a status and a list of ServiceJobs, each naming a
 * mall and carrying an ArrayList of Fields that describe form inputs. Fields keeps every setting,
 * even mandatory and multiselect, as a string, while allowedValuesResults holds arbitrary keyed
 * values as Object. Both nested classes are inner rather than static, so creating one needs an
 * enclosing ServiceType instance.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ServiceType implements Serializable {

    public static final long serialVersionUID = 1L;
    public UserDetails userdetails;
    public String status;
    public List<ServiceJobs> orgs;

    public class ServiceJobs implements Serializable {

        public static final long serialVersionUID = 1L;
        public String icon;
        public String id;
        public String mallName;
        public String mallId;
        public String type;
        public ArrayList<Fields> Fields;

    }

    public class Fields implements Serializable {

        public static final long serialVersionUID = 1L;
        public String id;
        public String name;
        public String type;
        public String groupName;
        public String mandatory;
        public String allowedValues;
        public String mask;
        public String addMore;
        public String dependentFields;
        public String propgateValueToSubFormFields;
        public String multiselect;
        public String incrementalSearch;
        public HashMap<String, Object> allowedValuesResults;

    }

}
