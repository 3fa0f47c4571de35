/*
 * Serializable base whose toJson writes the instance as JSON through a default Gson instance.
 */
package com.talleno.propertycloud.base;

import com.google.gson.GsonBuilder;

import java.io.Serializable;

public class BaseModel implements Serializable {
    public String toJson() {
        return new GsonBuilder().create().toJson(this);
    }
}
