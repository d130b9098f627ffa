/*
 * Holds the SDK's login-page background and contact settings, each keyed by a ConfigType that
 * fixes whether the setting is a string or a drawable. Each key maps to a Node that getNode
 * creates on first access, so reading an unset key returns null. A node holds either a resource
 * id, resolved through the Context passed at read time, or a direct value. Setting one clears the
 * other, so the last setter called wins.
 */
package com.zz.sdk2;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.util.HashMap;

public class SDKConfig {

	/**
	 * Each constant carries the Node type that decides how values for that key are stored and
	 * resolved.
	 */
	public static enum ConfigType {
		LOGIN_BACKGROUND(Node.TYPE_DRAWABLE),
		LOGIN_HOME_PAGE(Node.TYPE_STRING),
		LOGIN_HOT_LINE(Node.TYPE_STRING),
		LOGIN_SERVER_EMAIL(Node.TYPE_STRING)
		;
		
		private int type;
		
		private ConfigType(int type) {
			this.type = type;
		}
		
		private int getType() {
			return type;
		}
		
	}
	
	HashMap<ConfigType, Node> values;
	
	protected SDKConfig() {
		values = new HashMap<ConfigType, Node>();
	}
	
	/**
	 * Creates and stores the node lazily, so reads also add entries to the map.
	 */
	private Node getNode(ConfigType key) {
		Node n = values.get(key);
		if (n==null) {
			n = new Node(key.getType());
			values.put(key, n);
		}
		return n;
	}
	
	public void setResourceId(ConfigType key, int resId) {
		getNode(key).setResId(resId);
	}
	
	/**
	 * Returns false when the value does not suit the key's type, such as a non-Drawable given for
	 * LOGIN_BACKGROUND.
	 */
	public boolean setValue(ConfigType key, Object value) {
		return getNode(key).setValue(value);
	}
	
	private CharSequence getString(Context ctx, ConfigType k) {
		return getNode(k).getString(ctx);
	}
	
	private Drawable getDrawable(Context ctx, ConfigType k) {
		return getNode(k).getDrawable(ctx);
	}
	
	//--------------------------------------------------------
	
	/**
	 * 设置登陆页面的背景图
	 * @param resId - drawable 的资源id
	 * @see {@link #setLoginBackground(Drawable)}
	 */
	public void setLoginBackground(int resId) {
		setResourceId(ConfigType.LOGIN_BACKGROUND, resId);
	}
	
	/**
	 * 配置登陆页面的背景
	 * @param drawable
	 * @see {@link #setLoginBackground(int)}
	 */
	public void setLoginBackground(Drawable drawable) {
		setValue(ConfigType.LOGIN_BACKGROUND, drawable);
	}
	
	/**
	 * 返回登陆页面的背景图
	 * @return drawable 资源
	 */
	public Drawable getLoginBackground(Context ctx) {
		return getDrawable(ctx, ConfigType.LOGIN_BACKGROUND);
	}
	
	
	//--------------------------------------------------------
	
	/**
	 * 厂商主页(resId)
	 * @param resId - string 的资源id
	 * @see {@link #setHomePage(CharSequence)}
	 */
	public void setHomePage(int resId) {
		setResourceId(ConfigType.LOGIN_HOME_PAGE, resId);
	}
	
	/**
	 * 厂家主页(url)
	 * @param url
	 * @see {@link #setHomePage(int)}
	 */
	public void setHomePage(CharSequence url) {
		setValue(ConfigType.LOGIN_HOME_PAGE, url);
	}
	
	public CharSequence getHomePage(Context ctx) {
		return getString(ctx, ConfigType.LOGIN_HOME_PAGE);
	}
	
	
	//--------------------------------------------------------
	
	/**
	 * 服务热线(resId)
	 * @param resId - string 的资源id
	 * @see {@link #setHotLine(CharSequence)}
	 */
	public void setHotLine(int resId) {
		setResourceId(ConfigType.LOGIN_HOT_LINE, resId);
	}
	
	/**
	 * 服务热线(number)
	 * @param num
	 * @see {@link #setHotLine(int)}
	 */
	public void setHotLine(CharSequence num) {
		setValue(ConfigType.LOGIN_HOT_LINE, num);
	}
	
	public CharSequence getHotLine(Context ctx) {
		return getString(ctx, ConfigType.LOGIN_HOT_LINE);
	}
	
	//--------------------------------------------------------
	
	/**
	 * 客服信箱(resId)
	 * @param resId - string 的资源id
	 * @see {@link #setServerEmail(CharSequence)}
	 */
	public void setServerEmail(int resId) {
		setResourceId(ConfigType.LOGIN_SERVER_EMAIL, resId);
	}
	
	/**
	 * 客服信箱(email)
	 * @param email
	 * @see {@link #setServerEmail(int)}
	 */
	public void setServerEmail(CharSequence email) {
		setValue(ConfigType.LOGIN_SERVER_EMAIL, email);
	}
	
	public CharSequence getServerEmail(Context ctx) {
		return getString(ctx, ConfigType.LOGIN_SERVER_EMAIL);
	}
	
	//--------------------------------------------------------
	
	/**
	 * 节点保存的值
	 *
	 */
	private static class Node {
		
		static final int TYPE_STRING = 0;
		static final int TYPE_DRAWABLE = 1;
		
		final int type;
		int resId;
		Object value;
		
		private Node(int type) {
			this.type = type;
		}
		
		public void setResId(int id) {
			resId = id;
			value = null;
		}
		
		/**
		 * Any call first zeroes resId, so a resource id set earlier stops being used; a null value
		 * clears the stored value and returns true.
		 */
		public boolean setValue(Object value) {
			resId = 0;
			if (value == null) {
				this.value = null;
				return true;
			}
			
			boolean success = false;
			
			// String keys accept any object and store its text, so a value of 12345 for
			// LOGIN_HOT_LINE is kept as "12345". Drawable keys keep only a Drawable; any other
			// value leaves the previous value in place and returns false.
			switch (type) {
				case TYPE_STRING:
					this.value = String.valueOf(value);
					success = true;
					break;
					
				case TYPE_DRAWABLE:
					if (value instanceof Drawable) {
						this.value = value;
						success = true;
					}
					break;
			}
			
			return success;
		}
		
		/**
		 * A non-zero resId takes precedence and is looked up on each call, so the result follows
		 * the given Context's resources. A zero resId returns the stored value as is.
		 */
		public Object getValue(Context ctx) {
			if (resId != 0) {
				switch (type) {
					case TYPE_STRING:
						return ctx.getString(resId);
						
					case TYPE_DRAWABLE:
						return ctx.getResources().getDrawable(resId);
				}
			} else {
				return value;
			}
			return null;
		}
		
		/**
		 * Returns null when the resolved value is not text, so reading a drawable key as a string
		 * yields null.
		 */
		public CharSequence getString(Context ctx) {
			Object value = getValue(ctx);
			if (value instanceof CharSequence) {
				return (CharSequence) value;
			}
			return null;
		}
		
		public Drawable getDrawable(Context ctx) {
			Object value = getValue(ctx);
			if (value instanceof Drawable) {
				return (Drawable) value;
			}
			return null;
		}
	}
}
