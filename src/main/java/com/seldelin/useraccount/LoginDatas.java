/*
 * Profile data for the signed-in user, returned by login and registration. IsSuccessful and
 * Message are inherited from DataResult, and each constructor passes a JSON object with a class
 * type to it.
 */
package com.seldelin.useraccount;

import com.seldelin.models.DataResult;

import org.json.JSONObject;

/** 登录数据 实体类 **/
public class LoginDatas extends DataResult {

	public String UserID;// 用户编号
	public String UserName;// 人员账号
	public String NickName;// 用户昵称
	public boolean IsAnonymous;// 用户昵称是否匿名
	public String HeadImage;// 人员照片地址链接
	public int Sex;// 性别：0-男 1-女
	public String BirthdayStr;// 出生年月
	public String PersonSign;// 个性签名
	public String CommenterAbstract;
	public String Email;// EMAIL
	
	/**
	 * Passes the given class type on as it is. The type parameter T is not used.
	 */
	public <T> LoginDatas(Class<?> classtype, JSONObject jobject) {
		super(classtype, jobject);
	}
	
	public LoginDatas(JSONObject jobject) {
		super(LoginDatas.class, jobject);
	}
}
