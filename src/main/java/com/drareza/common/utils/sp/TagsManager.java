/*
 * Persists tag-selection state in a private SharedPreferences file through one process-wide
 * instance. The tags and the custom tags are plain string sets, the editable and edited counts are
 * ints, and two lists of integer positions are stored as string sets, converted on each read and
 * write. Every setter commits with apply, so the in-memory value changes at once and the disk
 * write follows later.
 */
package com.drareza.common.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagsManager {

    private static final String SP_NAME = "sp_tags_info",
                                 TAGS = "tags",
                                 UN_CHOSEN_POS = "un_chosen_pos",
                                 EDITABLE_NUM = "editable_num",
                                 EDITED_NUM = "edited_num",
                                 CUSTOM_LIST = "custom_list",
                                CUS_UN_CHOSEN_POS = "cus_un_chosen_pos";

    /**
     * Static, so the preferences handle outlives any one instance; it is set once, when the first
     * instance is built from the application context.
     */
    private static SharedPreferences mSharedPreferences;

    private static TagsManager INSTANCE;

    private TagsManager(Context context) {
        mSharedPreferences = context.getSharedPreferences(SP_NAME,Context.MODE_PRIVATE);
    }
    private SharedPreferences.Editor getEditor(){
        return mSharedPreferences.edit();
    }

    /**
     * Double-checked locking builds the instance only once, and later calls ignore their context
     * argument. Passing the application context keeps the singleton from holding on to an
     * activity.
     */
    public static TagsManager getInstance(Context context) {
        if (INSTANCE == null) {
            synchronized (TagsManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new TagsManager(context.getApplicationContext());
                }
            }
        }
        return INSTANCE;
    }

    public Set<String> getTags(){
        return mSharedPreferences.getStringSet(TAGS,new HashSet<String>());
    }

    public void setTags(Set<String> set){
        getEditor().putStringSet(TAGS,set).apply();
    }

    /**
     * Positions come back in the set's iteration order, not the order they were saved in. Each
     * stored string must parse as an int, which holds for anything written by setUnChosenPos. An
     * absent or empty set gives an empty list.
     */
    public List<Integer> getUnChosenPosList(){
        Set<String> set=mSharedPreferences.getStringSet(UN_CHOSEN_POS,new HashSet<String>());
        List<Integer> list=new ArrayList<>();
        if(set.size()>0){
            for (String strPos : set) {
                list.add(Integer.valueOf(strPos));
            }
        }
        return list;
    }

    /**
     * A null or empty list stores an empty set, which clears earlier positions. Duplicates
     * collapse: [3, 1, 3] is saved as {"3", "1"} and is read back as two entries.
     */
    public void setUnChosenPos(List<Integer> posList){
        Set<String> set=new HashSet<>();
        if(posList!=null&& posList.size()>0){
            for (Integer pos : posList) {
                set.add(String.valueOf(pos));
            }
        }
        getEditor().putStringSet(UN_CHOSEN_POS,set).apply();
    }

    public void setEditableNum(int editableNum){
        getEditor().putInt(EDITABLE_NUM,editableNum).apply();
    }

    /**
     * Returns 0 when no count has been saved yet, and getEditedNum below does the same.
     */
    public int getEditableNum(){
        return mSharedPreferences.getInt(EDITABLE_NUM,0);
    }

    public void setEditedNum(int editedNum){
        getEditor().putInt(EDITED_NUM,editedNum).apply();
    }

    public int getEditedNum(){
        return mSharedPreferences.getInt(EDITED_NUM,0);
    }

    public Set<String> getCustomTagList(){
        return mSharedPreferences.getStringSet(CUSTOM_LIST,new HashSet<String>());
    }

    public void setCustomTagList(Set<String> set){
        getEditor().putStringSet(CUSTOM_LIST,set).apply();
    }

    /**
     * Uses the same conversion as getUnChosenPosList but a separate key, so the custom-tag
     * positions and the plain positions never overwrite each other.
     */
    public List<Integer> getCusUnChosenPosList(){
        Set<String> set=mSharedPreferences.getStringSet(CUS_UN_CHOSEN_POS,new HashSet<String>());
        List<Integer> list=new ArrayList<>();
        if(set.size()>0){
            for (String strPos : set) {
                list.add(Integer.valueOf(strPos));
            }
        }
        return list;
    }

    public void setCusUnChosenPos(List<Integer> posList){
        Set<String> set=new HashSet<>();
        if(posList!=null&& posList.size()>0){
            for (Integer pos : posList) {
                set.add(String.valueOf(pos));
            }
        }
        getEditor().putStringSet(CUS_UN_CHOSEN_POS,set).apply();
    }

}
