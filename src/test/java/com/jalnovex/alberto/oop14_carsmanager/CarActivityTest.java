/*
 * Robolectric tests of CarActivity against the real file managers. They cover showing a car and
 * its costs, editing it through AddCarActivity from the main list, adding and deleting costs,
 * refused cost input, and storing and showing the parking. open builds the activity with a plate
 * extra and calls idle before returning. costs reads one type's costs straight from the files, so
 * storage is checked apart from the list.
 */
package com.jalnovex.alberto.oop14_carsmanager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;

import com.jalnovex.alberto.oop14_carsmanager.model.cost.CostImpl;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerCost;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerParking;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerVehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.parking.Parking;
import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.VehicleImpl;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.AddCarActivity;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.CarActivity;
import com.jalnovex.alberto.oop14_carsmanager.view.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.idle;
import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.text;
import static com.jalnovex.alberto.oop14_carsmanager.CarsTestData.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CarActivityTest {

    static CarActivity open(String licensePlate) throws Exception {
        // setup takes the activity through creation to resume, so showCar has already filled the
        // header and the list.
        CarActivity car = Robolectric.buildActivity(CarActivity.class,
                new Intent().putExtra("LicensePlate", licensePlate)).setup().get();
        idle();
        return car;
    }

    private static List<CostImpl> costs(String licensePlate, CostImpl.Types type) throws Exception {
        return FileManagerCost.getInstance().readCostsByLicensePlateAndType(licensePlate, type);
    }

    @Test
    public void openingACarShowsItsDataPhotoAndCosts() throws Exception {
        CarsTestData.twoCars();
        // This second cost is saved after the first but listed before it, since showCar groups
        // costs by Types order.
        FileManagerCost.getInstance().saveCosts(new CostImpl(1, "AB123CD", CostImpl.Types.m, "Tyres", 200, "03/04/2026"));
        FileManagerCost.getInstance().saveCosts(new CostImpl(2, "AB123CD", CostImpl.Types.f, "Diesel", 50, 30, "04/04/2026"));
        CarActivity car = open("AB123CD");

        assertEquals("Fiat Panda", text(car.findViewById(R.id.car_header), R.id.txt_brand));
        assertEquals("AB123CD", text(car.findViewById(R.id.car_header), R.id.txt_licensePlate));
        assertEquals("2010", text(car.getWindow().getDecorView(), R.id.txt_year));
        // AB123CD is expected to have a stored photo, so the header image must hold a drawable.
        assertNotNull(((ImageView) car.findViewById(R.id.car_header).findViewById(R.id.img_carImage)).getDrawable());
        ListView list = car.findViewById(R.id.list_costs);
        assertEquals("Fuel - Diesel: 50.0 - 04/04/2026 - 30.0 l", list.getAdapter().getItem(0));
        assertEquals("Maintenance - Tyres: 200.0 - 03/04/2026", list.getAdapter().getItem(1));
    }

    @Test
    public void editingACarFromTheListMovesItsCostsAndParkingToTheNewPlate() throws Exception {
        CarsTestData.twoCars();
        FileManagerCost.getInstance().saveCosts(new CostImpl(1, "AB123CD", CostImpl.Types.a, "Tax", 80, "03/04/2026"));
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        ListView cars = main.findViewById(R.id.listView);
        // Clicking the first row of the main list produces the intent that opens CarActivity for
        // that car.
        cars.performItemClick(cars.getChildAt(0), 0, 0);
        Intent carIntent = shadowOf(main).getNextStartedActivity();
        CarActivity car = Robolectric.buildActivity(CarActivity.class, carIntent).setup().get();

        car.findViewById(R.id.btn_edit).performClick();
        Intent editIntent = shadowOf(car).getNextStartedActivity();
        AddCarActivity edit = Robolectric.buildActivity(AddCarActivity.class, editIntent).setup().get();
        assertEquals("Panda", text(edit.getWindow().getDecorView(), R.id.edit_name));
        AddCarActivityTest.fill(edit, "Fiat", "500", "EF456GH", "2010");
        // EF456GH belongs to the other stored car, so this save must be refused before the second
        // try.
        edit.findViewById(R.id.btn_save).performClick();
        assertEquals(edit.getString(R.string.str_plateExists), ShadowToast.getTextOfLatestToast());
        AddCarActivityTest.fill(edit, "Fiat", "500", "zz999zz", "2010");
        edit.findViewById(R.id.btn_save).performClick();
        // The lowercase plate comes back uppercased; once it is delivered, showCar reloads under
        // ZZ999ZZ, and the single cost must have moved with the car.
        shadowOf(car).receiveResult(editIntent, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("Fiat 500", text(car.findViewById(R.id.car_header), R.id.txt_brand));
        assertEquals(1, ((ListView) car.findViewById(R.id.list_costs)).getAdapter().getCount());
        car.finish();
        // The car activity returns no result, yet the main list is still expected to show the
        // edited car afterwards.
        shadowOf(main).receiveResult(carIntent, Activity.RESULT_CANCELED, null);
        idle();

        assertEquals("Fiat 500", text(cars.getChildAt(0), R.id.txt_brand));
        assertEquals("ZZ999ZZ", text(cars.getChildAt(0), R.id.txt_licensePlate));
        assertEquals(1, costs("ZZ999ZZ", CostImpl.Types.a).size());
        // A parking stored under the current plate is expected to follow the car when editVehicle
        // changes the plate again, with the new plate stored in uppercase.
        FileManagerParking.getInstance().saveParking("ZZ999ZZ", new Parking<>(44.5, 11.3));
        FileManagerVehicle.getInstance().editVehicle("ZZ999ZZ", new VehicleImpl("Fiat", "500", "yy111yy", 2010, " "));
        assertEquals(11.3, FileManagerParking.getInstance().readParkingFromLicensePlate("YY111YY").getLng(), 0);
    }

    @Test
    public void aCostIsAddedWithItsTypeAndDeletedWithALongPress() throws Exception {
        CarsTestData.twoCars();
        CarActivity car = open("AB123CD");
        ListView list = car.findViewById(R.id.list_costs);
        // Spinner position 0 is the type with litres and position 2 a type without; the empty
        // litres text of the second cost is ignored, because addCost puts "0" in its place.
        addCost(car, 0, "Diesel", "50", "30");
        addCost(car, 2, "Tyres", "200.456", "");

        assertEquals(2, list.getAdapter().getCount());
        CostImpl fuel = costs("AB123CD", CostImpl.Types.f).get(0);
        assertEquals(30, fuel.getLitres(), 0);
        // 200.456 is expected back as 200.46, rounded to two decimals.
        assertEquals(200.46, costs("AB123CD", CostImpl.Types.m).get(0).getAmount(), 0);

        // The listener is called directly with a null view, which the delete does not read;
        // position 0 is the type f row, which is listed first.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertTrue(costs("AB123CD", CostImpl.Types.f).isEmpty());
        assertEquals(1, costs("AB123CD", CostImpl.Types.m).size());
    }

    @Test
    public void mistakesInACostAreRefused() throws Exception {
        CarsTestData.twoCars();
        CarActivity car = open("AB123CD");
        String wrongData = car.getString(R.string.str_wrongData);

        // Each case fails for a different reason: an empty amount, a comma in the name, and type f
        // without litres.
        addCost(car, 1, "Tax", "", "");
        assertEquals(wrongData, ShadowToast.getTextOfLatestToast());
        addCost(car, 1, "Tax, insurance", "80", "");
        assertEquals(wrongData, ShadowToast.getTextOfLatestToast());
        addCost(car, 0, "Diesel", "50", "");
        assertEquals(wrongData, ShadowToast.getTextOfLatestToast());
        // The date field changes only now, so the earlier cases used today's date; 31/02/2026
        // fails the non-lenient parse.
        type(car.getWindow().getDecorView(), R.id.edit_date, "31/02/2026");
        addCost(car, 1, "Tax", "80", "");
        assertEquals(wrongData, ShadowToast.getTextOfLatestToast());
        // None of the four attempts may write a cost.
        assertEquals(0, ((ListView) car.findViewById(R.id.list_costs)).getAdapter().getCount());
    }

    private static void addCost(CarActivity car, int type, String name, String amount, String litres) {
        ((Spinner) car.findViewById(R.id.spinner_costType)).setSelection(type);
        type(car.getWindow().getDecorView(), R.id.edit_costName, name);
        type(car.getWindow().getDecorView(), R.id.edit_amount, amount);
        type(car.getWindow().getDecorView(), R.id.edit_litres, litres);
        car.findViewById(R.id.btn_addCost).performClick();
    }

    @Test
    public void parkHereStoresTheLocationThatShowParkingOpensInAMapApp() throws Exception {
        CarsTestData.twoCars();
        CarActivity car = open("AB123CD");
        // Before any parking exists, the button must only toast and start no map app.
        car.findViewById(R.id.btn_showParking).performClick();
        assertEquals(car.getString(R.string.str_noParking), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(car).getNextStartedActivity());

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(44.5);
        location.setLongitude(11.3);
        // The shadow LocationManager returns this fix as the GPS provider's last known location.
        shadowOf((LocationManager) car.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        car.findViewById(R.id.btn_park).performClick();
        // The first click finds no permission and only asks for it; fine location must come first,
        // because onRequestPermissionsResult checks only the first answer.
        String[] asked = shadowOf(car).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked[0]);
        shadowOf(car.getApplication()).grantPermissions(asked);
        // The grant goes to the shadow application and the callback is called by hand, which runs
        // park again, and this time it saves the fix.
        car.onRequestPermissionsResult(0, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(car.getString(R.string.str_parked), ShadowToast.getTextOfLatestToast());

        car.findViewById(R.id.btn_showParking).performClick();
        Intent map = shadowOf(car).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, map.getAction());
        // The coordinates come from the text form of the doubles, 44.5 and 11.3, in both the path
        // and the q parameter.
        assertEquals("geo:44.5,11.3?q=44.5,11.3", map.getDataString());
    }
}
