/*
 * Supplies the default third-party plugin config, which here is null.
 */
package com.zz.sdk2;

class ThirdPluginCustom {
	
	protected static final ThirdPlugin.CONFIG DEFAULT_CONFIG = null;
}
