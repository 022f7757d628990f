/*
 * Client side of the preferences provider. Each static method packs a key and either a value or a
 * default into a bundle and sends it through the context's ContentResolver.call to the provider
 * authority. For reads it then takes the value out of the returned bundle. Constants from
 * PreferencesProvider name both the operations and the bundle keys, so the two classes have to
 * stay in step.
 */
package com.drareza.common.utils.sp.provider;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * sp的client
 */
public class ProviderPreHelper {

    /**
     * Calls go to whichever provider is registered under this authority, and that provider must be
     * PreferencesProvider for these method names to be understood.
     */
    private static final Uri sUri=Uri.parse("content://com.drareza.share_preferences");

    public static void putString(Context ctx,String key,String value){
        Bundle bundle = new Bundle();
        bundle.putString(PreferencesProvider.EXTRA_KEY,key);
        bundle.putString(PreferencesProvider.EXTRA_VALUE,value);
        ctx.getContentResolver().call(sUri, PreferencesProvider.METHOD_PUT_STRING,null,bundle);
    }

    /**
     * The result is expected to be non-null because the provider's get cases always build a
     * bundle. The default is applied on the provider side, so the value read here is already
     * resolved.
     */
    public static String getString(Context ctx,String key,String defValue){
        Bundle bundle=new Bundle();
        bundle.putString(PreferencesProvider.EXTRA_KEY, key);
        bundle.putString(PreferencesProvider.EXTRA_DEFAULT_VALUE, defValue);
        Bundle result=ctx.getContentResolver().call(sUri,
                PreferencesProvider.METHOD_GET_STRING,null,bundle);
        return result.getString(PreferencesProvider.EXTRA_VALUE);
    }

    public static void putBoolean(Context ctx,String key,boolean value) {
        Bundle bundle = new Bundle();
        bundle.putString(PreferencesProvider.EXTRA_KEY, key);
        bundle.putBoolean(PreferencesProvider.EXTRA_VALUE, value);
        ctx.getContentResolver().call(sUri, PreferencesProvider.METHOD_PUT_BOOLEAN, null, bundle);
    }

    /**
     * The default travels to the provider, which uses it when the key is absent. If the key is
     * absent and no default were sent, the reply would carry false.
     */
    public static boolean getBoolean(Context ctx, String key, boolean defValue) {
        Bundle bundle = new Bundle();
        bundle.putString(PreferencesProvider.EXTRA_KEY, key);
        bundle.putBoolean(PreferencesProvider.EXTRA_DEFAULT_VALUE, defValue);
        Bundle result = ctx.getContentResolver().call(sUri, PreferencesProvider.METHOD_GET_BOOLEAN, null, bundle);
        return result.getBoolean(PreferencesProvider.EXTRA_VALUE);
    }

    public static void putInt(Context ctx, String key, int intValue) {
        Bundle bundle = new Bundle();
        bundle.putString(PreferencesProvider.EXTRA_KEY, key);
        bundle.putInt(PreferencesProvider.EXTRA_VALUE, intValue);
        ctx.getContentResolver().call(sUri, PreferencesProvider.METHOD_PUT_INT, null, bundle);
    }

    public static int getInt(Context ctx, String key, int defValue) {
        Bundle bundle = new Bundle();
        bundle.putString(PreferencesProvider.EXTRA_KEY, key);
        bundle.putInt(PreferencesProvider.EXTRA_DEFAULT_VALUE, defValue);
        Bundle result = ctx.getContentResolver().call(sUri, PreferencesProvider.METHOD_GET_INT, null, bundle);
        return result.getInt(PreferencesProvider.EXTRA_VALUE);
    }

    /**
     * The provider ignores the default list sent here and turns a missing key into an empty list
     * itself, so the result is empty rather than null when nothing was saved. The order follows
     * the stored set, not the order given to putArrayList.
     */
    public static ArrayList<String> getArrayList(Context ctx, String key) {
        Bundle bundle = new Bundle();
        bundle.putString(PreferencesProvider.EXTRA_KEY, key);
        bundle.putStringArrayList(PreferencesProvider.EXTRA_DEFAULT_VALUE,new ArrayList<String>());
        Bundle result = ctx.getContentResolver().call(sUri, PreferencesProvider.METHOD_GET_ARRAY_LIST, null, bundle);
        return result.getStringArrayList(PreferencesProvider.EXTRA_VALUE);
    }

    /**
     * A null value makes the provider return without writing, and duplicates in value are merged
     * when stored.
     */
    public static void putArrayList(Context ctx, String key,ArrayList<String> value) {
        Bundle bundle=new Bundle();
        bundle.putString(PreferencesProvider.EXTRA_KEY, key);
        bundle.putStringArrayList(PreferencesProvider.EXTRA_VALUE,value);
        ctx.getContentResolver().call(sUri,PreferencesProvider.METHOD_PUT_ARRAY_LIST,null,bundle);
    }

}
