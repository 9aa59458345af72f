/*
 * Runs the form that creates a car or, when it is started with a plate, edits that car. onCreate
 * picks the mode and preloads the stored car. The photo button opens a picker whose image
 * onActivityResult copies into the data folder. save checks the four fields and the plate, writes
 * through FileManagerVehicle and returns the final plate to the caller. carImageName carries the
 * photo choice from the preload or the picker through to save.
 */
package com.jalnovex.alberto.oop14_carsmanager.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalnovex.alberto.oop14_carsmanager.R;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerVehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.Vehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.VehicleImpl;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This activity adds a car or, when it gets the extra "LicensePlate", edits that car.
 */
public class AddCarActivity extends AppCompatActivity {

    /**
     * Request code of the photo picker, the only activity this form starts for a result.
     */
    private static final int CODE_PICK_IMAGE = 0;

    private EditText edit_brand, edit_name, edit_licensePlate, edit_year;
    private ImageView img_carImage;
    /** The plate of the car being edited, null when a car is added. */
    private String licensePlate;
    /** A single space stands for no photo. */
    private String carImageName = " ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car);
        setSupportActionBar(findViewById(R.id.toolbar));

        this.edit_brand = findViewById(R.id.edit_brand);
        this.edit_name = findViewById(R.id.edit_name);
        this.edit_licensePlate = findViewById(R.id.edit_licensePlate);
        this.edit_year = findViewById(R.id.edit_year);
        this.img_carImage = findViewById(R.id.img_carImage);

        // With a plate the fields are filled from the stored car; without one they start empty.
        this.licensePlate = getIntent().getStringExtra("LicensePlate");
        if (this.licensePlate != null) {
            try {
                Vehicle vehicle = FileManagerVehicle.getInstance().getVehicleFromLicensePlate(this.licensePlate);
                this.edit_brand.setText(vehicle.getBrand());
                this.edit_name.setText(vehicle.getName());
                this.edit_licensePlate.setText(vehicle.getLicensePlate());
                this.edit_year.setText(String.valueOf(vehicle.getMatriculationYear()));
                // Keeping the stored name means that saving without picking a new photo keeps the
                // old one.
                this.carImageName = vehicle.getCarImageName();
                if (!this.carImageName.equals(" ")) {
                    showImage();
                }
                setTitle(R.string.str_edit);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.btn_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_GET_CONTENT with an image type lets any app that offers pictures answer.
                startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), CODE_PICK_IMAGE);
            }
        });
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    /**
     * Copies the picked photo into the data folder, under a name that holds no comma.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or an answer without a URI, leaves the current photo as it is.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        FileManagerVehicle fileManager = FileManagerVehicle.getInstance();
        fileManager.checkFolder();
        // A millisecond timestamp gives each pick its own file name, for example
        // 1712345678901.jpg.
        String imageName = System.currentTimeMillis() + ".jpg";
        File image = new File(fileManager.getPath(), imageName);
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(image)) {
            // Copies in 8 KB chunks until read returns -1 at the end of the stream;
            // try-with-resources closes both streams, also on failure.
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            // The name is taken only after the whole copy succeeded, so a failed copy leaves the
            // previous photo in use.
            this.carImageName = imageName;
            showImage();
        } catch (IOException e) {
            Toast.makeText(this, R.string.str_fileError, Toast.LENGTH_SHORT).show();
        }
    }

    private void showImage() {
        Picasso.with(this).load(new File(FileManagerVehicle.getInstance().getPath(), this.carImageName))
                .fit().centerCrop().into(this.img_carImage);
    }

    /**
     * The field's text, or null when it is empty or holds a comma, which the data files can't hold.
     */
    public static String field(EditText editText) {
        String text = editText.getText().toString().trim();
        // For example "  Opel " gives "Opel", while "" and "Corsa,5p" give null; CarActivity uses
        // the same check for its cost fields.
        return text.isEmpty() || text.contains(",") ? null : text;
    }

    private void save() {
        String brand = field(this.edit_brand), name = field(this.edit_name),
                plate = field(this.edit_licensePlate), year = field(this.edit_year);
        FileManagerVehicle fileManager = FileManagerVehicle.getInstance();
        try {
            // A missing field raises the same exception that parseInt throws for a year like
            // "2O20", so both end in the wrong-data toast.
            if (brand == null || name == null || plate == null || year == null) {
                throw new NumberFormatException();
            }
            // Stored plates are uppercase, so the new one is compared and kept that way.
            plate = plate.toUpperCase();
            Vehicle vehicle = new VehicleImpl(brand, name, plate, Integer.parseInt(year), this.carImageName);
            // An edit that keeps its plate skips the check, so the car does not clash with itself;
            // when adding, this.licensePlate is null, so the check always runs. A false answer
            // from checkVehicle is taken as a plate that is already stored.
            if (!plate.equals(this.licensePlate) && !fileManager.checkVehicle(plate)) {
                Toast.makeText(this, R.string.str_plateExists, Toast.LENGTH_SHORT).show();
                return;
            }
            // Edit mode passes the old plate so the file manager knows which stored car the new
            // values replace.
            if (this.licensePlate == null) {
                fileManager.saveVehicle(vehicle);
            } else {
                fileManager.editVehicle(this.licensePlate, vehicle);
            }
            // The returned plate is the uppercased one, and CarActivity uses it for all its later
            // reads.
            setResult(RESULT_OK, new Intent().putExtra("LicensePlate", plate));
            finish();
        } catch (NumberFormatException e) {
            // Both errors come before anything is written, so a refused form leaves the files
            // unchanged and the activity open.
            Toast.makeText(this, R.string.str_wrongData, Toast.LENGTH_SHORT).show();
        } catch (IOException | ClassNotFoundException e) {
            Toast.makeText(this, R.string.str_fileError, Toast.LENGTH_SHORT).show();
        }
    }
}
