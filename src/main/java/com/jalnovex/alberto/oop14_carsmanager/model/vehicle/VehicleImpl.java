/*
 * Keeps the five values a car is stored with exactly as the constructor gets them; there are no
 * setters, so an edit builds a new instance.
 */
package com.jalnovex.alberto.oop14_carsmanager.model.vehicle;

public class VehicleImpl implements Vehicle {

    private String brand, name, licensePlate, carImageName;
    private int matriculationYear;

    /**
     * Nothing is checked here: AddCarActivity trims the fields, refuses commas and uppercases the
     * plate before building one.
     */
    public VehicleImpl(String brand, String name, String licensePlate, int matriculationYear,
                       String carImageName) {
        this.brand = brand;
        this.name = name;
        this.licensePlate = licensePlate;
        this.matriculationYear = matriculationYear;
        this.carImageName = carImageName;
    }

    public String getBrand(){return this.brand;}

    public String getName(){return this.name;}

    public String getLicensePlate(){return this.licensePlate;}

    public int getMatriculationYear(){return this.matriculationYear;}

    public String getCarImageName(){return this.carImageName;}
}
