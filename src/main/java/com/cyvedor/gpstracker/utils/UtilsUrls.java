package com.cyvedor.gpstracker.utils;

public class UtilsUrls {

    //main base url; the setting (system property) gpstracker.main_url points it at another server
    private static String MAIN_URL = System.getProperty("gpstracker.main_url", "https://203.0.113.10/route_api_v2/public/api/private/");

    //vehicle data url
    public static String VEHICLE_URL = MAIN_URL + "login";
    public static String DEVICE_LIST = MAIN_URL + "deviceList";
    public static String DEVICE_HISTORY = MAIN_URL + "deviceHistory";

    //  bus url--
    public static String MT_URL = "http://203.0.113.20/mt";
    public static String LOCAL_BUS_URL = "http://203.0.113.20:8082";

}
