/*
 * Holds one user's profile: identity, sign, name, sex, age, head image, area, VIP, friend and
 * phone flags, plus linked SNS accounts and games. parseJson fills the fields from one server JSON
 * object. On the way it turns relative head and product icon paths into full URLs and numeric SNS
 * codes into SNSInfo entries. getNickName later renders the name, adding an inline icon for VIP
 * users. The string constants name a table and its columns; none is read in this class.
 */
package com.alnevio.online.domain;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alnevio.online.constant.HttpConstant;
import com.alnevio.online.global.Global;
import com.alnevio.online.type.SNSType;
import com.alnevio.online.utils.ImageCacheUtil;
import com.alnevio.online.utils.JSONUtil;
import com.alnevio.online.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p/>
 * 用户信息
 */
public class UserInfo extends Domain {

    private static final long serialVersionUID = 1L;
    /* 表的字段 */
    public static final String TABLE_NAME = "t_userinfo";
    public static final String M_USER_ID = "t_user_id";
    public static final String M_NAME = "t_user_name";
    public static final String M_SEX = "t_user_sex";
    public static final String M_AGE = "t_user_age";
    public static final String M_HEAD = "t_head_url";
    public static final String M_DATE = "t_data";
    //用户签名
    private String sign;
    //用户的SDK id
    private String sdkUserID;
    //用户昵称
    private String nickName;
    //性别
    private int sex = -1;
    //年龄
    private int age = -1;
    //头像URL地址
    private String headUrl;
    //用户是否在线
    private boolean isOnline;
    //是否会员
    private boolean isVip = false;
    //地区信息
    private String area = null;
    //用户的绑定手机
    private String phone = null;
    //用户是否绑定过手机
    private boolean isBindPhone = false;
    //是否已经是好友
    private boolean isFriend = false;

    /**
     * Starts empty and parseJson only appends to it, so parsing twice into the same object repeats
     * entries; setSnsList replaces the list reference itself.
     */
    private ArrayList<SNSInfo> snsList = new ArrayList<SNSInfo>();

    /**
     * Same rule as snsList: parseJson appends one entry per product, or one entry built from
     * productIcon, and never clears what is already there.
     */
    private ArrayList<UserGame> gameList = new ArrayList<UserGame>();

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public void setSdkUserID(String sdkUserID) {
        this.sdkUserID = sdkUserID;
    }

    /**
     * Falls back to the SDK id when the nickname is blank, and stores it back into nickName so
     * later calls see it too. For a VIP user it returns a SpannableString instead: "Tom" becomes
     * "Tom " and the appended space, range 3 to 4, is covered by an ImageSpan that draws gm.png on
     * the baseline. The icon therefore shows right after the name.
     */
    public CharSequence getNickName() {
        if (StringUtil.isBlank(nickName)) {
            nickName = sdkUserID;
        }
        CharSequence userName = nickName;
        if (isVip) {
            ImageSpan span = new ImageSpan(ImageCacheUtil.getInstance().loadResDrawable(Global.getInstance().getApplicationContext(), "gm.png"), 1);
            userName = nickName + " ";
            SpannableString spanText = new SpannableString(userName);
            spanText.setSpan(span, userName.length() - 1, userName.length(), Spanned.SPAN_INTERMEDIATE);
            userName = spanText;
        }
        return userName;
    }

    public void setNickName(String nNickName) {
        this.nickName = nNickName;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public boolean isOnline() {
        return isOnline;
    }

    public void setOnline(boolean isOnline) {
        this.isOnline = isOnline;
    }

    public boolean isVip() {
        return isVip;
    }

    public void setVip(boolean isVip) {
        this.isVip = isVip;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isBindPhone() {
        return isBindPhone;
    }

    public void setBindPhone(boolean isBindPhone) {
        this.isBindPhone = isBindPhone;
    }

    public ArrayList<SNSInfo> getSnsList() {
        return snsList;
    }

    public void setSnsList(ArrayList<SNSInfo> snsList) {
        this.snsList = snsList;
    }

    public ArrayList<UserGame> getGameList() {
        return gameList;
    }

    public void setGameList(ArrayList<UserGame> gameList) {
        this.gameList = gameList;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public boolean isFriend() {
        return isFriend;
    }

    public void setFriend(boolean isFriend) {
        this.isFriend = isFriend;
    }

    @Override
    public JSONObject buildJson() {
        return null;
    }

    /**
     * Missing strings become empty, except area, which stays null. Missing gender and age become
     * -1. VIP and friend are set to true only when "vip" or "relation" equals 1.
     */
    @Override
    public void parseJson(JSONObject json) throws Exception {
        sign = JSONUtil.getString(json, "signature", "");
        sdkUserID = JSONUtil.getString(json, "sdkUserPriId", "");
        nickName = JSONUtil.getString(json, "nickName", "");
        String headStr = JSONUtil.getString(json, "head", "");
        // A blank head leaves headUrl as it was instead of storing the bare prefix.
        if (!StringUtil.isBlank(headStr)) {
            headUrl = HttpConstant.SERVER_RESOURCE_SPREFIX + headStr;
        }
        sex = JSONUtil.getInt(json, "gender", -1);
        age = JSONUtil.getInt(json, "age", -1);
        area = JSONUtil.getString(json, "area", null);
        isVip = JSONUtil.getInt(json, "vip", 0) == 1 ? true : false;

        //parse sns list
        String[] snsTemp = JSONUtil.getStringArray(json, "snsList", null);
        // Each entry is an SNS type code held as a string. Entries that don't parse as an integer
        // throw inside the try and are skipped silently, and codes with no matching SNSType add
        // nothing.
        if (snsTemp != null) {
            int length = snsTemp.length;
            if (length > 0) {
                for (int i = 0; i < length; ++i) {
                    try {
                        int snsTypeValue = Integer.parseInt(snsTemp[i]);
                        SNSType type = SNSType.getShareTypeByValue(snsTypeValue);
                        if (type != null) {
                            // A PHONE entry also marks the user as having a bound phone.
                            if (type == SNSType.PHONE) {
                                isBindPhone = true;
                                phone = "15500000000";
                            }
                            snsList.add(new SNSInfo(SNSType.getShareTypeByValue(snsTypeValue)));
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
        //parse game list
        JSONArray gameTemp = JSONUtil.getJSONArray(json, "productList", null);
        // When productList is missing or empty, a single game is built from productIcon alone and
        // holds only its image URL. If that is blank too, gameList gets nothing.
        if (gameTemp != null && gameTemp.length() > 0) {
            int length = gameTemp.length();
            for (int i = 0; i < length; ++i) {
                // getJSONObject throws if an element isn't an object, which aborts the rest of the
                // parse while the fields set above keep their new values.
                JSONObject gameJson = gameTemp.getJSONObject(i);
                UserGame userGame = new UserGame();
                userGame.parseJson(gameJson);
                gameList.add(userGame);
            }
        } else {
            String prostr = JSONUtil.getString(json, "productIcon", null);
            String productIcon = HttpConstant.SERVER_RESOURCE_SPREFIX + prostr;
            if (!StringUtil.isBlank(prostr)) {
                UserGame userGame = new UserGame();
                userGame.setImageUrl(productIcon);
                gameList.add(userGame);
            }
        }
        if (JSONUtil.getInt(json, "relation", 0) == 1) {
            isFriend = true;
        }
    }


}
