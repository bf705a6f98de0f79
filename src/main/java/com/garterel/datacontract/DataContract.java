/*
 * Base for JSON-mapped data objects. The constructor walks every key of the given JSON object,
 * finds the public field of the same name on the passed class, converts the value by the field's
 * type and sets it. It recurses into nested contracts, lists, Chanel and HomePageChanel. It also
 * records that class, so toJsonString can walk the same public fields back out into a JSON string.
 */
package com.garterel.datacontract;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DataContract<T>{
	/**
	 * Class whose public fields are read and written; it is set only at the end of the
	 * constructor.
	 */
	private Class TrueClass;

	public DataContract(Class<?> classType,JSONObject json) {
		if(json!=null){
			Iterator<String> keys=json.keys();
			while(keys.hasNext()){
				String key=keys.next();
				try {
					if(json.isNull(key))continue;
					
					// getField sees public fields, including inherited ones, so Banner's fields
					// map for each subclass. A key with no such field, such as "__type", throws
					// NoSuchFieldException and is skipped.
					Field f = classType.getField(key);
					if(f ==null)continue;
					
					Class FieldType= f.getType();
					// Fields are set during super(), before the subclass's field initializers run,
					// so an initializer on a mapped field would replace the parsed value.
					if(FieldType==String.class){
						f.set(this, json.getString(key));
					}else if(FieldType==Boolean.class){
						f.set(this, json.getBoolean(key));
					}else if(FieldType==Long.class){
						f.set(this, json.getLong(key));
					}else if(FieldType==Integer.class){
						f.set(this, json.getInt(key));
					}else if(FieldType==Double.class){
						f.set(this, json.getDouble(key));
					}else if(FieldType.getSuperclass()==DataContract.class){
						JSONObject innerJson = json.getJSONObject(key);
						Constructor<?> constructor=FieldType.getConstructor(JSONObject.class);
						Object obj = constructor.newInstance(innerJson);
						f.set(this, obj);
					}else if(FieldType== ArrayList.class){
						Type genericFieldType = f.getGenericType();
						Class<?> typeArguments= (Class<?>) ((ParameterizedType)genericFieldType).getActualTypeArguments()[0];
						JSONArray jsonArray= json.getJSONArray(key);
						ArrayList<Object> innerList = new ArrayList<Object>();
						if(typeArguments==String.class){
							for(int i=0;i<jsonArray.length();i++){
								String item = jsonArray.getString(i);
								if(item!=null)
									innerList.add(item);
							}
						}else if(typeArguments==Integer.class){
							for(int i=0;i<jsonArray.length();i++){
								int item = jsonArray.getInt(i);
								innerList.add(item);
							}
						}
						else{
							for(int i=0;i<jsonArray.length();i++){
								JSONObject innerItemJson = jsonArray.getJSONObject(i);
								if(innerItemJson!=null){
								Constructor<?> constructor=typeArguments.getConstructor(JSONObject.class);
								Object innerObj=constructor.newInstance(innerItemJson);
								innerList.add(innerObj);}
							}
						}
						f.set(this, innerList);
					}else if(FieldType==Chanel.class){
						Chanel chanel=new Chanel((JSONObject) json.get(key));
						f.set(this, chanel);
					}
					else if(FieldType==HomePageChanel.class){
						HomePageChanel chanel=new HomePageChanel((JSONObject) json.get(key));
						f.set(this, chanel);
					}
					else{
						f.set(this, json.get(key));
					}
				} catch (IllegalArgumentException e) {
				} catch (SecurityException e) {
				} catch (IllegalAccessException e) {
				} catch (NoSuchFieldException e) {
				} catch (JSONException e) {
				} catch (NoSuchMethodException e) {
					e.printStackTrace();
				} catch (InstantiationException e) {
					e.printStackTrace();
				} catch (InvocationTargetException e) {
					e.printStackTrace();
				}
			}
		}
		this.TrueClass = classType;
	}
	public String toJsonString(){
		JSONStringer vehicle = new JSONStringer();
		try {
			vehicle.object();
			// getFields includes public static and inherited fields, so constants such as
			// Article.PARENT_MODE_NONE are written too.
			Field[] fileds= this.TrueClass.getFields();
			for(Field f : fileds){
				vehicle.key(f.getName()).value(toJsonValue(this.TrueClass.getField(f.getName()).get(this)));
			}
			vehicle.endObject();
		} catch (IllegalArgumentException e) {
		} catch (SecurityException e) {
		} catch (JSONException e) {
		} catch (IllegalAccessException e) {
		} catch (NoSuchFieldException e) {
		}
		return vehicle.toString();
	}
	/**
	 * A nested contract and a list are written as a JSON object and array, each item in turn, not
	 * as their toString.
	 */
	private static Object toJsonValue(Object value) throws JSONException {
		if(value instanceof DataContract)
			return new JSONObject(((DataContract<?>) value).toJsonString());
		if(value instanceof ArrayList){
			JSONArray array = new JSONArray();
			for(Object item : (ArrayList<?>) value)
				array.put(toJsonValue(item));
			return array;
		}
		return value;
	}
}
