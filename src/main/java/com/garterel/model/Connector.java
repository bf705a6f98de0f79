/*
 * Fetches and posts JSON to one remote content service over HTTP and turns the replies into the
 * app's data contract objects. Each Get method builds a path under URI_BASE, reads the body
 * through GetFromService and parses it as a JSON object or array, letting JSONException reach the
 * caller. The static ANDROID_ID and ARTICLE_LIST_PAGE_SIZE are read into the headers of every
 * request, so callers set them before fetching. Each call creates its own client and shuts its
 * connection manager down after reading the body.
 */
package com.garterel.model;

import com.garterel.datacontract.Article;
import com.garterel.datacontract.ArticleTitle;
import com.garterel.datacontract.Chanel;
import com.garterel.datacontract.Portal;
import com.garterel.datacontract.UpdateInfo;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.net.ConnectException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class Connector {
	static String URI_BASE = "http://cms.example/service/";
	static String URI_PORTAL_GET = "Portals/";
	static String URI_HOT_ARTICLE_GET = "HotArticles/";
	static String URI_LAST_VERSION = "LastVersion";
	static String URI_ARTICLE_GET = "Articles/";
	/**
	 * Sent as a header only when non-zero, so the default 0 sends no page-size header at all.
	 */
	public static int ARTICLE_LIST_PAGE_SIZE = 0;

	static int timeoutConnection = 20000;
	static int PageSize = 15;

	/**
	 * Sent as the ANDROID_ID header on every GET and POST, and stays empty until a caller assigns
	 * it.
	 */
	public static String ANDROID_ID = "";

	/**
	 * Returns the raw response body as text. Connection failures reach the caller as
	 * ConnectTimeoutException or ConnectException. Any other failure returns null instead, such as
	 * an address the URI constructor rejects.
	 */
	public static String GetFromService(String serviceAddress)
			throws ConnectTimeoutException, ConnectException {
		String jsonString = null;
		try {

			HttpGet request = new HttpGet(new URI(serviceAddress));
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");
			request.setHeader("source", "Android");
			request.setHeader("ANDROID_ID", ANDROID_ID);
			if (ARTICLE_LIST_PAGE_SIZE != 0)
				request.setHeader("ARTICLE_LIST_PAGE_SIZE", ARTICLE_LIST_PAGE_SIZE+"");

			BasicHttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpClient.execute(request);
			jsonString = EntityUtils.toString(response.getEntity());
			httpClient.getConnectionManager().shutdown();

		} catch (cz.msebera.android.httpclient.conn.ConnectTimeoutException e) {
			// the client's own timeout, reported as the one the callers catch
			throw new ConnectTimeoutException(e.getMessage());
		} catch (ConnectException e) {
			throw e;
		} catch (Exception e) {
			jsonString = null;
		}
		return jsonString;
	}

	/**
	 * Serializes the map into one flat JSON object with one key per entry, in HashMap iteration
	 * order, so {"id" -> 5} becomes {"id":5}. It then sends that text through the string overload.
	 * Returns null if the stringer rejects a key or value.
	 */
	public static String PostToService(HashMap<String, Object> params, String url) {
		String jsonString = null;
		try {
			JSONStringer vehicle = new JSONStringer();
			vehicle.object();
			Set<String> keys = params.keySet();
			Iterator<String> it = keys.iterator();
			while (it.hasNext()) {
				String key = it.next();
				vehicle.key(key).value(params.get(key));
			}
			vehicle.endObject();
			jsonString = vehicle.toString();
			return PostToService(jsonString, url);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Posts the text as a UTF-8 body with the same JSON and device headers as GET. Unlike
	 * GetFromService, it catches every failure, timeouts included, and returns null.
	 */
	public static String PostToService(String params, String url) {
		String jsonString = null;
		try {
			HttpPost request = new HttpPost(url);
			request.setHeader("Accept", "application/json");
			request.setHeader("Content-type", "application/json");

			if (ARTICLE_LIST_PAGE_SIZE != 0)
				request.setHeader("ARTICLE_LIST_PAGE_SIZE", ARTICLE_LIST_PAGE_SIZE+"");
			request.setHeader("Content-Encoding", "UTF-8");
			request.setHeader("identity", "UTF-8");
			request.setHeader("source", "Android");
			request.setHeader("ANDROID_ID", ANDROID_ID);

			StringEntity stringEntity = new StringEntity(params, "UTF-8");

			request.setEntity(stringEntity);
			BasicHttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpClient = new DefaultHttpClient(httpParameters);

			HttpResponse response = httpClient.execute(request);

			jsonString = EntityUtils.toString(response.getEntity());
			httpClient.getConnectionManager().shutdown();

		} catch (Exception e) {
			e.printStackTrace();
			jsonString = null;
		}
		return jsonString;
	}

	public static Article GetArticleData(int id)
			throws ConnectTimeoutException, JSONException, ConnectException {

		// For id 42 the address ends in Articles/42, and the reply must be a single JSON object.
		String serviceAddress = URI_BASE + URI_ARTICLE_GET + id;

		String jsonString = Connector.GetFromService(serviceAddress);

		JSONObject jsonObject = new JSONObject(jsonString);
		Article article = new Article(jsonObject);
		return article;

	}

	public static Portal GetPortalData(int id, String subIds) throws ConnectTimeoutException, JSONException, ConnectException {

		// subIds is appended as is, so it must already be valid in a URI. For id 3 and subIds
		// "1,2" the path is Portals/3?Subscribes=1,2.
		String serviceAddress = URI_BASE + URI_PORTAL_GET + id + "?Subscribes=" + subIds;
		String jsonString = Connector.GetFromService(serviceAddress);
		JSONObject jsonObject = new JSONObject(jsonString);
		Portal portalPage = new Portal(jsonObject);
		return portalPage;
	}

	public static Chanel GetChanelData(int portalId, int chanelId) throws ConnectTimeoutException, ConnectException, JSONException {
		
		// A channel lives under its portal: portal 3, channel 7 gives Portals/3/7.
		String serviceAddress = URI_BASE + URI_PORTAL_GET + portalId + "/"+ chanelId;
		
		String jsonString = Connector.GetFromService(serviceAddress);
		JSONObject jsonObject = new JSONObject(jsonString);
		Chanel chanel = new Chanel(jsonObject);
		return chanel;
	}


	/**
	 * Reads one module's article titles from Portals/{portal}/{channel}/{module}/{lastArticleId},
	 * so 3, 7, 2, 0 gives Portals/3/7/2/0. The reply must be a JSON array of objects. An empty
	 * array gives an empty list, and a non-object element throws JSONException.
	 */
	public static ArrayList<ArticleTitle> GetModuleData(int portalId, int chanelId, int moduleId, int lastArticleId) 
			throws ConnectTimeoutException, ConnectException, JSONException {
		
		String serviceAddress = URI_BASE + URI_PORTAL_GET + portalId + "/"+ chanelId + "/" + moduleId + "/" + lastArticleId;
		String jsonString = Connector.GetFromService(serviceAddress);
		JSONArray jsonArray = new JSONArray(jsonString);
		ArrayList<ArticleTitle> articleTitles = new ArrayList<ArticleTitle>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ArticleTitle articleTitle = new ArticleTitle(jsonObject);
			articleTitles.add(articleTitle);
		}
		return articleTitles;
	}

	/**
	 * Parses the array as GetModuleData does, from HotArticles/{portal}/{page}, so portal 3, page
	 * 1 gives HotArticles/3/1.
	 */
	public static ArrayList<ArticleTitle> GetHotArticles(int portalId, int pageId) 
					throws ConnectTimeoutException, ConnectException, JSONException {

		String serviceAddress = URI_BASE + URI_HOT_ARTICLE_GET + portalId + "/"+ pageId;
		String jsonString = Connector.GetFromService(serviceAddress);
		JSONArray jsonArray = new JSONArray(jsonString);
		ArrayList<ArticleTitle> articleTitles = new ArrayList<ArticleTitle>();
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ArticleTitle articleTitle = new ArticleTitle(jsonObject);
			articleTitles.add(articleTitle);
		}
		return articleTitles;
		
	}
	
	/**
	 * Reads the version record that UpdateChecker compares with the installed version code.
	 */
	public static UpdateInfo GetLastVersion() throws ConnectTimeoutException, ConnectException, JSONException {
		String serviceAddress = URI_BASE + URI_LAST_VERSION;
		String jsonString = Connector.GetFromService(serviceAddress);
		JSONObject jsonObject = new JSONObject(jsonString);
		UpdateInfo updateInfo = new UpdateInfo(jsonObject);
		return updateInfo;
	}
}
