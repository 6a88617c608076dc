package com.jalronix.chuxing.stubs;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the app's backend: one rental car with its park, availability and telemetry
 * (lock, engine, lights, odometer, battery, position), as car/findByPark, car/find and
 * car/getStatus report it.
 */
final class RentalCar {
    /** Availability: free to rent. */
    static final String FREE = "1";
    /** Availability: booked or in use. */
    static final String RENTED = "2";
    /** Availability: out of service. */
    static final String OUT_OF_SERVICE = "0";

    final String id;
    final String modelId;
    final String brand;
    final String model;
    final String plateNum;
    final String seats;
    final String gearbox;
    final String powerType;
    final String color;
    /** Yuan per km. */
    final String mileagePrice;
    final String picture;
    /** The park the car stands in. */
    String parkId;
    String status;
    double latitude;
    double longitude;
    /** Odometer in km. */
    int mileage;
    /** Range left in km. */
    int drivingMileage;
    /** Battery in percent. */
    int electricQuantity;
    /** "1" locked, "0" unlocked. */
    String lock = "1";
    /** "0" engine off, "2" running. */
    String acc = "0";
    /** "0" lights off. */
    String lighting = "0";
    /** "0" all doors closed. */
    String doors = "0";
    /** Single doors that differ from {@link #doors}, by telemetry name (e.g. "frontRightDoor"). */
    final Map<String, String> doorStates = new LinkedHashMap<>();

    RentalCar(JsonObject o, JsonObject park) {
        id = o.get("id").getAsString();
        modelId = o.get("modelId").getAsString();
        brand = o.get("carModelBrand").getAsString();
        model = o.get("carModel").getAsString();
        plateNum = o.get("plateNum").getAsString();
        seats = o.get("carSeat").getAsString();
        gearbox = o.get("carGearbox").getAsString();
        powerType = o.get("carPowerType").getAsString();
        color = o.get("color").getAsString();
        mileagePrice = o.get("mileagePrice").getAsString();
        picture = o.get("picture").getAsString();
        parkId = o.get("parkId").getAsString();
        status = o.get("status").getAsString();
        mileage = o.get("mileage").getAsInt();
        drivingMileage = o.get("drivingMileage").getAsInt();
        electricQuantity = o.get("electricQuantity").getAsInt();
        latitude = park.get("latitude").getAsDouble();
        longitude = park.get("longitude").getAsDouble();
    }

    /** The car as a Data_Car. */
    Map<String, Object> dataCar(String parkName) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("mileagePrice", mileagePrice);
        m.put("plateNum", plateNum);
        m.put("color", color);
        m.put("modelId", modelId);
        m.put("status", status);
        m.put("branchesId", parkId);
        m.put("location", parkName);
        m.put("totalMileage", "" + mileage);
        m.put("showImg", picture);
        m.put("centerImg", picture);
        m.put("carGearbox", gearbox);
        m.put("carSeat", seats);
        m.put("terminalId", "T" + id);
        m.put("carModelBrand", brand);
        m.put("carModel", model);
        m.put("carPowerType", powerType);
        m.put("onlineStatus", "1");
        return m;
    }

    /** The car's telemetry as CarStatusBean.Data. */
    Map<String, Object> telemetry(String now) {
        boolean running = !"0".equals(acc);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("drivingMileage", "" + drivingMileage);
        m.put("rearLeftDoor", doors);
        m.put("gpsTime", now);
        m.put("deviceId", "T" + id);
        m.put("frontRightDoor", doors);
        m.put("gear", "P");
        m.put("latitude", "" + latitude);
        m.put("rearRightDoor", doors);
        m.put("receiveTime", now);
        m.put("airCondition", "0");
        m.put("engineSpeed", running ? "800" : "0");
        m.put("mileage", "" + mileage);
        m.put("handBrake", "1");
        m.put("unlock", "1".equals(lock) ? "0" : "1");
        m.put("frontLeftDoor", doors);
        m.put("reserveDoor", doors);
        m.put("electricQuantity", "" + electricQuantity);
        m.put("acc", acc);
        m.put("lock", lock);
        m.put("longitude", "" + longitude);
        m.put("signalStrength", "31");
        m.put("footBrake", "0");
        m.put("lighting", lighting);
        m.put("speed", "0");
        m.putAll(doorStates);
        return m;
    }
}
