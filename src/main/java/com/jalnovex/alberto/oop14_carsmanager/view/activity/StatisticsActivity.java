/*
 * Shows cost statistics for one vehicle, identified by the "LicensePlate" intent extra, over a
 * week, month or year chosen in a spinner. onCreate sets up the toolbar, the four result views and
 * one Statistic instance, then registers the spinner listener. Each selection maps its position to
 * a subdivision and calls setTexts, which queries Statistic once per cost type and writes the
 * results. The toolbar's up arrow closes the activity, and any exception while filling the texts
 * is printed while the views keep what they showed before.
 */
package com.jalnovex.alberto.oop14_carsmanager.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jalnovex.alberto.oop14_carsmanager.R;
import com.jalnovex.alberto.oop14_carsmanager.model.cost.CostImpl;
import com.jalnovex.alberto.oop14_carsmanager.model.statistic.Statistic;

import java.io.IOException;
import java.text.ParseException;

/**
 * This activity allows to see the statistics
 * subdivided by week, month or year of a
 * specific vehicle.
 */
public class StatisticsActivity extends AppCompatActivity {

    private TextView stat_fuel_n;
    private TextView stat_admin_n;
    private TextView stat_maint_n;
    private TextView stat_total_n;

    /**
     * Read once in onCreate and passed unchanged to every generateStat call; it is null if the
     * launching intent lacks the extra.
     */
    private String licensePlate;
    private Statistic statistic;
    private Spinner spinner;

    /**
     * TYPE_F, TYPE_A and TYPE_M choose the cost type that generateStat sums; setTexts sends their
     * results to the fuel, admin and maintenance views in that order.
     */
    private static final CostImpl.Types TYPE_F = CostImpl.Types.f;
    private static final CostImpl.Types TYPE_A = CostImpl.Types.a;
    private static final CostImpl.Types TYPE_M = CostImpl.Types.m;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_statistics);

        this.licensePlate = this.getIntent().getStringExtra("LicensePlate");

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.white));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        this.stat_fuel_n = findViewById(R.id.stat_fuel_n);
        this.stat_admin_n = findViewById(R.id.stat_admin_n);
        this.stat_maint_n = findViewById(R.id.stat_maint_n);
        this.stat_total_n = findViewById(R.id.stat_total_n);

        this.statistic = new Statistic();

        spinner = findViewById(R.id.spinner_statistics);
        // A Spinner reports its initial selection once it is laid out, so the texts are first
        // filled here and onCreate needs no separate call.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0, 1 and 2 must follow the order of the spinner entries; any other
                // position leaves the texts unchanged.
                switch(position) {
                    case 0: //Statistic week
                        try {
                            setTexts(Statistic.Subdivide.week);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 1: //Statistic month
                        try {
                            setTexts(Statistic.Subdivide.month);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2: //Statistic year
                        try {
                            setTexts(Statistic.Subdivide.year);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {}
        });
    }

    /**
     * No items are added, but returning true still lets the options menu be created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the statistic texts for the given subdivision
     * @param sub subdivide by week, month or year
     * @throws ParseException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void setTexts(Statistic.Subdivide sub) throws ParseException, IOException, ClassNotFoundException {
        // The three queries run in order, so if one throws, the views before it are already
        // updated and the views after it keep their old values.
        this.stat_fuel_n.setText(String.valueOf(this.statistic.generateStat(licensePlate, TYPE_F, sub)));
        this.stat_admin_n.setText(String.valueOf(this.statistic.generateStat(licensePlate, TYPE_A, sub)));
        this.stat_maint_n.setText(String.valueOf(this.statistic.generateStat(licensePlate, TYPE_M, sub)));
        // The total is built by parsing the three texts just set, not the raw results, so it
        // matches what is shown; for example 10.5, 2.0 and 0.25 parse back and sum to 12.75 before
        // CostImpl.round.
        this.stat_total_n.setText(String.valueOf(CostImpl.round(
                Double.parseDouble(String.valueOf(this.stat_fuel_n.getText())) +
                        Double.parseDouble(String.valueOf(this.stat_admin_n.getText())) +
                        Double.parseDouble(String.valueOf(this.stat_maint_n.getText())))));
    }
}
