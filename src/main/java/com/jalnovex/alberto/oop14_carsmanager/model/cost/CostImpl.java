/*
 * Holds one cost entry of a vehicle, keyed by licence plate, as FileManagerCost writes it to and
 * reads it from the costs file. Constructors without an id take the next free id from that file,
 * while those with an id rebuild stored rows. Constructors without litres store 0, and every
 * constructor rounds the amount to two decimals.
 */
package com.jalnovex.alberto.oop14_carsmanager.model.cost;

import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerCost;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

public class CostImpl implements Cost {

    private int id;
    private String licensePlate;
    private Types type;
    private String name;
    private double amount, litres;
    private String date;

    /**
     * The constant name is what the costs file stores, and reading turns it back with
     * Types.valueOf, so renaming a constant breaks rows already saved.
     */
    public enum Types {f, a, m}

    private static final int DECIMALS = 2;
    /**
     * Litres stored for costs built without a litres argument.
     */
    private static final int NOT_FUEL_COST = 0;

    public CostImpl(String licensePlate, Types type, String name,
                    double amount, String date) {

        // The new id is one above the id on the file's last line, e.g. a last id of 7 gives 8; if
        // reading fails, for example because the file does not exist yet, the trace is printed and
        // id keeps its default 0.
        try {
            this.id = FileManagerCost.getInstance().getLastId().intValue() + 1;
        } catch (IOException e) {
            e.printStackTrace();
        }
        this.licensePlate = licensePlate;
        this.type = type;
        this.name = name;
        this.amount = round(amount);
        this.date = date;
        this.litres = NOT_FUEL_COST;
    }

    public CostImpl(String licensePlate, Types type, String name,
                    double amount, double litres, String date) {

        try {
            this.id = FileManagerCost.getInstance().getLastId().intValue() + 1;
        } catch (IOException e) {
            e.printStackTrace();
        }

        this.licensePlate = licensePlate;
        this.type = type;
        this.name = name;
        this.amount = round(amount);
        this.litres = litres;
        this.date = date;
    }

    /**
     * Used to rebuild a row read back from the file, so the stored id is kept as it is.
     */
    public CostImpl(int id, String licensePlate, Types type, String name,
                    double amount, double litres, String date){

        this.id = id;
        this.licensePlate = licensePlate;
        this.type = type;
        this.name = name;
        this.amount = round(amount);
        this.litres = litres;
        this.date = date;
    }

    public CostImpl(int id, String licensePlate, Types type, String name,
                    double amount, String date) {

        this.id = id;
        this.licensePlate = licensePlate;
        this.type = type;
        this.name = name;
        this.amount = round(amount);
        this.date = date;
        this.litres = NOT_FUEL_COST;
    }

    /**
     * Goes through BigDecimal with HALF_UP at two decimals, e.g. 3.14159 becomes 3.14 and 2.999
     * becomes 3.0.
     */
    public static double round(double value) {
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(DECIMALS, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }

    @Override
    public void setCost(int amount) {
        // An int has no decimals, so round is not applied here.
        this.amount  = amount;
    }

    public double getAmount(){
        return this.amount;
    }

    public Types getType() {
        return this.type;
    }

    public String getName(){
        return this.name;
    }

    public String getLicensePlate(){
        return this.licensePlate;
    }

    public int getId(){return this.id;}

    public double getLitres(){return this.litres;}

    public String getDate(){return this.date;}
}
