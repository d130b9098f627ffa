/*
 * Maps a Locale to a supported language. An exact Locale match wins, then the first constant with
 * the same language code, else EN; null also gives EN. For example, zh_HK matches no constant
 * exactly, so ZH is returned because it is declared before TW.
 */
package com.alnevio.online.type;

import java.util.Locale;

/**
 * @ClassName: Language
 * @Description: 语言类型
 */
public enum Language {
	ZH(Locale.SIMPLIFIED_CHINESE),		//中文
	EN(Locale.ENGLISH),		    	//英文
	TW(Locale.TRADITIONAL_CHINESE); 	//繁体

	private Locale locale;
	private Language(Locale locale){
		this.locale=locale;
	}
	public Locale getLocale() {
		return locale;
	}
	public void setLocale(Locale locale) {
		this.locale = locale;
	}
	
	public static Language getLanguageByLocal(Locale locale){
		if(locale==null){
			return EN;
		}
		
		for(Language l:Language.values()){
			Locale tempLocal=l.locale;
			if(tempLocal.equals(locale)){
				return l;
			}
		}
		
		return getLanguageByValue(locale);
	}
	
	private static Language getLanguageByValue(Locale value){
		for(Language l:Language.values()){
			
			if(l.getLocale().getLanguage().equals(value.getLanguage())){
				return l;
			}
		}
		return EN;
	}
}
