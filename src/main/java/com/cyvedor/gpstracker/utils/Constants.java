/*
 * Request codes that tell permission and activity results apart; they are visible only within this
 * package.
 */
package com.cyvedor.gpstracker.utils;

class Constants {

    final static int LOCATION_PERMISSION_CODE = 300;
    final static int CAMERA_REQUEST_CODE = 100;
    final static int GALLERY_REQUEST_CODE = 203;
    final static int STORAGE_PERMISSION_CODE = 400;
    final static int CONTACTS_PERMISSION_CODE = 500;
}
