/*
 * A named geofence linked to a device by its name, with one coordinate pair as text.
 */
package com.cyvedor.gpstracker.dtos;

public class GeofenceDtos {


     public String id;
     public String name;
     public String device_name;
     public String longitude;
     public String latitude;

}
