/*
 * Models a server reply about a car's state: an envelope holding a numeric code, a text message in
 * mes, version and num strings, and a Data object with the car's readings. Every field is a plain
 * property with a getter and setter and no checks, so anything never set stays null, or 0 for
 * code. Both classes implement Serializable, so the whole reply can be written through Java
 * serialization, including its Data.
 */
package com.jalronix.chuxing.ui.userCar.bean;

import java.io.Serializable;

/**
 * Values pass through unchanged; interpreting code, mes or num is left to the caller.
 */
public class CarStatusBean implements Serializable {

    /**
     * Null until setData is called; getData hands back the same object, so changes made through
     * its setters show up in this bean.
     */
    private Data data;
    private String mes;
    /**
     * An int, so a reply without a code reads as 0 rather than null.
     */
    private int code;
    private String version;
    /**
     * Kept as a String although its name suggests a count, so callers must parse it.
     */
    private String num;

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public String getNum() {
        return num;
    }

    public void setMes(String mes) {
        this.mes = mes;
    }

    public String getMes() {
        return mes;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public Data getData() {
        return data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    /**
     * A non-static inner class: each Data keeps a reference to the CarStatusBean that created it,
     * and serializing a Data writes that outer bean too, which works only because the outer class
     * is also Serializable.
     */
    public class Data implements Serializable {

        /**
         * Every reading here, numeric ones such as mileage, speed and engine speed included, is
         * stored as a String, so callers convert it and must cope with null or non-numeric text.
         */
        private String drivingMileage;
        private String rearLeftDoor;
        /**
         * Both time fields are kept as raw text with no parsing, so any ordering or comparison
         * between them is up to the caller.
         */
        private String gpsTime;
        private String deviceId;
        private String frontRightDoor;
        private String gear;
        /**
         * Latitude and longitude stay text; Double.parseDouble on them throws
         * NumberFormatException for malformed text and NullPointerException when the field was
         * never set.
         */
        private String latitude;
        private String rearRightDoor;
        private String receiveTime;
        private String airCondition;
        private String engineSpeed;
        private String mileage;
        private String handBrake;
        private String unlock;
        private String frontLeftDoor;
        private String reserveDoor;
        private String electricQuantity;
        private String acc;
        private String lock;
        private String longitude;
        private String signalStrength;
        private String footBrake;
        private String lighting;
        private String speed;

        /**
         * Getters and setters below neither trim nor validate, so the string set is the string
         * returned.
         */
        public void setDrivingMileage(String drivingMileage) {
            this.drivingMileage = drivingMileage;
        }

        public String getDrivingMileage() {
            return drivingMileage;
        }

        public void setRearLeftDoor(String rearLeftDoor) {
            this.rearLeftDoor = rearLeftDoor;
        }

        public String getRearLeftDoor() {
            return rearLeftDoor;
        }

        public void setGpsTime(String gpsTime) {
            this.gpsTime = gpsTime;
        }

        public String getGpsTime() {
            return gpsTime;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setFrontRightDoor(String frontRightDoor) {
            this.frontRightDoor = frontRightDoor;
        }

        public String getFrontRightDoor() {
            return frontRightDoor;
        }

        public void setGear(String gear) {
            this.gear = gear;
        }

        public String getGear() {
            return gear;
        }

        public void setLatitude(String latitude) {
            this.latitude = latitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public void setRearRightDoor(String rearRightDoor) {
            this.rearRightDoor = rearRightDoor;
        }

        public String getRearRightDoor() {
            return rearRightDoor;
        }

        public void setReceiveTime(String receiveTime) {
            this.receiveTime = receiveTime;
        }

        public String getReceiveTime() {
            return receiveTime;
        }

        public void setAirCondition(String airCondition) {
            this.airCondition = airCondition;
        }

        public String getAirCondition() {
            return airCondition;
        }

        public void setEngineSpeed(String engineSpeed) {
            this.engineSpeed = engineSpeed;
        }

        public String getEngineSpeed() {
            return engineSpeed;
        }

        public void setMileage(String mileage) {
            this.mileage = mileage;
        }

        public String getMileage() {
            return mileage;
        }

        public void setHandBrake(String handBrake) {
            this.handBrake = handBrake;
        }

        public String getHandBrake() {
            return handBrake;
        }

        public void setUnlock(String unlock) {
            this.unlock = unlock;
        }

        public String getUnlock() {
            return unlock;
        }

        public void setFrontLeftDoor(String frontLeftDoor) {
            this.frontLeftDoor = frontLeftDoor;
        }

        public String getFrontLeftDoor() {
            return frontLeftDoor;
        }

        public void setReserveDoor(String reserveDoor) {
            this.reserveDoor = reserveDoor;
        }

        public String getReserveDoor() {
            return reserveDoor;
        }

        public void setElectricQuantity(String electricQuantity) {
            this.electricQuantity = electricQuantity;
        }

        public String getElectricQuantity() {
            return electricQuantity;
        }

        public void setAcc(String acc) {
            this.acc = acc;
        }

        public String getAcc() {
            return acc;
        }

        public void setLock(String lock) {
            this.lock = lock;
        }

        public String getLock() {
            return lock;
        }

        public void setLongitude(String longitude) {
            this.longitude = longitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public void setSignalStrength(String signalStrength) {
            this.signalStrength = signalStrength;
        }

        public String getSignalStrength() {
            return signalStrength;
        }

        public void setFootBrake(String footBrake) {
            this.footBrake = footBrake;
        }

        public String getFootBrake() {
            return footBrake;
        }

        public void setLighting(String lighting) {
            this.lighting = lighting;
        }

        public String getLighting() {
            return lighting;
        }

        /**
         * Like every other reading, speed is not checked for range or units.
         */
        public void setSpeed(String speed) {
            this.speed = speed;
        }

        public String getSpeed() {
            return speed;
        }
    }
}
