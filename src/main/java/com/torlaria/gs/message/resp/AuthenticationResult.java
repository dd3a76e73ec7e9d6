/*
 * Response carrying an authentication status number and a url; the nested AuthType enum turns the
 * status into a button label, an enabled flag and an action value.
 */
package com.torlaria.gs.message.resp;

public class AuthenticationResult extends BaseRespMessage {
	
	/**
	 * 0    不通过，可申请
	 * 1    可申请
	 * 2    审核中
	 * 3    通过
	 * 4    审核未通过
	 * */
	public static enum  AuthType{
		/**
		 * Each constant holds status, label, button-enabled flag and action; only Can and Pass
		 * enable the button, and only Pass has action 0.
		 */
		Forbit(0, " 立即申请", false, 1),
		Can(1, " 立即申请", true, 1),
		Img(2, "审核中...", false, 1),
		Pass(3, "取消认证", true, 0),
		Failure(4, "审核未通过，请24小时候重试", false, 1);
		
		public final int status;
		public final String desc;
		public final boolean btnEnable;
		public final int action;
		
		AuthType(int _status , String _desc , boolean _btnEnable , int _action){
			this.status = _status;
			this.desc = _desc;
			this.btnEnable = _btnEnable;
			this.action = _action;
		}
		/**
		 * Linear scan over all five constants; a status with no match, such as 7, returns null, so
		 * callers must check before using the fields.
		 */
		public static AuthType getResult(int status){
			AuthType[] values = AuthType.values();
			for(AuthType r : values){
				if(r.status == status){
					return r;
				}
			}
			return null;
		}
	}
	

	public int getAuthenticate() {
		return authenticate;
	}
	public void setAuthenticate(int authenticate) {
		this.authenticate = authenticate;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	private int authenticate;
	private String url;
}
