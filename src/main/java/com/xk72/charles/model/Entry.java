/*
 * Interface for named entries with a string value, reset and disposal.
 */
package com.xk72.charles.model;

public interface Entry {

    public String getName();

    public String getValue();


    public void reset();


    public void dispose();


}
