package com.cx.ongo.dto;

import java.util.HashMap;
import java.util.List;

/** The cart lines of an order, serialised by Gson into the placeOrder post. */
public class CartArrays {

    public List<HashMap<String, String>> list;

    public void setList(List<HashMap<String, String>> list) {
        this.list = list;
    }
}
