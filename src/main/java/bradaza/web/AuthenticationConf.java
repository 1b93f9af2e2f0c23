/*
 * Configuration holder that stores an authentication type code and its mode-specific settings as
 * string keys in BaseConf. Each static builder sets the type code plus the keys its mode needs.
 * getType maps the stored code back to a Type constant.
 */
package bradaza.web;

import bradaza.core.conf.BaseConf;

public class AuthenticationConf extends BaseConf {

	/**
	 * The builders store values under these key names, and Authentication.createWithConf reads
	 * them back by the same names.
	 */
	public static String KeyType="sunboxsoft.authentication.type";
	public static String KeyCookieName="sunboxsoft.authentication.cookie-name";
	public static String KeyCookieKey="sunboxsoft.authentication.cookie-Key";
	public static String KeyAppId="sunboxsoft.authentication.app-id";
	public static String KeyAppKey="sunboxsoft.authentication.app-Key";

	public static AuthenticationConf buildWithCookie(String name,String encryptKey) {
		AuthenticationConf conf=new AuthenticationConf();
		conf.set(AuthenticationConf.KeyType,Type.Cookie.getCode());
		conf.set(AuthenticationConf.KeyCookieName,name);
		conf.set(AuthenticationConf.KeyCookieKey,encryptKey);
		return conf;
	}

	public static AuthenticationConf buildWithAnonymous() {
		AuthenticationConf conf=new AuthenticationConf();
		conf.set(AuthenticationConf.KeyType,Type.Anonymous.getCode());
		return conf;
	}

	public static AuthenticationConf buildWithSingleApp(String appId,String appKey) {
		AuthenticationConf conf=new AuthenticationConf();
		conf.set(AuthenticationConf.KeyType,Type.SingleApp.getCode());
		conf.set(AuthenticationConf.KeyAppId,appId);
		conf.set(AuthenticationConf.KeyAppKey,appKey);
		return conf;
	}

	/**
	 * Returns null when the type key is absent or holds a code that no constant matches.
	 */
	public AuthenticationConf.Type getType() {
		return Type.fromCode(getString(AuthenticationConf.KeyType));
	}

	public static enum Type {
		Cookie("cookie"),
		SingleApp("single_app"),
		Anonymous("anonymous");

		private String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return this.code;
		}

		/**
		 * Matching is exact and case-sensitive: "cookie" gives Cookie, but "Cookie" or a null code
		 * gives null.
		 */
		public static Type fromCode(String code) {
			if (AuthenticationConf.Type.Cookie.getCode().equals(code)) {
				return AuthenticationConf.Type.Cookie;
			} else if (AuthenticationConf.Type.SingleApp.getCode().equals(code)) {
				return AuthenticationConf.Type.SingleApp;
			}  else if (AuthenticationConf.Type.Anonymous.getCode().equals(code)) {
				return AuthenticationConf.Type.Anonymous;
			}
			return null;
		}
	}

}
