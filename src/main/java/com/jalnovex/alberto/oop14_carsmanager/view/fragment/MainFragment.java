/*
 * Lists the stored vehicles and lets the user open, add or delete one. onCreateView loads the
 * vehicles through the FileManagerVehicle singleton, binds them to a VehicleAdapter, and sends the
 * user straight to AddCarActivity when the list is empty. A click opens CarActivity for that
 * license plate. A long click asks for confirmation, then deletes the vehicle from storage and
 * from the list. The add button opens AddCarActivity. Each activity started here returns to
 * onActivityResult, which reloads the list from storage and rebinds the adapter.
 */
package com.jalnovex.alberto.oop14_carsmanager.view.fragment;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.jalnovex.alberto.oop14_carsmanager.R;
import com.jalnovex.alberto.oop14_carsmanager.model.adapter.VehicleAdapter;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerVehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.Vehicle;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.AddCarActivity;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.CarActivity;
import com.getbase.floatingactionbutton.FloatingActionButton;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * This fragment allows to see the list of vehicle of the user
 */
public class MainFragment extends Fragment {

    /**
     * Request code for opening CarActivity; onActivityResult does not check request codes, so this
     * value only labels the launch.
     */
    private static final int CODE_INTENT_VALUE = 0;

    private ListView listView;
    /**
     * The adapter is given this same list object, so positions from the long-click handler index
     * exactly the rows on screen until the field is reassigned.
     */
    private ArrayList<Vehicle> vehicles;
    private VehicleAdapter vehicleAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_main, container, false);

        this.listView = v.findViewById(R.id.listView);

        // Stays empty when reading the stored vehicles fails.
        this.vehicles = new ArrayList<>();
        try {
            this.vehicles = FileManagerVehicle.getInstance().readVehicles();
        } catch (Exception e) {
            e.printStackTrace();
        }

        this.vehicleAdapter = new VehicleAdapter(
                this.getActivity().getApplicationContext(),
                R.layout.car_item,
                this.vehicles);
        this.listView.setAdapter(this.vehicleAdapter);

        // An empty list, including one left empty by a failed read, starts AddCarActivity with
        // "First" set to true, whereas the add button passes false.
        if(vehicleAdapter.isEmpty()){
            Toast.makeText(
                    this.getActivity().getApplicationContext(),
                    this.getResources().getString(R.string.str_firstCar),
                    Toast.LENGTH_LONG).show();

            startActivityForResult(new Intent(this.getActivity(), AddCarActivity.class)
                    .putExtra("First", true), 100);
        }

        // ListView Item Click, open the CarActivity
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
                // Only the license plate is passed, under the same "LicensePlate" key name that
                // StatisticsActivity reads.
                Intent intent = new Intent(MainFragment.this.getActivity(), CarActivity.class);
                intent.putExtra("LicensePlate",
                        MainFragment.this.vehicleAdapter.getItem(position).getLicensePlate());
                MainFragment.this.startActivityForResult(intent, CODE_INTENT_VALUE);
            }
        });

        // ListView Item Long Click, delete an element with a dialog
        this.listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

                // The plate is captured before the dialog opens, so a confirmed deletion targets
                // the vehicle that was long-pressed.
                final String licensePlate = MainFragment.this.vehicles.get(position).getLicensePlate();

                AlertDialog.Builder adb = new AlertDialog.Builder(MainFragment.this.getActivity());
                adb.setTitle(MainFragment.this.getResources().getString(R.string.str_deleteCar));
                adb.setPositiveButton(MainFragment.this.getResources().getString(R.string.str_yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        try {
                            // Storage is changed before the in-memory list; if the deletion
                            // throws, the catch blocks run and the list and adapter stay as they
                            // were.
                            FileManagerVehicle.getInstance().deleteVehicle(licensePlate);
                            MainFragment.this.vehicles.remove(position);
                            Toast.makeText(
                                    MainFragment.this.getActivity().getApplicationContext(),
                                    MainFragment.this.getResources().getString(R.string.str_carRemoved),
                                    Toast.LENGTH_SHORT
                            ).show();
                            // The adapter wraps the same list, so notifying it is enough to drop
                            // the removed row.
                            MainFragment.this.vehicleAdapter.notifyDataSetChanged();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // A null listener makes the No button just dismiss the dialog.
                adb.setNegativeButton(MainFragment.this.getResources().getString(R.string.str_no), null);
                adb.show();
                // Returning true consumes the long press, so the item click listener does not also
                // open CarActivity.
                return true;
            }
        });

        // Button Add car
        FloatingActionButton fab_add = v.findViewById(R.id.fab_add);
        fab_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 100 is shared with the first-car launch, and both are handled by
                // the same reload.
                MainFragment.this.startActivityForResult(new Intent(MainFragment.this.getActivity(), AddCarActivity.class)
                        .putExtra("First", false), 100);
            }
        });


        return v;
    }

    /**
     * When user come back to the MainFragment,
     * updates the ListView
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // If the reload below fails, vehicles keeps the list shown before.
        try {
            // This runs for every request and result code, including a cancelled add, so returning
            // from any screen re-reads storage.
            ArrayList<Vehicle> stored = FileManagerVehicle.getInstance().readVehicles();
            vehicles.clear();
            this.vehicles = stored;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // vehicles may have been reassigned, so a new adapter is bound to it.
        this.vehicleAdapter = new VehicleAdapter(
                this.getActivity().getApplicationContext(),
                R.layout.car_item,
                this.vehicles);
        // Rebinding also keeps the long-click handler, which indexes the vehicles field directly,
        // in step with the rows shown.
        this.listView.setAdapter(vehicleAdapter);
    }
}
