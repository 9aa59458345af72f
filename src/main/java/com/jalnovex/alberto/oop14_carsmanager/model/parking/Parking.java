package com.jalnovex.alberto.oop14_carsmanager.model.parking;

/**
 * Where a car is parked: its latitude and longitude.
 */
public class Parking<T> {

    private T lat, lng;

    public Parking(T lat, T lng) {
        this.lat = lat;
        this.lng = lng;
    }

    public T getLat(){return this.lat;}

    public T getLng(){return this.lng;}
}
