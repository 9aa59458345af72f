package com.jalnovex.alberto.oop14_carsmanager.model.vehicle;

/**
 * A car of the user, as one line of the vehicle file stores it.
 */
public interface Vehicle {

    String getBrand();

    /** The model of the car. */
    String getName();

    String getLicensePlate();

    int getMatriculationYear();

    /** The name of the photo in the data folder, or a single space when the car has none. */
    String getCarImageName();

}
