package com.jalnovex.alberto.oop14_carsmanager.model.cost;

/**
 * Sopertatipo di CostImpl che ci permette di estendere questa
 * applicazione aggiungendo un'altro tipo di costo.
 */
public interface Cost {

    /**
     * Takes an int, so any fractional part of a new amount is lost.
     */
    void setCost(int cost);

    double getAmount();

    CostImpl.Types getType();

    String getName();

    String getLicensePlate();

    int getId();

    double getLitres();

    String getDate();

}
