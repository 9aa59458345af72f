/*
 * Robolectric tests of AddCarActivity in add mode. The first test drives the form twice from
 * MainActivity's add button, once feeding a photo through the shadow content resolver, then checks
 * the cars list. The second test feeds bad or clashing input to one form and checks that each
 * attempt is refused without writing anything. CarActivityTest also uses fill to type into the
 * edit form.
 */
package com.jalnovex.alberto.oop14_carsmanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.ListView;

import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManager;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerVehicle;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.AddCarActivity;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;

import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.idle;
import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.text;
import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AddCarActivityTest {

    @Test
    public void theAddButtonSavesCarsWithAndWithoutPhotoAndTheListShowsThem() throws Exception {
        // The two stored cars take rows 0 and 1, so the added cars are expected at rows 2 and 3,
        // with their plates uppercased.
        CarsTestData.twoCars();
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        add(main, "gh789ij", true);
        add(main, "KL012MN", false);

        ListView list = main.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Opel Corsa", text(list.getChildAt(2), R.id.txt_brand));
        assertEquals("GH789IJ", text(list.getChildAt(2), R.id.txt_licensePlate));
        assertNotNull(((ImageView) list.getChildAt(2).findViewById(R.id.img_carImage)).getDrawable());
        assertEquals("KL012MN", text(list.getChildAt(3), R.id.txt_licensePlate));
        // The car saved without a photo is expected to show no picture.
        assertNull(((ImageView) list.getChildAt(3).findViewById(R.id.img_carImage)).getDrawable());
    }

    private static void add(MainActivity main, String plate, boolean withPhoto) throws Exception {
        main.findViewById(R.id.fab_add).performClick();
        // The intent the fab started is used to build the form, as the system would.
        Intent addIntent = shadowOf(main).getNextStartedActivity();
        AddCarActivity add = Robolectric.buildActivity(AddCarActivity.class, addIntent).setup().get();
        fill(add, "Opel", "Corsa", plate, "2020");
        if (withPhoto) {
            add.findViewById(R.id.btn_image).performClick();
            Uri picked = Uri.parse("content://media/external/images/1");
            // The stream is registered before the result is delivered, because onActivityResult
            // opens the URI at once.
            shadowOf(add.getContentResolver()).registerInputStream(picked,
                    new FileInputStream(new File(FileManager.getFolder(), CarsTestData.PHOTO)));
            shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(picked));
        }
        add.findViewById(R.id.btn_save).performClick();
        // Hands the form's result code and plate back to main as if the form had finished.
        shadowOf(main).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        idle();
    }

    @Test
    public void mistakesAndAStoredPlateAreRefused() throws Exception {
        CarsTestData.twoCars();
        AddCarActivity add = Robolectric.setupActivity(AddCarActivity.class);
        String wrongData = add.getString(R.string.str_wrongData);

        // An empty brand, a letter O in the year and a comma in the name each end in the
        // wrong-data toast. ab123cd is uppercased to the stored AB123CD and fails the plate check.
        assertRefused(add, wrongData, "", "Corsa", "GH789IJ", "2020");
        assertRefused(add, wrongData, "Opel", "Corsa", "GH789IJ", "2O20");
        assertRefused(add, wrongData, "Opel", "Corsa,5p", "GH789IJ", "2020");
        assertRefused(add, add.getString(R.string.str_plateExists), "Opel", "Corsa", "ab123cd", "2020");
    }

    private static void assertRefused(AddCarActivity add, String message, String... fields) throws Exception {
        fill(add, fields);
        add.findViewById(R.id.btn_save).performClick();
        // Each refusal must show the toast, keep the form open and still find only the two
        // starting cars.
        assertEquals(message, ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        assertEquals(2, FileManagerVehicle.getInstance().readVehicles().size());
    }

    static void fill(Activity add, String... fields) {
        // Field values are given in this order, and at least four are needed.
        int[] ids = {R.id.edit_brand, R.id.edit_name, R.id.edit_licensePlate, R.id.edit_year};
        for (int i = 0; i < ids.length; i++) {
            type(add.getWindow().getDecorView(), ids[i], fields[i]);
        }
    }
}
