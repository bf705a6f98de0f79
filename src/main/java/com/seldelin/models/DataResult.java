/*
 * Holds an error text, message and success flag read from JSON keys of the same names.
 */
package com.seldelin.models;

import org.json.JSONObject;

public class DataResult extends DataContract {
    public String ErrorMessage;
    public String Message;
    public Boolean IsSuccessful;

    public <T> DataResult(Class<?> cls,
                         JSONObject jsonObject) {
        super(cls, jsonObject);
    }


    public DataResult(JSONObject jsonObject) {
        super(DataResult.class, jsonObject);
    }

}
