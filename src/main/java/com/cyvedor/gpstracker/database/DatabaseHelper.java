/*
 * Stores private geofences in one SQLite table, each row holding latitude, longitude, device name
 * and geofence name as text. SQLiteOpenHelper creates the table on first open and calls onUpgrade
 * when the stored version is lower than VERSION. Callers add rows one ContentValues at a time,
 * read every row back as GeofenceDtos, or empty the table.
 */
package com.cyvedor.gpstracker.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.annotation.Nullable;

import com.cyvedor.gpstracker.dtos.GeofenceDtos;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "gpsTrackerDb";

    public static final String PVT_GEOFENCE_TABLE = "private_geofence_table";

    /**
     * Raising this number makes existing installs run onUpgrade, which recreates the geofence
     * table empty.
     */
    public static final int VERSION = 10;

    public static final String LATITUDE = "private_latitude";
    public static final String LONGITUDE = "private_longitude";
    public static final String PVT_GEOFENCE_DEVICE_NAME = "privat_geofence_device_name";
    public static final String PVT_GEOFENCE_NAME = "privat_geofence_name";

    private Context context;


    public DatabaseHelper(@Nullable Context context) {
        super(context, DB_NAME, null, VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        // Coordinates are kept as text, so any lookup against them compares strings, not numbers.
        String CREATE_TABLE_PVT = "create table " + PVT_GEOFENCE_TABLE + "(id integer primary key autoincrement," +
                "" + LATITUDE + " text," +
                "" + LONGITUDE + " text," +
                "" + PVT_GEOFENCE_DEVICE_NAME + " text," +
                "" + PVT_GEOFENCE_NAME + " text)";
        db.execSQL(CREATE_TABLE_PVT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops two other tables as well as its own, then recreates only the geofence table, so
        // saved geofences do not survive an upgrade.
        db.execSQL("DROP TABLE IF EXISTS device");
        db.execSQL("DROP TABLE IF EXISTS geofence");
        db.execSQL("DROP TABLE IF EXISTS private_geofence_table");
        createTable(db);
    }

    /**
     * The keys in values must match the column constants above; id is filled in by autoincrement.
     */
    public void insertPrivateGeofenceData(ContentValues values) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.insert(PVT_GEOFENCE_TABLE, null, values);
        Log.v("pvtGeofenceDtos:INSERT", values + "");
    }

    public List<GeofenceDtos> getPrivateGeofenceData() {
        List<GeofenceDtos> getPrivateList = new ArrayList<>();
        SQLiteDatabase db = this.getWritableDatabase();
        String query = "SELECT * FROM " + PVT_GEOFENCE_TABLE;
        Cursor getPrivateRec = db.rawQuery(query, null);
        // Rows come back in table order, and an empty table yields an empty list rather than null.
        while (getPrivateRec.moveToNext()) {
            GeofenceDtos pvtGeofenceDtos = new GeofenceDtos();
            pvtGeofenceDtos.longitude = getPrivateRec.getString(getPrivateRec.getColumnIndex(DatabaseHelper.LONGITUDE));
            pvtGeofenceDtos.latitude = getPrivateRec.getString(getPrivateRec.getColumnIndex(DatabaseHelper.LATITUDE));
            pvtGeofenceDtos.name = getPrivateRec.getString(getPrivateRec.getColumnIndex(DatabaseHelper.PVT_GEOFENCE_NAME));
            pvtGeofenceDtos.device_name = getPrivateRec.getString(getPrivateRec.getColumnIndex(DatabaseHelper.PVT_GEOFENCE_DEVICE_NAME));
            getPrivateList.add(pvtGeofenceDtos);
        }
        getPrivateRec.close();
        return getPrivateList;
    }

    public void clearPrivateGeofence() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row but keeps the table, and the autoincrement counter is not reset by
        // DELETE.
        db.execSQL("DELETE FROM " + PVT_GEOFENCE_TABLE);
    }
}
