/*
 * Builds a channel from JSON by reflection, much like DataContract but without extending it: each
 * key is matched to a public field of Chanel, and the Banners array is turned into concrete Banner
 * subclasses chosen by each item's "__type" string. Keys with no matching field, and values of the
 * wrong JSON type, are skipped silently, leaving the field at its default. HomePageChanel calls
 * this constructor first and then reads its own extra key.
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

public class Chanel{
	public String ChanelName;
	public ArrayList<Banner> Banners;
	public Chanel(JSONObject json){
		if(json==null)return;
		Iterator<String> keys=json.keys();
		while(keys.hasNext()){
			String key=keys.next();
			try {
				if(json.get(key)==null)continue;
				// Looks up fields on Chanel itself, not the runtime class, so a subclass's own
				// keys such as SubscribeBanners throw NoSuchFieldException here and are skipped.
				Field f = Chanel.class.getField(key);
				if(f ==null)continue;
				Class FieldType= f.getType();
				// Banner has no single-JSONObject constructor, so the generic ArrayList branch
				// below could not build these items; each one is dispatched on its "__type"
				// instead.
				if(key.equals("Banners")){
					Banners = new ArrayList<Banner>();
					JSONArray banners = json.getJSONArray(key);
					JSONObject bannerJson;
					for(int j=0;j<banners.length();j++){
						bannerJson = banners.getJSONObject(j);
						if(bannerJson ==null)continue;
						// This is a substring match, so a value such as
						// "NewArticles:#SomeNamespace" picks NewArticles. A type that matches none
						// of the five checks is dropped. An item without "__type" throws
						// JSONException, which ends this array with only the items added so far.
						String type=bannerJson.getString("__type");
						if(type.contains(ArticleListPerview.class.getSimpleName())){
							ArticleListPerview anl = new ArticleListPerview(bannerJson);
							Banners.add(anl);
						}
						else if(type.contains(NewArticles.class.getSimpleName())){
							NewArticles ab=new NewArticles(bannerJson);
							Banners.add(ab);
						}
						else if(type.contains(TopArticle.class.getSimpleName())){
							TopArticle ab=new TopArticle(bannerJson);
							Banners.add(ab);
						}
						else if(type.contains(HotArticles.class.getSimpleName())){
							HotArticles ab=new HotArticles(bannerJson);
							Banners.add(ab);
						}
						else if(type.contains(FlingableImageNews.class.getSimpleName())){
							FlingableImageNews ab=new FlingableImageNews(bannerJson);
							Banners.add(ab);
						}
					}
					continue;
				}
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
					for(int i=0;i<jsonArray.length();i++){
						JSONObject innerItemJson = jsonArray.getJSONObject(i);
						Constructor<?> constructor=typeArguments.getConstructor(JSONObject.class);
						Object innerObj=constructor.newInstance(innerItemJson);
						innerList.add(innerObj);
					}
					f.set(this, innerList);
				}else{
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
}
