/*
 * Checks that cost sums are split by type and by period (week, month, year). The first test goes
 * from a car's screen to StatisticsActivity and reads the shown sums for each spinner choice. The
 * second test calls Statistic.generateStat directly with costs placed on the edges of each period.
 * The cost helper dates each cost with Statistic.dateFormat, so the stored text matches the format
 * the statistics use.
 */
package com.jalnovex.alberto.oop14_carsmanager;

import android.content.Intent;
import android.widget.Spinner;

import com.jalnovex.alberto.oop14_carsmanager.model.cost.CostImpl;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerCost;
import com.jalnovex.alberto.oop14_carsmanager.model.statistic.Statistic;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.CarActivity;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.StatisticsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.idle;
import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatisticsTest {

    private static void cost(String licensePlate, CostImpl.Types type, double amount, Calendar date) throws Exception {
        FileManagerCost.getInstance().saveCosts(new CostImpl(0, licensePlate, type, "Cost", amount,
                Statistic.dateFormat().format(date.getTime())));
    }

    @Test
    public void theCarScreenOpensTheStatisticsOfItsCarForEachPeriod() throws Exception {
        CarsTestData.twoCars();
        Calendar today = Calendar.getInstance();
        Calendar lastYear = Calendar.getInstance();
        lastYear.add(Calendar.YEAR, -1);
        cost("AB123CD", CostImpl.Types.f, 10.5, today);
        cost("AB123CD", CostImpl.Types.a, 2.25, today);
        cost("AB123CD", CostImpl.Types.m, 300, lastYear);
        // A day of this year outside this month and week: December 31 in the first half of the
        // year, January 1 in the second.
        Calendar thisYear = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so values below 6 mean January to June, and those get the
        // year's last day.
        thisYear.set(Calendar.DAY_OF_YEAR, today.get(Calendar.MONTH) < 6 ? today.getActualMaximum(Calendar.DAY_OF_YEAR) : 1);
        cost("AB123CD", CostImpl.Types.m, 7, thisYear);
        cost("EF456GH", CostImpl.Types.m, 40, today);

        CarActivity car = CarActivityTest.open("AB123CD");
        car.findViewById(R.id.btn_statistics).performClick();
        Intent intent = shadowOf(car).getNextStartedActivity();
        assertEquals("AB123CD", intent.getStringExtra("LicensePlate"));
        StatisticsActivity statistics = Robolectric.buildActivity(StatisticsActivity.class, intent).setup().get();
        Spinner spinner = statistics.findViewById(R.id.spinner_statistics);
        // Rows are week, month and year; columns are maintenance and total. Fuel 10.5 plus admin
        // 2.25 gives 12.75. The 7 maintenance cost counts only in the year, for 19.75. Last year's
        // 300 and the other car's 40 never count.
        String[][] expected = {{"0.0", "12.75"}, {"0.0", "12.75"}, {"7.0", "19.75"}};
        for (int period = 0; period < 3; period++) {
            // The week shows by itself; month and year are chosen.
            if (period > 0) {
                // Spinner positions 0, 1 and 2 stand for week, month and year, the same order as
                // the rows of expected.
                spinner.setSelection(period);
            }
            idle();
            assertEquals("10.5", text(spinner.getRootView(), R.id.stat_fuel_n));
            assertEquals("2.25", text(spinner.getRootView(), R.id.stat_admin_n));
            assertEquals(expected[period][0], text(spinner.getRootView(), R.id.stat_maint_n));
            assertEquals(expected[period][1], text(spinner.getRootView(), R.id.stat_total_n));
        }

        // The toolbar's up button must close the statistics screen.
        shadowOf(statistics).clickMenuItem(android.R.id.home);
        assertTrue(statistics.isFinishing());
    }

    @Test
    public void eachPeriodSumsTheCostsFromItsFirstDayToItsEnd() throws Exception {
        CarsTestData.twoCars();
        // Indexed by sub.ordinal(), so this array must keep the order of Subdivide's constants:
        // week, month, year.
        int[] periods = {Calendar.WEEK_OF_YEAR, Calendar.MONTH, Calendar.YEAR};
        for (Statistic.Subdivide sub : Statistic.Subdivide.values()) {
            Calendar start = Calendar.getInstance();
            if (sub == Statistic.Subdivide.week) {
                start.set(Calendar.DAY_OF_WEEK, start.getFirstDayOfWeek());
            } else {
                start.set(sub == Statistic.Subdivide.month ? Calendar.DAY_OF_MONTH : Calendar.DAY_OF_YEAR, 1);
            }
            // Each period uses its own name as the plate, so the costs of one period never reach
            // another period's sum.
            cost(sub.name(), CostImpl.Types.f, 0.1, start);
            cost(sub.name(), CostImpl.Types.f, 0.2, Calendar.getInstance());
            // This cost has type a, so the fuel sum must leave it out.
            cost(sub.name(), CostImpl.Types.a, 1000, Calendar.getInstance());
            // Calendar.add rolls over month and year boundaries. The 10 therefore lands on the
            // last day of the previous period and must not count.
            start.add(Calendar.DAY_OF_MONTH, -1);
            cost(sub.name(), CostImpl.Types.f, 10, start);
            start.add(Calendar.DAY_OF_MONTH, 1);
            // The day before start was undone by the line above, so this moves start to the first
            // day of the next period; the 100 placed there must not count either.
            start.add(periods[sub.ordinal()], 1);
            cost(sub.name(), CostImpl.Types.f, 100, start);

            // Only 0.1 on the first day and 0.2 today fall inside the period, giving 0.3. This
            // holds even when today is the first day itself.
            assertEquals(sub.name(), 0.3, new Statistic().generateStat(sub.name(), CostImpl.Types.f, sub), 0);
        }
    }
}
