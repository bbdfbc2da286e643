/*
 * Pairs an operation name with an insertion-ordered map of named parameters. get returns the
 * default only when the name is absent, so a name stored with a null value yields null.
 */
package com.app.ffcs.model;

import java.util.LinkedHashMap;

public class WebEvent {

    private String op = "";
    private LinkedHashMap<String, Object> params;

    public WebEvent(final String op) {
        this.op = op;
        params = new LinkedHashMap<>();
    }

    public String getOp() {
        return op;
    }

    public void put(final String name, final Object value) {
        params.put(name, value);
    }

    public Object get(final String name, final Object dv) {
        if (params.containsKey(name)) {
            return params.get(name);
        }
        return dv;
    }

    public Object get(final String name) {
        return get(name, null);
    }
}
