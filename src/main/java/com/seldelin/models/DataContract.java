/*
 * Maps between JSON objects and the public fields of a subclass by reflection. The constructor
 * copies each JSON key into the public field of the same name on the given class. toJsonString
 * writes every public field of that same class back out as one JSON object.
 */
package com.seldelin.models;

import java.lang.reflect.Field;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DataContract<T> {
    /**
     * The class given to the constructor, kept so that toJsonString lists the same field set the
     * constructor filled.
     */
    private Class TrueClass;
	/**
	 * 
	 * @param jsonObject
	 *            可用JSON结构填充属性值
	 */
	public DataContract(Class<?> cls,
			JSONObject jsonObject) {
        // A null object leaves every field at its default. Each key is matched case-sensitively to
        // a public field, inherited ones included. A key with no such field, a null value or a
        // failed conversion skips only that key, and the loop goes on to the next one.
        if (jsonObject != null) {
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    Object jObj = jsonObject.get(key);
                    if (jObj != null && jObj != JSONObject.NULL) {
                        Field field = cls.getField(key);
                        if (field != null) {
                            Class filedClass = field.getType();
                            // Only boxed types are matched here, and org.json's typed getters also
                            // convert strings, so "true" fills a Boolean and "42" fills an
                            // Integer. Primitive and other field types take the raw JSON value
                            // from the last branch.
                            if (filedClass == String.class) {
                                field.set(this, jsonObject.getString(key));
                            } else if (filedClass == (Boolean.class)) {
                                field.set(this, jsonObject.getBoolean(key));
                            } else if (filedClass == Long.class) {
                                field.set(this, jsonObject.getLong(key));
                            } else if (filedClass == Integer.class) {
                                field.set(this, jsonObject.getInt(key));
                            } else if (filedClass == Double.class) {
                                field.set(this, jsonObject.getDouble(key));
                            } else {
                                field.set(this, jsonObject.get(key));
                            }
                        }
                    }
                } catch (IllegalArgumentException e1) {
                } catch (SecurityException e1) {
                } catch (IllegalAccessException e) {
                } catch (NoSuchFieldException e) {
                } catch (JSONException e) {
                }
            }
        }
        // Fields are set while the superclass constructor runs, before the subclass's own field
        // initializers run. A subclass field with an initializer therefore ends up with the
        // initializer's value.
        this.TrueClass=cls;
	}

	public String toJsonString() {
		JSONStringer vehicle = new JSONStringer();
        try {
			vehicle.object();
            Field[] fs = TrueClass.getFields();
            for(Field field:fs){
                // Each public field is written as name and current value. The first exception
                // stops the writing and is swallowed.
                vehicle.key(field.getName()).value(TrueClass.getField(field.getName()).get(this));
            }
			vehicle.endObject();
		} catch (IllegalArgumentException | SecurityException
				| JSONException | IllegalAccessException | NoSuchFieldException e) {

		}
		return vehicle.toString();
	}
}
