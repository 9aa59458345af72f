package com.jalnovex.alberto.oop14_carsmanager;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManager;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerParking;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerVehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.VehicleImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/** Test data in the app's carsmanager folder, which stays the same for the whole run. */
final class CarsTestData {

    static final String PHOTO = "photo.png";

    static {
        // Each test has its own external storage. FileManagerParking builds its path again when it
        // loads, so it is loaded here together with FileManager, in the run's first test.
        FileManagerParking.getInstance();
    }

    private CarsTestData() {}

    /** Empties the data folder and stores two cars, the first with a 40 x 20 photo. */
    static void twoCars() throws IOException {
        File[] files = FileManager.getFolder().listFiles();
        for (File file : files == null ? new File[0] : files) {
            file.delete();
        }
        Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        FileManagerVehicle.getInstance().checkFolder();
        try (FileOutputStream out = new FileOutputStream(new File(FileManager.getFolder(), PHOTO))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        FileManagerVehicle.getInstance().saveVehicle(new VehicleImpl("Fiat", "Panda", "ab123cd", 2010, PHOTO));
        FileManagerVehicle.getInstance().saveVehicle(new VehicleImpl("Ford", "Focus", "EF456GH", 2015, " "));
    }

    /** Lets the main looper's clock move on, so that Picasso delivers its images. */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void type(View view, int id, String text) {
        ((EditText) view.findViewById(id)).setText(text);
    }
}
