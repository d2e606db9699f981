/*
 * Holds one ad request: a name, a parameter table and a callback, set once by the constructor and
 * read back through getters. Only the callback field is final.
 */
package com.draviza.sdk.model;

import com.draviza.sdk.network.AdCallback;

import java.util.Hashtable;

public class AdRequest {

    private String name;

    private Hashtable params;

    private final AdCallback callback;

    public AdRequest(String name, Hashtable<String, Object> params, AdCallback callback) {
        this.name = name;
        this.params = params;
        this.callback = callback;
    }

    public String getName() {
        return name;
    }

    public Hashtable<String, Object> getParams() {
        return params;
    }

    public AdCallback getCallback() {
        return callback;
    }

}
