/*
 * Holds one tracked device's identity, last reported position, heading, speed and time, plus its
 * timeout, idle and speed-limit settings, all kept as raw text.
 */
package com.cyvedor.gpstracker.dtos;

public class DeviceDtos {

    public String device_id;
    public String name;
    public String unique_id;
    public String description;
    public String course;
    public String speed;
    public String latitude;
    public String longitude;
    public String time;
    public String timeout;
    public String minIdleTime;
    public String idleSpeedThreshold;
    public String speedLimit;
}
