/*
 * Key names for values stored in the SharedPreferences file named by SHARED_PREFERENCES. Each
 * account type (school, private, family, employee) has its own remember-me flag, username key and
 * password key, each starting with the type's initial, so the saved logins of different types
 * never overwrite each other.
 */
package com.cyvedor.gpstracker.utils;

public class PreferenceKey {

    //all sharedPreference name--------------
    public static final String SHARED_PREFERENCES = "sharedPreferences";

    //token
    public static final String TOKEN = "token";

    //    remember me
    public static final String SCHOOL_REMEMBER_ME = "sRemember";
    /**
     * The remember-me, username and password keys of one type must be read and written together.
     */
    public static final String SCHOOL_USERNAME = "sUsername";
    public static final String SCHOOL_PASSWORD = "sPassword";
    public static final String PRIVATE_REMEMBER_ME = "pRemember";
    public static final String PRIVATE_USERNAME = "pUsername";
    public static final String PRIVATE_PASSWORD = "pPassword";
    public static final String FAMILY_REMEMBER_ME = "fRemember";
    public static final String FAMILY_USERNAME = "fUsername";
    public static final String FAMILY_PASSWORD = "fPassword";
    public static final String EMPLOYEE_REMEMBER_ME = "eRemember";
    public static final String EMPLOYEE_USERNAME = "eUsername";
    public static final String EMPLOYEE_PASSWORD = "ePassword";

    //saved public keys
    public static final String DEVICE_ID_SAVED_VEHICLE = "device_id";
    /**
     * Same string as UtilsStrings.USER_ID, so both name one entry in any store where both are
     * used.
     */
    public static final String GEOFENCE_USER_ID = "user_id";
    public static final String NAME_OF_GEOFENCE = "pvt_name";
}
