/*
 * Lists the payment methods as enum constants. Each has an integer code sent to and received from
 * the server, a default display name, a validity flag and an optional parent group. fromType maps
 * a code back to a constant, and PayChannel uses the parent to build groups and the name as a
 * fallback label. __MAX__ is the result for any code that matches no valid constant.
 */
package com.zz.sdk2.entity;

/**
 * 支付类型
 */
public enum PayType {

  /**
   * gash_plus <br>
   */
  GASH_PLUS(-2, "gash+支付"),
  /**
   * Group constants use negative codes and have no parent. They must be declared before the
   * subtypes that name them, because a constant's arguments can only refer to constants already
   * constructed.
   */
  MY_CARD(-3, "myCard"),
  MOL(-4, "mol"),
  MOL_TH(-5, "mol泰国"),

  /**
   * Codes are not in declaration order. fromType searches by value, so order only matters if two
   * valid constants shared a code, in which case the first declared wins.
   */
  GASH_PLUS_TW(GASH_PLUS, 1, "gash+支付(台湾)"),
  /** 小额支付_中華電信839三合一 */
  GASH_PLUS_TELCHT05(GASH_PLUS, 3, "gash+支付(小额支付_中華電信839三合一)"),
  /** 小额支付_中華電信數據三合一(Hinet) */
  GASH_PLUS_TELCHT06(GASH_PLUS, 4, "gash+支付(小额支付_中華電信數據三合一(Hinet))"),
  /** 小额支付_中華電信市話三合一 */
  GASH_PLUS_TELCHT07(GASH_PLUS, 5, "gash+支付(小额支付_中華電信市話三合一)"),
  /** 玉山銀行WEB_ATM */
  GASH_PLUS_BNK80801(GASH_PLUS, 13, "gashPlus_玉山銀行WEB_ATM"),
  /** 玉山銀行消費性扣款 */
  GASH_PLUS_BNK80802(GASH_PLUS, 14, "gashPlus_玉山銀行消費性扣款"),
  /** 玉山銀行大額交易 */
  GASH_PLUS_BNK80803(GASH_PLUS, 15, "gashPlus_玉山銀行大額交易"),
  /** 中國信託一般信用卡 */
  GASH_PLUS_BNK82201(GASH_PLUS, 16, "gashPlus_中國信託一般信用卡"),
  /** PAYEASY */
  GASH_PLUS_COPPEZ01(GASH_PLUS, 17, "gashPlus_PAYEASY"),
  /** 遠程電信一般型 */
  GASH_PLUS_TELFET01(GASH_PLUS, 18, "gashPlus_遠程電信一般型"),
  /** 臺灣大哥大一般型 */
  GASH_PLUS_TELTCC01(GASH_PLUS, 19, "gashPlus_臺灣大哥大一般型"),
  /** 臺灣碩網_亞太電信手機 */
  GASH_PLUS_TELSON04(GASH_PLUS, 20, "gashPlus_臺灣碩網_亞太電信手機"),
  /** GASH_儲值卡_台幣 */
  GASH_PLUS_PINHALL(GASH_PLUS, 26, "GASH_儲值卡_台幣"),

  /** gash+支付(香港) */
  GASH_PLUS_HK(GASH_PLUS, 2, "gash+支付(香港)"),

  /** GASH_RBS_歐元 */
  GASH_PLUS_GLOAB_RBS_EUR(GASH_PLUS, 27, "GASH_RBS_歐元"),
  /** GASH_RBS_美元 */
  GASH_PLUS_GLOAB_RBS_USD(GASH_PLUS, 28, "GASH_RBS_美元"),
  /** GASH_儲值卡_港幣 */
  GASH_PLUS_GLOAB_PINHALL_HKD(GASH_PLUS, 29, "GASH_儲值卡_港幣"),
  /** GASH_儲值卡_馬幣 */
  GASH_PLUS_GLOAB_PINHALL_MYR(GASH_PLUS, 30, "GASH_儲值卡_馬幣"),
  /** GASH_儲值卡_菲幣 */
  GASH_PLUS_GLOAB_PINHALL_PHP(GASH_PLUS, 31, "GASH_儲值卡_菲幣"),
  /** GASH_儲值卡_手機_馬幣 */
  GASH_PLUS_GLOAB_PINHALL_MOB_MYR(GASH_PLUS, 32, "GASH_儲值卡_手機_馬幣"),
  /** GASH_儲值卡_手機_菲幣 */
  GASH_PLUS_GLOAB_PINHALL_MOB_PHP(GASH_PLUS, 33, "GASH_儲值卡_手機_菲幣"),
  /** GASH_INDONESIA_UNTUK_MEMBAYAR */
  GASH_PLUS_GLOAB_INDONESIA(GASH_PLUS, 34, "GASH_INDONESIA_UNTUK_MEMBAYAR"),
  /** GASH_MOZCOM */
  GASH_PLUS_GLOAB_MOZCOM(GASH_PLUS, 35, "GASH_MOZCOM"),
  /** GASH_PAYSBUY */
  GASH_PLUS_GLOAB_PAYSBUY(GASH_PLUS, 36, "GASH_PAYSBUY"),
  /** GASH_DANAL_MOBILE_PAYMENT */
  GASH_PLUS_GLOAB_DANAL_MOB(GASH_PLUS, 37, "GASH_DANAL_MOBILE_PAYMENT"),
  /** GASH_PEACESOFT_SOLUTIONS */
  GASH_PLUS_GLOAB_PEACESOFT(GASH_PLUS, 38, "GASH_PEACESOFT_SOLUTIONS"),
  /** GASH_MALAYSIA_BANK_WEBCASH */
  GASH_PLUS_GLOAB_MALAYSIA(GASH_PLUS, 39, "GASH_MALAYSIA_BANK_WEBCASH"),

  /**
   * myCard
   */
  MY_CARD_BILLING(MY_CARD, 6, "myCard(billing)_中華電信839"),
  MY_CARD_INGAME(MY_CARD, 7, "myCard(inGame)"),

  /** 中華電信市內電話輕鬆付 */
  MY_CARD_BILLING_21(MY_CARD, 21, "myCard(billing)_中華電信市內電話輕鬆付"),
  /** 台灣大哥大電信 */
  MY_CARD_BILLING_22(MY_CARD, 22, "myCard(billing)_台灣大哥大電信"),
  /** 亞太電信 */
  MY_CARD_BILLING_23(MY_CARD, 23, "myCard(billing)_亞太電信"),
  /** 威寶電信 */
  MY_CARD_BILLING_24(MY_CARD, 24, "myCard(billing)_威寶電信"),
  /** 遠傳手機帳單付費 */
  MY_CARD_BILLING_25(MY_CARD, 25, "myCard(billing)_遠傳手機帳單付費"),
  /** mycard加点扣点 */
  MY_CARD_BILLING_47(MY_CARD, 47, "mycard加点扣点"),

  /**
   * mol_th<br>
   */
  /** mol 12Call */
  MOLTH_12CALL(MOL_TH, 50, "mol 12Call"),
  /** mol point<br> */
  MOLTH_POINT(MOL_TH, 51, "mol point"),
  /** mol zest */
  MOLTH_ZEST(MOL_TH, 52, "mol zest"),
  /** mol trumoney */
  MOLTH_TRUEMONEY(MOL_TH, 53, "mol trumoney"),

  /** 远传电信 */
  YUAN_CHUAN(8, "远传电信"),
  /** 台哥大 */
  TW_MOBILE(9, "台哥大"),

  /** google支付 */
  GOOGLE_PLAY(10, "google支付"),
  /** appstore支付 */
  APP_STORE(false, 11, "appstore支付"),
  /** 卓越币支付 */
  ZY_COIN(12, "卓越币支付"),

  /**
   * mol<br>
   */
  /** MOL_Points wallet */
  MOL_POINTWALLET(MOL, 40, "MOL_Points wallet"),
  /** MOL_Rixty */
  MOL_RIXTY(MOL, 41, "MOL_Rixty"),
  /** MOL_Coupon */
  MOL_COUPON(MOL, 42, "MOL_Coupon"),

  /** tStore */
  T_STORE(43, "TStore"),
  /** LG U+ */
  LGU_PLUS(44, "lgu+"),
  OBBELIA(45,"Obbelia"),
  OLLEH(46,"OLLEH"),
  /**
   * 这是一个特殊值，保留在最后一项，表示枚举列表的最大值.
   */
  __MAX__(false, -1, null)
  ;

  /**
   * 默认名称的标识
   */
  static final String DEF_NAME = "unknown";

  /**
   * 是否有效
   */
  private boolean valid;

  /**
   * 渠道值
   */
  private final int type;

  /**
   * 渠道名称
   */
  private final String defName;

  /**
   * 上一级渠道
   */
  private final PayType parent;

  /**
   * The shorter constructors chain down to the four-argument one, filling in DEF_NAME, valid =
   * true and a null parent for whatever is not given.
   */
  PayType(int value) {
    this(value, DEF_NAME);
  }

  PayType(int value, String name) {
    this(true, value, name);
  }

  PayType(PayType parent, int value, String name) {
    this(parent, true, value, name);
  }

  /**
   * Used by APP_STORE and __MAX__ to mark a constant invalid. fromType skips invalid constants and
   * only hands back __MAX__ as its fallback, so fromType(11) gives __MAX__ rather than APP_STORE.
   */
  PayType(boolean valid, int value, String name) {
    this(null, valid, value, name);
  }

  PayType(PayType parent, boolean valid, int value, String name) {
    this.parent = parent;
    this.valid = valid;
    this.type = value;
    this.defName = name;
  }

  /**
   * @return the valid
   */
  public boolean isValid() {
    return valid;
  }

  /**
   * @return the value
   */
  public int getType() {
    return type;
  }

  /**
   * @return the name
   */
  public String getDefName() {
    return defName;
  }

  /**
   * 根据类型获取 PayType
   */
  public static final PayType fromType(int type) {
    // values() returns a new array on each call, and each lookup is a linear scan over all
    // constants.
    PayType[] all = PayType.values();
    for (PayType p : all) {
      if (p.isValid() && p.getType() == type) {
        return p;
      }
    }
    // __MAX__ is invalid and has code -1, so callers that check isValid() treat unknown codes, and
    // -1 itself, as having no usable type.
    return PayType.__MAX__;
  }

  /**
   * @return the parent
   */
  public PayType getParent() {
    // Null for top-level constants. PayChannelTree.genList relies on this to decide whether to
    // group a channel or list it directly.
    return parent;
  }
}
