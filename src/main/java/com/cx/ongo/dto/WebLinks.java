/*
 * Holds a web-link response: status, count and a display flag as strings, plus a list of
 * WeblinksArray entries that each pair a name with a URL.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class WebLinks implements Serializable {

    private static final long serialVersionUID = 1L;
    public String status;
    public String count;
    public String showFields;
    public ArrayList<WeblinksArray> weblinks;

    public class WeblinksArray implements Serializable {

        private static final long serialVersionUID = 1L;
        public String name;
        public String url;
    }

}
