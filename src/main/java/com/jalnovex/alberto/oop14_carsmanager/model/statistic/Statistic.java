package com.jalnovex.alberto.oop14_carsmanager.model.statistic;

import com.jalnovex.alberto.oop14_carsmanager.model.cost.CostImpl;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerCost;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Sums what a car spent on one type of cost in the current week, month or year.
 */
public class Statistic {

    /** The pattern of the cost dates, which hold no comma. */
    public static final String DATE_PATTERN = "dd/MM/yyyy";

    public enum Subdivide {week, month, year}

    public static SimpleDateFormat dateFormat() {
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.US);
        format.setLenient(false);
        return format;
    }

    /**
     * The rounded sum of the amounts of the car's costs of that type whose date falls in the
     * current calendar week, month or year; 0.0 when there are none.
     */
    public double generateStat(String licensePlate, CostImpl.Types type, Subdivide sub)
            throws ParseException, IOException, ClassNotFoundException {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int period;
        switch (sub) {
            case week:
                start.add(Calendar.DAY_OF_MONTH, -((start.get(Calendar.DAY_OF_WEEK) - start.getFirstDayOfWeek() + 7) % 7));
                period = Calendar.WEEK_OF_YEAR;
                break;
            case month:
                start.set(Calendar.DAY_OF_MONTH, 1);
                period = Calendar.MONTH;
                break;
            default:
                start.set(Calendar.DAY_OF_YEAR, 1);
                period = Calendar.YEAR;
        }
        Calendar end = (Calendar) start.clone();
        end.add(period, 1);

        double sum = 0;
        SimpleDateFormat format = dateFormat();
        for (CostImpl cost : FileManagerCost.getInstance().readCostsByLicensePlateAndType(licensePlate, type)) {
            Calendar date = Calendar.getInstance();
            date.setTime(format.parse(cost.getDate()));
            if (!date.before(start) && date.before(end)) {
                sum += cost.getAmount();
            }
        }
        return CostImpl.round(sum);
    }
}
