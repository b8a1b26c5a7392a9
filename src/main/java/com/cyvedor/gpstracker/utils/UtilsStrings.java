/*
 * Shared string values: account-type names, setting field names and per-type salts, plus a request
 * timeout in milliseconds. The fields are static but not final, so any code can reassign them at
 * runtime.
 */
package com.cyvedor.gpstracker.utils;

public class UtilsStrings {

    //all string variables for Utils.
    public static int REQUEST_TIMEOUT = 10000;    //10 sec
    /**
     * Account-type names; each of the four non-admin types has its own salt further down.
     */
    public static String ADMIN = "admin";
    public static String PRIVATE_CAR = "private_car";
    public static String FAMILY = "family";
    public static String SCHOOL_BUS = "school_bus";
    public static String EMPLOYEE = "employee";
    /**
     * Spelled the same as the matching DeviceDtos fields, so they line up with those device
     * settings.
     */
    public static String MIN_IDLE = "minIdleTime";
    public static String IDLE_SPEED = "idleSpeedThreshold";
    public static String SPEED_LIMIT = "speedLimit";
    public static String USER_ID = "user_id";
    public static String DEVICE_ID = "device_id";
    public static String TIMEOUT = "timeout";
    public static String TYPE = "type";
    /**
     * One salt per account type, matching the type names above.
     */
    public static String SCHOOL_SALT = "SALT_PLACEHOLDER";
    public static String PRIVATE_SALT = "SALT_PLACEHOLDER";
    public static String FAMILY_SALT = "SALT_PLACEHOLDER";
    public static String EMPLOYEE_SALT = "SALT_PLACEHOLDER";


}
