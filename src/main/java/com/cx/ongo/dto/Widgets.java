/*
 * Describes one widget: visibility, names, type and highlight as strings, two boolean switches for
 * user additions and reviews, and a list of subCategories that each give a name, item code and id.
 */
package com.cx.ongo.dto;

import java.io.Serializable;
import java.util.ArrayList;

public class Widgets implements Serializable {

    private static final long serialVersionUID = 1L;
    public String Visibility;
    public String Name;
    public String Display_Name;
    public boolean enabledUserAddition;
    public boolean enabledReviews;
    public String Highlighted;
    public String Widget_Type;
    public ArrayList<subCategories> subCategories;


    public class subCategories implements Serializable {

        private static final long serialVersionUID = 1L;
        public String name;
        public String itemCode;
        public String id;
    }

}
