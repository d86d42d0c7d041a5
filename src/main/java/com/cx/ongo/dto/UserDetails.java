/*
 * Identifies a user by id, full name, email and website, all held as strings.
 */
package com.cx.ongo.dto;

import java.io.Serializable;

public class UserDetails implements Serializable {

    private static final long serialVersionUID = 1L;
    public String id;
    public String fullname;
    public String email;
    public String website;
}
