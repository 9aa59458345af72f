package com.jalnovex.alberto.oop14_carsmanager.model.filemanager;

import android.os.Environment;

import com.jalnovex.alberto.oop14_carsmanager.model.parking.Parking;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

public class FileManagerParking extends FileManager{

    private static FileManagerParking fileManagerParking;
    /**
     * The same folder as FileManager.path, built again from external storage.
     */
    private static final String pathFile = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "carsmanager" + File.separator + "parking.txt";

    private FileManagerParking() {}

    public static FileManagerParking getInstance(){
        if(fileManagerParking == null) {
            fileManagerParking= new FileManagerParking();
        }
        return fileManagerParking;
    }

    /**
     * Questo metodo ci permette di memorizzare il parkeggio dell'auto.
     *
     * @param licensePlate
     * @param parking
     * @throws IOException
     */
    public void saveParking(String licensePlate, Parking parking) throws IOException {
        checkFolder();
        String line;

        File inputFile = new File(pathFile);  //original file
        // The file is created if missing so the reader does not fail on the first save.
        checkFile(inputFile);
        File tempFile = new File(path + File.separator + "temp.txt");  //temporal file

        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));

        // An existing line for the plate is replaced in place, otherwise one line is appended at
        // the end. This keeps one line per plate.
        boolean found = false;
        while ((line = br.readLine()) != null) {
            // Line format is plate,lat,lng. The argument is uppercased, as the written plate is.
            if ( licensePlate.toUpperCase().equals(line.split(",")[0])) {
                bw.write( licensePlate.toUpperCase() + "," + parking.getLat() + "," + parking.getLng() + "\n" );
                found = true;
            } else {
                bw.write(line + "\n");
            }
        }

        if (!found) {
            bw.write(licensePlate.toUpperCase() + "," + parking.getLat() + "," + parking.getLng() + "\n");
        }

        br.close();
        bw.close();
        tempFile.renameTo(inputFile);
    }

    /**
     * Questo metodo ci permette di leggere le coordinate del parkeggio.
     * @param licensePlate
     * @return Coordinate del parkeggio.
     * @throws IOException
     */
    public Parking<Double> readParkingFromLicensePlate(String licensePlate) throws IOException {

        checkFolder();
        File file = new File(pathFile);
        // No checkFile here, so a missing parking file throws FileNotFoundException.
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;
        Parking parking = null;

        while ((line = br.readLine()) != null) {
            String []values = line.split(",");
            // The argument is uppercased to match stored plates. If several lines match, the last
            // one wins, and the result is null when none do.
            if(values[0].equals(licensePlate.toUpperCase())) {
                parking = new Parking<>(Double.parseDouble(values[1]), Double.parseDouble(values[2]));

            }
        }
        br.close();
        return parking;
    }

    /**
     * Questo metodo ci permette di eliminare la posizione del parkeggio.
     * @param licensePlate
     * @throws IOException
     */
    public void deleteParking(String licensePlate) throws IOException {

        String line;
        File inputFile = new File(pathFile);
        // Until a parking is stored the file doesn't exist, so it is created empty here.
        checkFile(inputFile);
        File tempFile = new File(path + File.separator + "temp.txt");
        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));

        while ((line = br.readLine()) != null) {
            String[] values = line.split(",");
            String lineLicensePlate = values[0];
            // The match is exact and case-sensitive, and every other line is rewritten with its
            // three fields.
            if (!lineLicensePlate.equals(licensePlate)) {
                bw.write(values[0] + "," + values[1] + "," + values[2] + "\n");
            }
        }

        br.close();
        bw.close();
        tempFile.renameTo(inputFile);
    }

    /**
     * Questo metodo permette di modificare la targa di un vecchio
     * parkeggio con una nuova targa.
     *
     * @param licensePlateToEdit
     * @param newLicensePlate
     * @throws IOException
     */
    public void editParking(String licensePlateToEdit, String newLicensePlate) throws IOException{

        String line, newLine;
        File inputFile = new File(pathFile);  //original file
        checkFile(inputFile);
        File tempFile = new File(path + File.separator + "temp.txt");  //temporal file
        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));

        String[] fields;
        while ((line = br.readLine()) != null) {
            fields = line.split(",");
            if ( fields[0].equals(licensePlateToEdit) ) {
                // Only the plate is replaced, and the coordinates are copied unchanged.
                newLine = newLicensePlate + "," + fields[1] + "," + fields[2] + "\n";
                bw.write( newLine );
            } else {
                bw.write(line + "\n" );
            }
        }
        br.close();
        bw.close();
        tempFile.renameTo(inputFile);

    }
}
