/*
 * One recorded point on a device's track: position, heading, speed and time, all as text.
 */
package com.cyvedor.gpstracker.dtos;

public class DeviceHistoryDtos {

    public String latitude;
    public String longitude;
    public String course;
    public String time;
    public String speed;

}
