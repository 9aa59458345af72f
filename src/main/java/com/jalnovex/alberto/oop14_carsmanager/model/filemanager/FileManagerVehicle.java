package com.jalnovex.alberto.oop14_carsmanager.model.filemanager;

import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.Vehicle;
import com.jalnovex.alberto.oop14_carsmanager.model.vehicle.VehicleImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * La classe FileManagerVehicle è
 * un particolare gestore dei
 * file. In questa classe vengono
 * definiti i metodi per accedere
 * alla memoria delle automobili.
 * */

public class FileManagerVehicle extends FileManager{

    private static FileManagerVehicle fileManagerVehicle;
    /**
     * The vehicle list is stored as carsmanager.txt inside the shared folder.
     */
    private static final String pathFile = getFolder() + File.separator + "carsmanager.txt";

    private FileManagerVehicle() {}

    public static FileManagerVehicle getInstance(){
        if(fileManagerVehicle == null) {
            fileManagerVehicle = new FileManagerVehicle();
        }
        return fileManagerVehicle;
    }

    /**
     * Il metodo saveVehicle prende come
     * parametro l'oggetto Vehicle e lo
     * salva nella memoria.
     *
     * @param vehicle
     * @throws IOException
     * */
    public void saveVehicle(Vehicle vehicle) throws IOException {

        checkFolder();
        File file = new File(pathFile);
        // Append mode keeps the vehicles already saved.
        BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));

        String line;

        // The line format is brand,name,PLATE,year,image, with the plate stored uppercase. No
        // field may contain a comma, and the year must parse as an int when read back.
        line = vehicle.getBrand() + "," + vehicle.getName() + "," + vehicle.getLicensePlate().toUpperCase() +
                "," + vehicle.getMatriculationYear() + "," + vehicle.getCarImageName() + "\n";

        bw.write(line);
        bw.close();
    }

    /**
     * Il metodo readVehicles restituisce l'elenco
     * delle auto presenti nel file.
     *
     * @return Vehicles
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public ArrayList<Vehicle> readVehicles() throws IOException, ClassNotFoundException{

        checkFolder();
        File file = new File(pathFile);
        checkFile(file);
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;
        ArrayList<Vehicle> vehicles = new ArrayList<>();
        Vehicle v;

        while ((line = br.readLine()) != null) {
            String[] values = line.split(",");
            // Every line needs five fields and an integer year, otherwise parsing throws.
            v = new VehicleImpl(values[0], values[1], values[2],
                    Integer.parseInt(values[3]), values[4]);
            vehicles.add(v);
        }
        br.close();
        return vehicles;
    }

    /**
     * Il metodo deleteVehicle cancella/elimina
     * una certa auto dalla lista.
     *
     * @param licensePlateToDelete
     * @throws IOException
     * @throws ParseException
     * @throws ClassNotFoundException
     */
    public void deleteVehicle(String licensePlateToDelete) throws IOException, ParseException, ClassNotFoundException{

        String line;
        File inputFile = new File(pathFile);
        File tempFile = new File(path + File.separator + "temp.txt");
        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));

        while ((line = br.readLine()) != null) {

            String[] values = line.split(",");
            // The plate is compared after trimming, and the case must match exactly.
            String lineLicensePlate = values[2].trim();

            if (!lineLicensePlate.equals(licensePlateToDelete)) {
                bw.write(values[0] + "," + values[1] + "," + values[2] + "," + values[3] + "," + values[4] + "\n");
            } else {
                // The matched vehicle's image file is removed from the data folder. deleteImage adds
                // the folder itself.
                deleteImage(values[4]);
            }
        }
        br.close();
        bw.close();
        tempFile.renameTo(inputFile);
        // Costs and parking for the same plate are removed after the vehicle file is replaced, so
        // no data for that plate remains. These calls run even if no vehicle line matched.
        FileManagerCost.getInstance().deleteAllVehicleCosts(licensePlateToDelete);
        FileManagerParking.getInstance().deleteParking(licensePlateToDelete);

    }

    public void deleteImage(String imageName) {
        File image = new File(getFolder() + File.separator + imageName);
        image.delete();
    }

    /**
     * Returns the first vehicle whose trimmed plate matches, or null if none does.
     */
    public Vehicle getVehicleFromLicensePlate(String licensePlate) throws IOException{
        checkFolder();
        File file = new File(pathFile);
        BufferedReader br = new BufferedReader(new FileReader(file));
        String lineLicensePlate, line;

        Vehicle vehicle;
        while ((line = br.readLine()) != null) {
            String values[] = line.split(",");
            lineLicensePlate = values[2].trim();
            if(lineLicensePlate.equals(licensePlate)) {
                vehicle = new VehicleImpl(values[0], values[1], values[2], Integer.parseInt(values[3]), values[4]);
                br.close();
                return vehicle;
            }
        }
        br.close();
        return null;
    }

    /**
     * Con questo metodo possiamo modificare i dettagli di un'auto
     * attraverso le modifiche che l'utente vuole apportare alle
     * caratteristiche della sua automobile.
     *
     * @param licensePlate
     * @param vehicle
     * @throws IOException
     */
    public void editVehicle(String licensePlate, Vehicle vehicle) throws IOException{

        String line, newLine;
        File inputFile = new File(pathFile);  //original file
        File tempFile = new File(path + File.separator + "temp.txt");  //temporal file
        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));
        // Stays null if no line matches. The cost and parking edits then match nothing and rewrite
        // their files unchanged.
        String oldLicensePlate = null;

        String[] values;
        while ((line = br.readLine()) != null) {
            values = line.split(",");
            // The plate is matched exactly as stored, which is uppercase.
            if ( licensePlate.equals(values[2]) ) {
                oldLicensePlate = values[2];
                newLine = vehicle.getBrand() + "," + vehicle.getName() + "," + vehicle.getLicensePlate().toUpperCase() +
                        "," + vehicle.getMatriculationYear() + "," + vehicle.getCarImageName() + "\n";
                bw.write( newLine );
            } else {
                bw.write(line + "\n" );
            }
        }

        br.close();
        bw.close();
        tempFile.renameTo(inputFile);

        // Costs and parking are re-keyed to the new uppercased plate so they stay linked to the
        // vehicle. Both calls create their file if it does not exist yet.
        FileManagerCost.getInstance().editCostsLicensePlate(oldLicensePlate, vehicle.getLicensePlate().toUpperCase());
        FileManagerParking.getInstance().editParking(oldLicensePlate, vehicle.getLicensePlate().toUpperCase());

    }

    /**
     * Vogliamo evitare l'inserzione di auto con la stessa targa che
     * possano creare problemi all'interno dell'applicazione, quindi si
     * valutano le targhe già inserite nel sistema.
     *
     * @param licensePlate
     * @return Boolean value.
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public boolean checkVehicle(String licensePlate) throws IOException, ClassNotFoundException {
        /**
         * Valore booleano che indica se la targa è già stata inserita
         * dentro al sistema così da essere riconosciuta. True = non presente nel sistema
         * False = presente nel sistema.
         * (Bisogna applicare l'azione contraria a quella che si aspetta).
         * */
        boolean isNewLicensePlate = true;
        // readVehicles creates the file if it is missing, so on an empty store the result is true.
        ArrayList<Vehicle> vehicles = readVehicles();
        for(Vehicle vehicle : vehicles) {
            // Stored plates are uppercase, so an argument in lower case never matches.
            if(licensePlate.equals(vehicle.getLicensePlate())) {
                isNewLicensePlate = false;
                break;
            }
        }

        return isNewLicensePlate;

    }

}
