/*
 * Holder pairing a string name with a Serializable value; only getters are provided, and the
 * no-argument constructor leaves both fields null.
 */
package com.xk72.charles.model;

import java.io.Serializable;

/**
 * A name and an associated serializable value.
 */
public final class NameValuePair {

    private String name;
    private Serializable value;


    public NameValuePair() {
    }
    
    public NameValuePair(final String name, final Serializable value) {
        this.name = name;
        this.value = value;
    }


    public final String getName() {
        return name;
    }


    public final Serializable getValue() {
        return value;
    }


}
