/*
 * Exposes one SharedPreferences file to other components through ContentProvider.call, so callers
 * in any process reach the same stored values. Each request names an operation in the method
 * string and carries the key, value or default in the extras bundle. Put operations write with
 * apply and return null. Get operations return a new bundle that holds the result under the value
 * key. String lists are stored as string sets, so their order and duplicates are not kept.
 */
package com.drareza.common.utils.sp.provider;

import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class PreferencesProvider extends BasePreferencesProvider {

    /**
     * sp name
     */
    private static final String SP_NAME = "saveInfo";

    /**
     * api
     */
    public static final String 	METHOD_PUT_BOOLEAN  = "put_boolean",
                                METHOD_GET_BOOLEAN  = "get_boolean",
                                METHOD_PUT_INT      = "put_int",
                                METHOD_GET_INT      = "get_int",
                                METHOD_PUT_STRING   = "put_string",
                                METHOD_GET_STRING   = "get_string",
                                METHOD_PUT_ARRAY_LIST = "put_array_list",
                                METHOD_GET_ARRAY_LIST = "get_array_list";

    /**
     * key
     */
    public static final String 	EXTRA_VALUE 	    = "value",
                                EXTRA_KEY 			= "key",
                                EXTRA_DEFAULT_VALUE = "default_value";

    /**
     * Opened in onCreate, before any call can reach this provider, and used by every operation.
     */
    private SharedPreferences mPreferences;

    @Override
    public boolean onCreate() {
        mPreferences = getContext().getSharedPreferences(SP_NAME,0);
        return false;
    }

    /**
     * A method name that matches no case falls through the switch and returns null, as every put
     * case does. Every case reads extras without a null check, so callers must pass a bundle.
     */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle bundle = null;
        // Locals declared in one case, such as key and value, are reused by later cases because
        // the whole switch shares a single scope.
        switch(method){
            case METHOD_PUT_BOOLEAN:
                String key = extras.getString(EXTRA_KEY);
                boolean value = extras.getBoolean(EXTRA_VALUE);
                mPreferences.edit().putBoolean(key, value).apply();
                break;
            case METHOD_GET_BOOLEAN:
                key = extras.getString(EXTRA_KEY);
                // If the caller sent no default, Bundle.getBoolean yields false here, and the
                // getInt call in the int case yields 0.
                boolean defValue = extras.getBoolean(EXTRA_DEFAULT_VALUE);
                value = mPreferences.getBoolean(key, defValue);
                bundle = new Bundle();
                bundle.putBoolean(EXTRA_VALUE, value);
                break;
            case METHOD_PUT_INT:
                key = extras.getString(EXTRA_KEY);
                int intValue = extras.getInt(EXTRA_VALUE);
                mPreferences.edit().putInt(key, intValue).apply();
                break;
            case METHOD_GET_INT:
                key = extras.getString(EXTRA_KEY);
                int defInt = extras.getInt(EXTRA_DEFAULT_VALUE);
                intValue = mPreferences.getInt(key, defInt);
                bundle = new Bundle();
                bundle.putInt(EXTRA_VALUE, intValue);
                break;
            case METHOD_PUT_STRING:
                key = extras.getString(EXTRA_KEY);
                String strValue = extras.getString(EXTRA_VALUE);
                mPreferences.edit().putString(key,strValue).apply();
                break;
            case METHOD_GET_STRING:
                key = extras.getString(EXTRA_KEY);
                String defStr = extras.getString(EXTRA_DEFAULT_VALUE);
                strValue = mPreferences.getString(key, defStr);
                bundle = new Bundle();
                bundle.putString(EXTRA_VALUE, strValue);
                break;
            case METHOD_PUT_ARRAY_LIST:
                key = extras.getString(EXTRA_KEY);
                // A missing list ends the call early with null and writes nothing, so any earlier
                // value under the key stays in place.
                ArrayList<String> arrayList = extras.getStringArrayList(EXTRA_VALUE);
                if (arrayList == null) {
                    return null;
                }
                // Copying into a set drops duplicates and order: ["b", "a", "b"] is saved as {"a",
                // "b"}.
                Set<String> set = new HashSet<>();
                set.addAll(arrayList);
                mPreferences.edit().putStringSet(key,set).apply();
                break;
            case METHOD_GET_ARRAY_LIST:
                key = extras.getString(EXTRA_KEY);
                // Reads with a null default so that an absent key becomes an empty list below
                // rather than null. Any default the caller sent is not consulted.
                Set<String> set1 = mPreferences.getStringSet(key, null);
                arrayList = new ArrayList<>();
                if(set1!=null)arrayList.addAll(set1);
                bundle = new Bundle();
                bundle.putStringArrayList(EXTRA_VALUE,arrayList);
                break;
        }
        return bundle;
    }
}
