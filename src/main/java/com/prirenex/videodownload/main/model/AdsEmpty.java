package com.prirenex.videodownload.main.model;

public class AdsEmpty {

    public enum TYPE_ADS {SENQUE_ADS, LOOP_ADS}

    public enum TYPE_ADS_VALUE {ADMOB, UNITY, ADCOLONY}

    /**
     * Shared instance read directly by AdsManagerV2, so it must be assigned before any ads call.
     */
    public static AdsEmpty _AdsMangager;
    //BIẾN ĐẠI DIỆN CHO MANGGER
    public TYPE_ADS typeAds = TYPE_ADS.SENQUE_ADS;
    /**
     * In LOOP_ADS mode AdsManagerV2 rotates these through ADMOB, UNITY, ADCOLONY, one step per
     * show.
     */
    public TYPE_ADS_VALUE type_banner = TYPE_ADS_VALUE.ADMOB;
    public TYPE_ADS_VALUE type_inter = TYPE_ADS_VALUE.ADMOB;
    public TYPE_ADS_VALUE type_video_reward = TYPE_ADS_VALUE.ADMOB;

    public Ads _AdMobAds = new Ads();
    public Ads _UnityAds = new Ads();
    public Ads _AdcolonyAds = new Ads();

    public class Ads {
        public String keyApp = "", keyBanner = "", keyVideo = "", keyVideoReward = "";

        public int id = 0;
    }
}
