/*
 * Shared settings: the network timeout, page addresses, denomination labels, image resource names,
 * and message and key strings.
 */
package com.obdavio.nationalsavingbond.utils;

public class Constants {
    /**
     * In milliseconds; BondDetailDownloader uses it as the connect timeout and the two scrapers
     * use it as the Jsoup timeout.
     */
    public static final int TIME_OUT = 15000;
    public static String URLDomain = "http://savings.gov.pk/";
    /**
     * Built from URLDomain when the class loads, so a later change to URLDomain does not reach it.
     */
    public static String URLBondsList = URLDomain + "download-draws/";

    // app views
    public static String MessageSelectBondRupee = "Select Bond Rupees";
    public static String bondRupees[] = {"100","200","750","1500","7500","2500","15000","25000","40000"};

    //image keys
    public static String kImageKey100 = "khundred";
    public static String kImageKey200 = "ktwohundred";
    public static String kImageKey750 = "ksevenfifty";
    public static String kImageKey1500 = "kfifteenhundred";
    public static String kImageKey7500 = "kseventyfivehundred";
    public static String kImageKey15000 = "kfifteen";
    public static String kImageKey25000 = "ktwentyfive";
    public static String kImageKey40000 = "kforty";

    //intent keys
    public static String KEY_INTENT_HTMLSTRING = "KEY_INTENT_HTMLSTRING";

    //msg error
    public static String MSG_NO_MATCHING_BOND_FOUND = "We are sorry, your bond number did not match with any of the record in this list";


    public static String KEY_MYBONDLIST = "KEY_MYBONDLIST";
    //error key
    public static String KEY_ERROR_AD_NOT_LOADED = "Ad did not load";

}
