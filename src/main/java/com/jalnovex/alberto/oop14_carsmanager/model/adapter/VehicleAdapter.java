package com.jalnovex.alberto.oop14_carsmanager.model.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnovex.alberto.oop14_carsmanager.R;
import com.jalnovex.alberto.oop14_carsmanager.model.filemanager.FileManagerVehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.Vehicle;
import com.jalnovex.alberto.oop14_carsmanager.view.circleimage.CircleTransform;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * In questa classe viene definito il modo in cui
 * deve essere visualizzato un elemento nella lista
 * delle automobili.
 */
public class VehicleAdapter extends ArrayAdapter<Vehicle>{

    /**
     * The inflater and layout id come from the constructor, so every new row is built from the
     * same layout that was passed to the superclass.
     */
    private LayoutInflater inflater;
    private int resource;
    /**Valori della grandezza delle immagini che andremo a visualizzare.*/
    private static final int WIDTH = 100;
    private static final int HEIGHT = 100;
    private Context context;

    /**
     * The list goes to ArrayAdapter, which is where getItem reads each vehicle by position.
     */
    public VehicleAdapter(Context context, int resource, List<Vehicle> vehicles) {
        super(context, resource, vehicles);
        this.context = context;
        this.resource = resource;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ViewHolder viewHolder;
        final Vehicle vehicle = getItem(position);
        /**
         * Se gli elementi della lista sono stati visualizzati
         * basta ripetere il contenuto, altrimenti va creato
         * l'aspetto dell'elemento nella lista.
         * */
        if(v == null) {
            // With attachToRoot false, the ListView attaches the row itself, while passing parent
            // still lets the root's layout params apply.
            v = inflater.inflate(resource, parent, false);
            viewHolder =  new ViewHolder();

            viewHolder.txt_brand_name = v.findViewById(R.id.txt_brand);
            viewHolder.txt_licensePlate = v.findViewById(R.id.txt_licensePlate);
            viewHolder.img_carImage = v.findViewById(R.id.img_carImage);

            // Keeping the holder as the tag lets a recycled row skip the three findViewById
            // lookups.
            v.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)v.getTag();
        }

        // A single space as the image name means the vehicle has no picture, and only then is no
        // image load started.
        if(!vehicle.getCarImageName().equals(" ")) {
            CircleTransform circle = new CircleTransform();
            // The image file sits in the shared data folder under its stored name. The size is
            // given in dp and converted to pixels, so 100 dp covers more pixels on denser screens.
            String absolutePath = FileManagerVehicle.getInstance().getPath() + File.separator + vehicle.getCarImageName();
            /**
             * Carico l'immagine dell'auto usando picasso, ed impostando
             * i valori della sua grandezza attraverso il metodo fromDpToPx(),
             * che non fa altro che riportare l'immagine alla grandezza corretta
             * per la visualizzazione a seconda della risoluzione dello schermo
             * del dispositivo in uso.
             * */
            Picasso.with(getContext())
                    .load(new File(absolutePath))
                    .resize(circle.fromDpToPx(WIDTH, context), circle.fromDpToPx(HEIGHT,context))
                    .transform(new CircleTransform())
                    .into(viewHolder.img_carImage);
        } else {
            // A recycled row may still show, or be loading, the photo of the car it showed before.
            Picasso.with(getContext()).cancelRequest(viewHolder.img_carImage);
            viewHolder.img_carImage.setImageDrawable(null);
        }

        // Brand and model are shown joined by one space.
        viewHolder.txt_brand_name.setText(vehicle.getBrand() + " " + vehicle.getName());
        viewHolder.txt_licensePlate.setText(vehicle.getLicensePlate());

        return v;
    }

    /**
     * Holds the row's views, found once for each inflated row.
     */
    private static class ViewHolder{
        ImageView img_carImage;
        TextView txt_brand_name, txt_licensePlate;
    }

}
