package com.cx.ongo.dto;

import java.util.HashMap;
import java.util.List;

/** The fields of a posted service or custom-tab entry, serialised by Gson into the post. */
public class ServiceArrays {

    public List<HashMap<String, Object>> list;

    public void setList(List<HashMap<String, Object>> list) {
        this.list = list;
    }
}
