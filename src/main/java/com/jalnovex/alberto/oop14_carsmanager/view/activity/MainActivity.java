package com.jalnovex.alberto.oop14_carsmanager.view.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.jalnovex.alberto.oop14_carsmanager.view.fragment.MainFragment;

/**
 * The launcher activity: it hosts MainFragment, the list of the user's cars.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }
}
