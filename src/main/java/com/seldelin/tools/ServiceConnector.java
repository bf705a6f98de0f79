/*
 * Static helpers that send the app's requests to the remote services over HTTP and return what the
 * server replied. Each request gets a new DefaultHttpClient and client headers, and most helpers
 * return the response body as a string, or null when anything throws. Session state is one cookie
 * held in Globel.cookie: GetFromService and PostFormToService send it and store the first
 * Set-Cookie value while none is held, and logout clears it. The account methods build endpoint
 * URLs and send their fields as form bodies, except setUserInfoWithKeyValue, which puts them in a
 * GET query string. login and setRegisWithUname turn the JSON reply into a LoginDatas whose
 * IsSuccessful mirrors the server's flag. The calls block on network I/O, and the activities shown
 * here make them from AsyncTask.doInBackground.
 */
package com.seldelin.tools;

import android.content.Context;
import android.util.Log;

import com.seldelin.publicdata.Globel;
import com.seldelin.useraccount.LoginDatas;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.FileEntity;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.params.BasicHttpParams;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class ServiceConnector {
	/**
	 * Instance handed out by getInstence; every field and method here is static, so the instance
	 * carries no state of its own.
	 */
	private static ServiceConnector serviceConnector;
	static String URL_HOST = "http://comment.newsportal.example/RestServices";
	static String URI_BASE = "http://mb1.newsportal.example/service/";
	static String URI_PORTAL_GET = "Portals/";
	static String URI_LAST_VERSION = "LastVersion";
	static String URI_ARTICLE_GET = "Articles/";
	static int ARTICLE_LIST_PAGE_SIZE = 0;
	static int PageSize = 15;
	static int timeoutConnection = 15 * 1000;

	static Boolean isInited = false;

	/**
	 * Creates the instance on the first call, after running Init, and returns that same object on
	 * every later call.
	 */
	public static ServiceConnector getInstence(Context context) {
		if (serviceConnector == null) {
			Init(context);
			serviceConnector = new ServiceConnector();
			return serviceConnector;
		} else {
			return serviceConnector;
		}

	}

	public static void Init(Context context) {
		if (!isInited) {
			isInited = true;
		}

	}

	// URL-encodes a query parameter value so it cannot break or extend the query
	private static String encodeParam(String value) {
		// A null value is sent as the four letters null rather than as an empty parameter.
		if (value == null) {
			return "null";
		}
		// Spaces become + and reserved characters become percent escapes, so "a&b=c" is sent as
		// a%26b%3Dc and cannot add a second parameter. UTF-8 is a charset every Java platform must
		// support, so the raw-value fallback is not expected to run.
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String GetFromService(String url) {
		String ret = null;
		try {

			HttpGet httpGet;
			// A malformed url makes new URI throw, which the outer catch turns into a null result.
			httpGet = new HttpGet(new URI(url));
			httpGet.setHeader("CLIENT_VERSION_CODE", "2");
			httpGet.setHeader("CLIENT_TYPE_NAME", "CT_Android");
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-type", "application/json");
			httpGet.addHeader("Cookie", Globel.cookie);
			BasicHttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpGet);
			try {
				// The cookie is taken only while none is held, so the first session cookie is kept
				// until logout clears it. When the reply has no Set-Cookie header, getFirstHeader
				// gives null, and the inner catch swallows the failure so the body is still read.
				if(Globel.cookie==null)
				Globel.cookie=response.getFirstHeader("Set-Cookie").getValue();
			} catch (Exception e) {
			}
			// The body is returned whatever the HTTP status, so an error page comes back as if it
			// were a normal reply.
			ret = EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			// Any failure, from URI parsing through reading the body, ends here and the method
			// returns null.
			Log.e("", "");
		}
		return ret;
	}

	public static String PostToService(HashMap<String, Object> data, String url) {

		try {
			// Each map entry becomes one key of a single flat JSON object, in the map's iteration
			// order; for example {"id": 3} is sent as {"id":3}.
			JSONStringer o = new JSONStringer();
			o.object();
			Set<String> key = data.keySet();
			Iterator<String> it = key.iterator();
			while (it.hasNext()) {
				String s = it.next();
				o.key(s).value(data.get(s));
			}
			o.endObject();
			// The JSON text is handed to the string overload, so headers, sending and the
			// null-on-failure rule are the same for both overloads.
			return PostToService(o.toString(), url);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return null;

	}

	public static String PostToService(String jsonString, String url) {
		try {
			// The cookie is not sent and the reply's Set-Cookie is not stored, so requests from
			// this method are not tied to the session.
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("CLIENT_VERSION_CODE", "2");
			httpPost.setHeader("CLIENT_TYPE_NAME", "CT_Android");
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/json");
			httpPost.setHeader("Content-Encoding", "UTF-8");
			httpPost.setHeader("identity", "UTF-8");
			httpPost.setHeader("source", "Android");
			// The JSON text is encoded as UTF-8 for the body, matching the declared encoding
			// headers.
			StringEntity strEntity = new StringEntity(jsonString, "UTF-8");
			httpPost.setEntity(strEntity);
			BasicHttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			HttpResponse response = httpclient.execute(httpPost);
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts the fields as a form, with the session cookie, and keeps a new cookie as
	 * GetFromService does: passwords go in the body, not in the address.
	 */
	public static String PostFormToService(String url, NameValuePair... fields) {
		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("CLIENT_VERSION_CODE", "2");
			httpPost.setHeader("CLIENT_TYPE_NAME", "CT_Android");
			httpPost.setHeader("Accept", "application/json");
			httpPost.addHeader("Cookie", Globel.cookie);
			// Fields are form-encoded in the order given, as UTF-8, for example
			// username=a&password=b.
			httpPost.setEntity(new UrlEncodedFormEntity(Arrays.asList(fields), "UTF-8"));
			HttpResponse response = new DefaultHttpClient(new BasicHttpParams()).execute(httpPost);
			// Unlike GetFromService, the header is checked for null before its value is read, so a
			// reply without a cookie still returns its body.
			if (Globel.cookie == null && response.getFirstHeader("Set-Cookie") != null)
				Globel.cookie = response.getFirstHeader("Set-Cookie").getValue();
			return EntityUtils.toString(response.getEntity());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	public static LoginDatas login(String uname, String pw) {
		// Returns null when the request fails or the reply is not JSON, and otherwise a LoginDatas
		// whose IsSuccessful tells which case it is.
		String url = URL_HOST + "/PhoneService/User/Login.ashx";
		String result = PostFormToService(url, new BasicNameValuePair("username", uname),
				new BasicNameValuePair("password", pw));
		if (result != null) {
			try {
				Log.e("", "result = " + result);
				JSONObject jo = new JSONObject(result);
				// optBoolean gives false when the flag is missing or not a boolean, so such a
				// reply counts as a failed login.
				if (jo.optBoolean("IsSuccessful")) {
					JSONObject data = jo.optJSONObject("Data");
					// optJSONObject gives null when the reply has no Data object, and that null is
					// passed to LoginDatas as it is.
					LoginDatas ld = new LoginDatas(data);
					ld.IsSuccessful = true;
					return ld;
				} else {
					LoginDatas o = new LoginDatas(null);
					o.IsSuccessful = false;
					// On failure the server's text is read from the Message field.
					o.Message = jo.optString("Message");
					Log.e("", "ErrorMessage = " + o.ErrorMessage);
					return o;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return null;

	}
	
	
	/**
	 * 用户注销
	 */
	public static void logout() {
		// The reply is ignored and the cookie is cleared whether or not the request succeeded, so
		// the next request that stores cookies takes a new one from the server.
		String url = URL_HOST
				+ "/PhoneService/User/Logout.ashx" ;

		GetFromService(url);
		Globel.cookie=null;

	}
	
	public static LoginDatas setRegisWithUname(String uname, String email,
			String passward) {
		// Same flow as login, but on failure the message is read from the Data field rather than
		// Message.
		String url = URL_HOST + "/PhoneService/User/Sign.ashx";
		String result = PostFormToService(url, new BasicNameValuePair("username", uname),
				new BasicNameValuePair("email", email), new BasicNameValuePair("password", passward));
		if (result != null) {
			try {
				JSONObject jo = new JSONObject(result);
				if (jo.optBoolean("IsSuccessful")) {
					JSONObject data = jo.optJSONObject("Data");
					LoginDatas ld = new LoginDatas(data);
					ld.IsSuccessful = true;
					return ld;
				} else {
					LoginDatas o = new LoginDatas(null);
					o.IsSuccessful = false;
					o.Message = jo.optString("Data");
					Log.e("", "ErrorMessage = " + o.Message);
					return o;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
	
	public static String SetUserInfoChangePassWordWithKeyValue(String oldpass,String newpass) {
		String url = URL_HOST + "/PhoneService/User/ChangePassword.ashx";
		// The raw reply body, or null on failure, goes back to the caller unparsed.
		String result = PostFormToService(url, new BasicNameValuePair("oldPassword", oldpass),
				new BasicNameValuePair("newPassword", newpass));
		return result;
	}
	
	public static boolean UploadHeadImage(File files) {
		
		
		try {
			String url="http://comment.newsportal.example/RestServices/PhoneService/User/SetUserHead.ashx";
			
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Accept", "application/json");
			httpPost.setHeader("Content-type", "application/x-www-form-urlencoded");
			httpPost.setHeader("Content-Encoding", "UTF-8");
			httpPost.setHeader("identity", "UTF-8");
			// The cookie header is added only when a session cookie is held.
			if (Globel.cookie != null) {
				httpPost.setHeader("Cookie", Globel.cookie);
			}
			httpPost.setHeader("source", "Android");

			
			// The file's bytes form the whole request body, with no form fields around them.
			FileEntity strEntity = new FileEntity(files,"image/*");
			httpPost.setEntity(strEntity);

			BasicHttpParams httpParameters = new BasicHttpParams();
			DefaultHttpClient httpclient = new DefaultHttpClient(httpParameters);
			
			HttpResponse response = httpclient.execute(httpPost);
			
			String ret = EntityUtils.toString(response.getEntity());
			Log.e("", "result = " + ret);
			// True only when the reply is JSON with IsSuccessful true; any exception, including a
			// reply that is not JSON, leads to false below.
			return new JSONObject(ret).optBoolean("IsSuccessful");
		} catch (Exception e) {
		}
		return false;
	}
	
	
	/**
	 * 设置个人信息
	 * @param key:Key
	 * @param value：Value
	 * @return：服务器返回的结果，请求失败时返回null
	 */
	public static String setUserInfoWithKeyValue(String key, String value) {
		// Only the value is encoded and the key goes in as given, so key NickName with value "a b"
		// gives SetUserInfo.ashx?NickName=a+b.
		String url = URL_HOST
				+ "/PhoneService/User/SetUserInfo.ashx?" + key + "=" + encodeParam(value);
		String result = GetFromService(url);
		
		return result;
	}
	
	/**
	 * 发表文章评论
	  * @param articleId: 文章Id
	 * @param replyId : @的用户Id,没有传-1
	 * @param Content:评论内容
	 * @return:String
	 */
	public static String SetCommentWithArticleId(int articleId, int replyId, String Content) {
		String url="http://comment.newsportal.example/RestServices/PhoneService/Comment/PublishComment.ashx";
		// Both ids are turned into decimal strings, so a replyId of -1 reaches WriteComment as
		// "-1".
		String result=WriteComment(articleId+"", replyId+"", Content,url);
		return result;
	}
	
	
	
	public static String WriteComment(String id,String replyId, String content, String url)
	{
		
			  HttpPost httpPost = new HttpPost(url);
			  httpPost.setHeader("CLIENT_VERSION_CODE", "2");
			  httpPost.setHeader("CLIENT_TYPE_NAME", "CT_Android");
			  httpPost.setHeader("Accept", "application/json");
			  httpPost.setHeader("Content-Encoding", "UTF-8");
			  httpPost.setHeader("identity", "UTF-8");
			  httpPost.addHeader("Cookie", Globel.cookie);
			  httpPost.setHeader("source", "Android");
			  List<NameValuePair> parms = new ArrayList<NameValuePair>();
			  parms.add(new BasicNameValuePair("articleId",id));
			  // The string "-1" means no reply target, and the ReplyId field is then left out of
			  // the form.
			  if(!replyId.equals("-1"))
			  {
			  parms.add(new BasicNameValuePair("ReplyId", replyId));
			  }
			  
			  parms.add(new BasicNameValuePair("Content", content));
			  try {
				  
			   httpPost.setEntity(new UrlEncodedFormEntity(parms, "UTF-8"));
			   DefaultHttpClient httpClient = new DefaultHttpClient();
			   HttpResponse httpResponse = null;
			   
			   try {
			    httpResponse = httpClient.execute(httpPost);
			    // Only a 200 status returns the body; any other status returns null.
			    if (httpResponse.getStatusLine().getStatusCode() == 200){
			    	
				   return EntityUtils.toString(httpResponse.getEntity());
			    }
			    // Reading the entity to its end releases the connection when the body is not
			    // returned.
			    EntityUtils.consume(httpResponse.getEntity());
			    
			   } catch (ClientProtocolException e) {
				   e.printStackTrace();
				  
			   } catch (IOException e) {
				   e.printStackTrace();
			   }
			  } catch (UnsupportedEncodingException e) {
			   e.printStackTrace();
			
			  }
			
		 
		
		return null;
		
	}

}
