/*
 * Reads and writes city settings in SharedPreferences. The chosen city is kept in its own file, a
 * temporary city in a second file, and per-city tab strings in one file per city code. A static
 * map links city codes to logo drawables, and the app's built-in city code comes from a string
 * resource. Every method is static synchronized, so calls run one at a time on the class lock.
 */
package com.pritetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.dalretra.zhbs.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 对城市相关SharePreference的读写
 */
public class CityPreferenceUtil {

    /**
     * Serves both as the preferences file name and as the single key inside that file.
     */
    public static final String CURRENT_CITY_CODE_COLUMN = "current_city";
    
    /**
     * Also used as both file name and key, so clearing the main city file leaves this value in
     * place.
     */
    public static final String CURRENT_CITY_CODE_COLUMN_TEMP = "current_city_temp";

    /**长春城市城市code**/
    public static final String CITY_CHANG_CHUN = "101060101";

    /**吉林城市城市code**/
    public static final String CITY_JI_LIN = "101060201";

    /**延吉城市城市code**/
    public static final String CITY_YAN_JI = "101060301";

    /**四平城市城市code**/
    public static final String CITY_SI_PING = "101060401";

    /**通化城市城市code**/
    public static final String CITY_TONG_HUA = "101060501";

    /**白城城市城市code**/
    public static final String CITY_BAI_CHENG = "101060601";
    
    /**辽源城市城市code**/
    public static final String CITY_LIAO_YUAN = "101060701";
    
    /**松原城市城市code**/
    public static final String CITY_SONG_YUAN = "101060801";
    
    /**白山城市城市code**/
    public static final String CITY_BAI_SHAN = "101060901";
    
    /**长白子城市城市code**/
    public static final String SUB_CITY_CHANG_BAI = "101060901-1";
    
    /**抚松子城市城市code**/
    public static final String SUB_CITY_FUSONG = "101060901-2";
    
    /**江源子城市城市code**/
    public static final String SUB_CITY_JIANGYUAN = "101060901-3";
    
    /**靖宇子城市城市code**/
    public static final String SUB_CITY_JINGYU = "101060901-4";
    
    /**临江子城市城市code**/
    public static final String SUB_CITY_LINJIANG = "101060901-5";

    /**吉林城市logo hash map**/
    public static final Map<String,Integer> cityImgMap = new HashMap<String,Integer>();
    
    static {
        // Looking up a code not in this map returns null, so callers must handle that. The empty
        // code and Baishan share the default logo. Sub-city codes are the Baishan code plus a "-n"
        // suffix, and each has its own logo.
        cityImgMap.put("", R.drawable.logo);
    	cityImgMap.put(CITY_BAI_SHAN, R.drawable.logo);
        cityImgMap.put(CITY_BAI_CHENG, R.drawable.logo_baicheng);
        cityImgMap.put(CITY_JI_LIN, R.drawable.logo_jilin);
        cityImgMap.put(CITY_CHANG_CHUN, R.drawable.logo_changchun);
        cityImgMap.put(CITY_YAN_JI, R.drawable.logo_yanbian);
        cityImgMap.put(CITY_SI_PING, R.drawable.logo_siping);
        cityImgMap.put(CITY_SONG_YUAN, R.drawable.logo_songyuan);
        cityImgMap.put(CITY_LIAO_YUAN, R.drawable.logo_liaoyuan);
        cityImgMap.put(CITY_TONG_HUA, R.drawable.logo_tonghua);
        cityImgMap.put(SUB_CITY_CHANG_BAI, R.drawable.logo_changbai);
        cityImgMap.put(SUB_CITY_FUSONG, R.drawable.logo_fusong);
        cityImgMap.put(SUB_CITY_JIANGYUAN, R.drawable.logo_jiangyuan);
        cityImgMap.put(SUB_CITY_JINGYU, R.drawable.logo_jingyu);
        cityImgMap.put(SUB_CITY_LINJIANG, R.drawable.logo_linjiang);
    }

    /**
     * commit() writes synchronously and returns a success flag, which is ignored here.
     */
    public static synchronized void writeCurrentCity(Context context, String val){
        SharedPreferences pref = context.getSharedPreferences(CURRENT_CITY_CODE_COLUMN,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CURRENT_CITY_CODE_COLUMN,val);
        editor.commit();
    }
    
    /**
     * Writes to a separate file, so it never changes what getCurrentCity returns.
     */
    public static synchronized void writeCurrentCityTemp(Context context, String val){
        SharedPreferences pref = context.getSharedPreferences(CURRENT_CITY_CODE_COLUMN_TEMP,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CURRENT_CITY_CODE_COLUMN_TEMP,val);
        editor.commit();
    }
    
    /**
     * Returns defValue when no temporary city has been written.
     */
    public static synchronized String getCurrentCityTemp(Context context, String defValue){
        SharedPreferences pref = context.getSharedPreferences(CURRENT_CITY_CODE_COLUMN_TEMP,Context.MODE_PRIVATE);
        return pref.getString(CURRENT_CITY_CODE_COLUMN_TEMP, defValue);
    }
    
    /**
     * Removes every key in the current-city file. Afterwards getCurrentCity(context) falls back to
     * the resource code, and getCurrentCity(context, val) returns val.
     */
    public static synchronized void clearCurrentCity(Context context){
        SharedPreferences pref = context.getSharedPreferences(CURRENT_CITY_CODE_COLUMN,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Read from the string resource city_code_app, never from the saved preference.
     */
    public static synchronized String getAPPCityCode(Context context){
        return context.getResources().getString(R.string.city_code_app);
    }

    /**
     * The caller's val is returned only when no city has been saved.
     */
    public static synchronized String getCurrentCity(Context context, String val){
        SharedPreferences pref = context.getSharedPreferences(CURRENT_CITY_CODE_COLUMN,Context.MODE_PRIVATE);
        return pref.getString(CURRENT_CITY_CODE_COLUMN, val);
    }

    /**
     * With nothing saved this returns city_code_app. After writeCurrentCity(ctx, CITY_JI_LIN) it
     * returns "101060201".
     */
    public static synchronized String getCurrentCity(Context context){
        SharedPreferences pref = context.getSharedPreferences(CURRENT_CITY_CODE_COLUMN,Context.MODE_PRIVATE);
        return pref.getString(CURRENT_CITY_CODE_COLUMN, context.getResources().getString(R.string.city_code_app));
    }


    /**
     * Each city gets its own preferences file named by its code, for example "101060101" for
     * Changchun. tab is the key, so writeCityPreference(ctx, city, "1", v) stores what
     * getStringTab1(ctx, city) later reads.
     */
    public static synchronized void writeCityPreference(Context context,String city,String tab,String val){
        SharedPreferences pref = context.getSharedPreferences(city,Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(tab,val);
        editor.commit();
    }

    /**
     * Each tab getter reads one fixed key and returns "" when it is missing, so a stored empty
     * string looks the same as an absent value.
     */
    public static synchronized String getStringTab1(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("1","");
    }

    public static synchronized String getStringTab2(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("2","");
    }

    public static synchronized String getStringTab3(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("3","");
    }

    public static synchronized String getStringTab4(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("4","");
    }

    public static synchronized String getStringTab5(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("5","");
    }

    /**
     * Keys "11" and "12" are read by their own getters, separate from the single-digit tabs.
     */
    public static synchronized String getStringTab11(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("11","");
    }

    public static synchronized String getStringTab12(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("12","");
    }

    /**
     * Keys "21" and "22" follow the same pattern. A city code with no file yet yields "" here too.
     */
    public static synchronized String getStringTab21(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("21","");
    }

    /**
     * Keys written through writeCityPreference other than the nine fixed ones have no getter in
     * this class.
     */
    public static synchronized String getStringTab22(Context context,String city){
        return context.getSharedPreferences(city,Context.MODE_PRIVATE).getString("22","");
    }



}
