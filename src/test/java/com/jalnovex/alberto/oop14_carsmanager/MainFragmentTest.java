/*
 * Tests MainActivity's car list in Robolectric against the two cars that CarsTestData.twoCars
 * writes. The tests cover what each row shows, the first-run redirect, deleting through a
 * long-press dialog, and a stored line cut short. Each test rebuilds the data folder first, so the
 * tests do not depend on their order. answer fires a row's long-press listener, clicks a button of
 * the dialog it opened, then idles so the posted work finishes.
 */
package com.jalnovex.alberto.oop14_carsmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnovex.alberto.oop14_carsmanager.model.cost.CostImpl;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManager;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerCost;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerParking;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerVehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.parking.Parking;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.AddCarActivity;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;

import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.idle;
import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    @Test
    public void launchListsTheCarsWithTheirPhotosCutToACircle() throws Exception {
        CarsTestData.twoCars();
        ListView list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.listView);
        idle();

        assertEquals("Fiat Panda", text(list.getChildAt(0), R.id.txt_brand));
        // The plate is stored as "ab123cd" but shown upper-cased.
        assertEquals("AB123CD", text(list.getChildAt(0), R.id.txt_licensePlate));
        // The stored photo is a 40 x 20 red PNG. A square bitmap with a transparent corner and a
        // red centre shows that it was cut to a circle.
        Bitmap photo = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(R.id.img_carImage)).getDrawable()).getBitmap();
        assertEquals(photo.getWidth(), photo.getHeight());
        assertEquals(Color.TRANSPARENT, photo.getPixel(0, 0));
        assertEquals(Color.RED, photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2));
        assertEquals("Ford Focus", text(list.getChildAt(1), R.id.txt_brand));
        // The Ford was stored with " " as its photo name, so its row gets no image.
        assertNull(((ImageView) list.getChildAt(1).findViewById(R.id.img_carImage)).getDrawable());
    }

    @Test
    public void firstRunOpensTheAddCarScreen() throws Exception {
        CarsTestData.twoCars();
        // Removing only this file, with the car data still on disk, is enough to make the launch
        // count as a first run.
        new File(FileManager.getFolder(), "carsmanager.txt").delete();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        assertEquals(activity.getString(R.string.str_firstCar), ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddCarActivity.class.getName(), next.getComponent().getClassName());
        // The default of false makes this check fail when the extra is missing.
        assertTrue(next.getBooleanExtra("First", false));
    }

    @Test
    public void aLongPressDeletesTheCarItsPhotoCostsAndParkingOnlyOnYes() throws Exception {
        CarsTestData.twoCars();
        // A fuel cost for the Fiat's plate, so the test can check that deleting the car also
        // deletes its costs.
        FileManagerCost.getInstance().saveCosts(new CostImpl(1, "AB123CD", CostImpl.Types.f, "Fuel", 50, 30, "01/02/2026"));
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.listView);

        // Answering No must leave both cars in the list.
        answer(list, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(2, list.getAdapter().getCount());

        // No parking was ever stored, so there is no parking file yet.
        answer(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertEquals(activity.getString(R.string.str_carRemoved), ShadowToast.getTextOfLatestToast());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ford Focus", text(list.getChildAt(0), R.id.txt_brand));
        assertNull(((ImageView) list.getChildAt(0).findViewById(R.id.img_carImage)).getDrawable());
        assertFalse(new File(FileManager.getFolder(), CarsTestData.PHOTO).exists());
        assertTrue(FileManagerCost.getInstance().readCostsByLicensePlateAndType("AB123CD", CostImpl.Types.f).isEmpty());

        // After the Fiat is removed, the Ford is at position 0, so this parking belongs to the row
        // deleted next.
        FileManagerParking.getInstance().saveParking("EF456GH", new Parking<>(44.1, 12.2));
        answer(list, 0, DialogInterface.BUTTON_POSITIVE);
        assertTrue(FileManagerVehicle.getInstance().readVehicles().isEmpty());
        assertNull(FileManagerParking.getInstance().readParkingFromLicensePlate("EF456GH"));
    }

    @Test
    public void aStoredLineCutShortNeitherEmptiesTheShownListNorCrashesTheLaunch() throws Exception {
        CarsTestData.twoCars();
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.listView);
        // The true flag appends. The short line lands after the two valid car lines, once the
        // activity has already loaded them.
        try (FileWriter writer = new FileWriter(new File(FileManager.getFolder(), "carsmanager.txt"), true)) {
            writer.write("Fiat,Pan\n");
        }

        // The add screen is opened and then cancelled, so the activity gets a result back while
        // the file holds the bad line. The list it already shows must keep its 2 cars.
        activity.findViewById(R.id.fab_add).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        assertEquals(2, list.getAdapter().getCount());

        // A fresh launch reads the bad file from the start. It must not crash, and it shows no
        // cars.
        list = Robolectric.setupActivity(MainActivity.class).findViewById(R.id.listView);
        assertEquals(0, list.getAdapter().getCount());
    }

    private static void answer(ListView list, int position, int button) throws InterruptedException {
        // The position is passed as the row id too.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }
}
