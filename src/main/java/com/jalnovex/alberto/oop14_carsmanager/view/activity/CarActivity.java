/*
 * Shows one car, named by the plate in the intent, with its costs, and runs the actions started
 * from it. showCar rebuilds the header and the cost list from the files and runs again after every
 * change. Edits go through AddCarActivity, and the plate it returns replaces licensePlate. park
 * stores the last GPS fix once location permission is granted, and showParking hands the stored
 * point to a map app.
 */
package com.jalnovex.alberto.oop14_carsmanager.view.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovex.alberto.oop14_carsmanager.R;
import com.jalnovex.alberto.oop14_carsmanager.model.adapter.VehicleAdapter;
import com.jalnovex.alberto.oop14_carsmanager.model.cost.CostImpl;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerCost;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerParking;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerVehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.parking.Parking;
import com.jalnovex.alberto.oop14_carsmanager.model.statistic.Statistic;
import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.Vehicle;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

/**
 * This activity shows a car and its costs, and from here the user edits the car, adds and
 * deletes costs, opens the statistics and stores or shows the parking.
 */
public class CarActivity extends AppCompatActivity {

    /**
     * Request code of the edit, the only activity started here for a result.
     */
    private static final int CODE_EDIT = 0;

    private String licensePlate;
    /**
     * Parallel to the list rows, position for position; the long-press delete relies on that.
     */
    private ArrayList<CostImpl> costs = new ArrayList<>();
    private ListView list_costs;
    private Spinner spinner_costType;
    private EditText edit_costName, edit_amount, edit_date, edit_litres;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car);
        setSupportActionBar(findViewById(R.id.toolbar));

        this.licensePlate = getIntent().getStringExtra("LicensePlate");
        this.list_costs = findViewById(R.id.list_costs);
        this.spinner_costType = findViewById(R.id.spinner_costType);
        this.edit_costName = findViewById(R.id.edit_costName);
        this.edit_amount = findViewById(R.id.edit_amount);
        this.edit_date = findViewById(R.id.edit_date);
        this.edit_litres = findViewById(R.id.edit_litres);
        // Today's date in the cost pattern, so a cost of today needs no typing; addCost leaves it
        // in place after a save.
        this.edit_date.setText(Statistic.dateFormat().format(new Date()));

        View.OnClickListener buttons = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_edit:
                        // Started for a result, so the plate that comes back can replace
                        // this.licensePlate.
                        startActivityForResult(new Intent(CarActivity.this, AddCarActivity.class)
                                .putExtra("LicensePlate", licensePlate), CODE_EDIT);
                        break;
                    case R.id.btn_statistics:
                        startActivity(new Intent(CarActivity.this, StatisticsActivity.class)
                                .putExtra("LicensePlate", licensePlate));
                        break;
                    case R.id.btn_park:
                        park();
                        break;
                    case R.id.btn_showParking:
                        showParking();
                        break;
                    case R.id.btn_addCost:
                        addCost();
                        break;
                }
            }
        };
        for (int id : new int[]{R.id.btn_edit, R.id.btn_statistics, R.id.btn_park, R.id.btn_showParking, R.id.btn_addCost}) {
            findViewById(id).setOnClickListener(buttons);
        }

        // A long press on a cost deletes it.
        this.list_costs.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The row position indexes costs directly. After the delete, showCar rereads
                    // the files instead of removing the row by hand, and it refreshes the list on
                    // a file error too.
                    FileManagerCost.getInstance().deleteCost(costs.get(position).getId());
                } catch (IOException e) {
                    toast(R.string.str_fileError);
                }
                showCar();
                return true;
            }
        });

        showCar();
    }

    /**
     * Shows the car as the list shows it, its year and its costs of every type.
     */
    private void showCar() {
        try {
            Vehicle vehicle = FileManagerVehicle.getInstance().getVehicleFromLicensePlate(this.licensePlate);
            // The header is emptied first; otherwise each refresh would add another copy of the
            // car row.
            ViewGroup header = findViewById(R.id.car_header);
            header.removeAllViews();
            // Asks a one-car VehicleAdapter for its first view, so the header looks like the car's
            // row in the main list.
            header.addView(new VehicleAdapter(this, R.layout.car_item, Collections.singletonList(vehicle))
                    .getView(0, null, header));
            ((TextView) findViewById(R.id.txt_year)).setText(String.valueOf(vehicle.getMatriculationYear()));

            this.costs.clear();
            ArrayList<String> rows = new ArrayList<>();
            // Type names are looked up by ordinal, so the costTypes array must list them in
            // CostImpl.Types order. The spinner that addCost reads must keep the same order.
            String[] typeNames = getResources().getStringArray(R.array.costTypes);
            for (CostImpl.Types type : CostImpl.Types.values()) {
                for (CostImpl cost : FileManagerCost.getInstance().readCostsByLicensePlateAndType(this.licensePlate, type)) {
                    this.costs.add(cost);
                    // Costs come grouped by type in Types order. In the tests a type f cost named
                    // Diesel of 50, with 30 litres on 04/04/2026, shows as "Fuel - Diesel: 50.0 -
                    // 04/04/2026 - 30.0 l"; other types have no litres part.
                    rows.add(typeNames[type.ordinal()] + " - " + cost.getName() + ": " + cost.getAmount() + " - "
                            + cost.getDate() + (type == CostImpl.Types.f ? " - " + cost.getLitres() + " l" : ""));
                }
            }
            this.list_costs.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        } catch (IOException | ClassNotFoundException | ParseException e) {
            toast(R.string.str_fileError);
        }
    }

    private void addCost() {
        // The spinner position is taken as the ordinal of the cost type.
        CostImpl.Types type = CostImpl.Types.values()[this.spinner_costType.getSelectedItemPosition()];
        String name = AddCarActivity.field(this.edit_costName), amount = AddCarActivity.field(this.edit_amount),
                date = AddCarActivity.field(this.edit_date);
        // Only fuel has litres.
        String litres = type == CostImpl.Types.f ? AddCarActivity.field(this.edit_litres) : "0";
        try {
            // A field that is empty or holds a comma is null from AddCarActivity.field, and it
            // shares the wrong-data toast with the number errors below.
            if (name == null || amount == null || date == null || litres == null) {
                throw new NumberFormatException();
            }
            // The date is parsed only to check it: the non-lenient format rejects a date like
            // 31/02/2026, and the text is stored as typed.
            Statistic.dateFormat().parse(date);
            // Double.parseDouble throws NumberFormatException on text like "5O", which is caught
            // below with the other input errors.
            CostImpl cost = type == CostImpl.Types.f
                    ? new CostImpl(this.licensePlate, type, name, Double.parseDouble(amount), Double.parseDouble(litres), date)
                    : new CostImpl(this.licensePlate, type, name, Double.parseDouble(amount), date);
            FileManagerCost.getInstance().saveCosts(cost);
            // Name, amount and litres are cleared for the next cost, while the type and the date
            // stay set.
            this.edit_costName.setText("");
            this.edit_amount.setText("");
            this.edit_litres.setText("");
            showCar();
        } catch (NumberFormatException | ParseException e) {
            toast(R.string.str_wrongData);
        } catch (IOException e) {
            toast(R.string.str_fileError);
        }
    }

    /**
     * Stores the device's last known location as this car's parking, once the user allows it.
     */
    private void park() {
        // Without fine location the method only asks and returns; onRequestPermissionsResult calls
        // it again after a grant.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Android 12 and later ask for the fine location only together with the coarse one.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, 0);
            return;
        }
        // Only the GPS provider's cached fix is used and no new fix is requested, so a device with
        // no recent GPS position gets the no-location toast.
        Location location = ((LocationManager) getSystemService(LOCATION_SERVICE))
                .getLastKnownLocation(LocationManager.GPS_PROVIDER);
        if (location == null) {
            toast(R.string.str_noLocation);
            return;
        }
        try {
            FileManagerParking.getInstance().saveParking(this.licensePlate,
                    new Parking<>(location.getLatitude(), location.getLongitude()));
            toast(R.string.str_parked);
        } catch (IOException e) {
            toast(R.string.str_fileError);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first answer, for fine location, is checked; an empty array means the request
        // was interrupted.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            park();
        }
    }

    /**
     * Opens the stored parking in a map app.
     */
    private void showParking() {
        // A read error and a null result both end in the no-parking toast.
        Parking<Double> parking = null;
        try {
            parking = FileManagerParking.getInstance().readParkingFromLicensePlate(this.licensePlate);
        } catch (IOException e) {
            // No parking file yet: no parking stored.
        }
        if (parking == null) {
            toast(R.string.str_noParking);
            return;
        }
        // For 44.5 and 11.3 this gives geo:44.5,11.3?q=44.5,11.3, and the q parameter asks the map
        // app to mark the point.
        String place = parking.getLat() + "," + parking.getLng();
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + place + "?q=" + place)));
    }

    /**
     * Back from the edit: the car may have a new plate.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent holds the new plate in uppercase; without it, later reads and
        // parking would use the old plate.
        if (resultCode == RESULT_OK && data != null) {
            this.licensePlate = data.getStringExtra("LicensePlate");
            showCar();
        }
    }

    /**
     * Short toast for every message of this screen.
     */
    private void toast(int message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
