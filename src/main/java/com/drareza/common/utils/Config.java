/*
 * Holds app-wide settings as mutable static fields: a numeric prop code, a language tag, a dialog
 * theme value and three sound flags plus a volume-key flag. Each of the two index setters turns a
 * selection index into its stored value and saves the index and value together, so a getter's
 * index always matches its field. An index outside the known range falls back to index 0. Other
 * code reads the public fields directly or through the getters.
 */
package com.drareza.common.utils;

public class Config {

    /**
     * Starts at the code that index 0 selects in setCurrentPropIndex, so it agrees with
     * CURRENT_PROP_INDEX before any setter runs. Assigning this public field directly leaves the
     * stored index as it was.
     */
    public static int CURRENT_PROP = 20000;
    private static int CURRENT_PROP_INDEX = 0;

    /*****************************语言******************************/
    private static int CURRENT_LANGUAGE_INDEX = 0;
    /**
     * Starts at the tag for index 0, matching CURRENT_LANGUAGE_INDEX.
     */
    public static String CURRENT_LANGUAGE = "cmn-Hans-CN";


    public static int DIALOG_THEME = 16777217;

    //能不能显示音量键
    public static boolean SHOW_VOL = true;

    public static boolean PLAY_START_SOUND = false;
    public static boolean PLAY_END_SOUND = false;
    public static boolean DIALOG_TIPS_SOUND = true;
    public static String getCurrentLanguage() {
        return CURRENT_LANGUAGE;
    }
    public static int getCurrentLanguageIndex() {
        return CURRENT_LANGUAGE_INDEX;
    }
    /**
     * Maps 0, 1 and 2 to BCP 47 style language tags. Any other index, such as 5 or -1, sets
     * "cmn-Hans-CN" and stores 0, so getCurrentLanguageIndex only ever returns 0 to 2.
     */
    public static void setCurrentLanguageIndex(int currentLanguageIndex) {
        switch (currentLanguageIndex) {
            case 0:
                CURRENT_LANGUAGE = "cmn-Hans-CN";
                break;
            case 1:
                CURRENT_LANGUAGE = "yue-Hans-CN";
                break;
            case 2:
                CURRENT_LANGUAGE = "en-GB";
                break;
            default:
                CURRENT_LANGUAGE = "cmn-Hans-CN";
                currentLanguageIndex = 0;
                break;
        }
        // The index is stored after the switch so that the default branch's reset to 0 is what
        // gets saved.
        CURRENT_LANGUAGE_INDEX = currentLanguageIndex;
    }
    public static int getCurrentPropIndex() {
        return CURRENT_PROP_INDEX;
    }
    /**
     * Indices 0 to 9 each select a fixed code, and the codes do not follow the index order: 7
     * gives 10007 but 8 gives 10006. Any other index, such as 10, stores index 0 and the code
     * 20000.
     */
    public static void setCurrentPropIndex(int currentPropIndex) {
        switch (currentPropIndex) {
            case 0:
                CURRENT_PROP = 20000;
                break;
            case 1:
                CURRENT_PROP = 10005;
                break;
            case 2:
                CURRENT_PROP = 10060;
                break;
            case 3:
                CURRENT_PROP = 10001;
                break;
            case 4:
                CURRENT_PROP = 10002;
                break;
            case 5:
                CURRENT_PROP = 10003;
                break;
            case 6:
                CURRENT_PROP = 10004;
                break;
            case 7:
                CURRENT_PROP = 10007;
                break;
            case 8:
                CURRENT_PROP = 10006;
                break;
            case 9:
                CURRENT_PROP = 10008;
                break;
            default:
                CURRENT_PROP = 20000;
                currentPropIndex = 0;
                break;
        }
        CURRENT_PROP_INDEX = currentPropIndex;
    }


}
