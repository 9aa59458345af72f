package com.jalnovex.alberto.oop14_carsmanager.model.filemanager;

import com.jalnovex.alberto.oop14_carsmanager.model.cost.CostImpl;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

/**
 * La classe FileManagerCost è
 * un particolare gestore dei
 * file. In questa classe vengono
 * definiti i metodi per accedere
 * alla memoria dei costi.
 */
public class FileManagerCost extends FileManager{

    private static FileManagerCost fileManagerCost;
    private static final String pathFile = getFolder() + File.separator + "costs.txt";

    private FileManagerCost() {}

    /**
     * A single shared instance, created on first use.
     */
    public static FileManagerCost getInstance(){
        if(fileManagerCost == null) {
            fileManagerCost= new FileManagerCost();
        }
        return fileManagerCost;
    }

    /**
     * Questo metodo non fa altro che salvare i costi nel file.
     * @param cost
     * @throws IOException
     */
    public void saveCosts(CostImpl cost) throws IOException {
        checkFolder();
        File file = new File(pathFile);
        // Opened in append mode so the existing costs are kept.
        BufferedWriter bw = new BufferedWriter(new FileWriter(file, true));

        String line;

        // The line format is id,plate,type,name,amount,litres,date with a trailing comma. No field
        // may contain a comma, since reading splits on it. Split drops the trailing empty field,
        // leaving seven values.
        line = cost.getId() + "," + cost.getLicensePlate() + "," +
                cost.getType() + "," + cost.getName() + "," + cost.getAmount() +
                "," + cost.getLitres() + "," + cost.getDate() + ",\n";

        bw.write(line);
        bw.close();
    }

    /**
     * Questo metodo ci permette di leggere i costi dal file
     * in base al tipo e alla targa.
     *
     * @param licensePlate
     * @param type
     * @return Costs
     * @throws IOException
     * @throws ClassNotFoundException
     * @throws ParseException
     */
    public ArrayList<CostImpl> readCostsByLicensePlateAndType(String licensePlate, CostImpl.Types type) throws IOException, ClassNotFoundException,
            ParseException{

        checkFolder();
        File file = new File(pathFile);
        // Creates an empty file on first use, so an empty list is returned instead of an
        // exception.
        checkFile(file);
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;
        ArrayList<CostImpl> costs = new ArrayList<>();

        while ((line = br.readLine()) != null) {
            CostImpl c;
            String[] values = line.split(",");
            // A line whose type is not an enum name makes valueOf throw IllegalArgumentException.
            if(values[1].equals(licensePlate) && CostImpl.Types.valueOf(values[2]).equals(type)) {
                c = new CostImpl(
                        Integer.parseInt(values[0]),
                        values[1],
                        CostImpl.Types.valueOf(values[2]),
                        values[3],
                        Double.parseDouble(values[4]),
                        Double.parseDouble(values[5]),
                        values[6]
                );

                costs.add(c);
            }

        }
        br.close();
        return costs;
    }

    /**
     * Questo metodo ci permette di eliminare un costo dal file in base all'id.
     * @param idToDelete
     * @throws IOException
     */
    public void deleteCost(int idToDelete) throws IOException {

        String line;
        File inputFile = new File(pathFile);
        // The lines that are kept go to temp.txt, which then replaces the cost file. Other
        // managers use the same temp name.
        File tempFile = new File(path + File.separator + "temp.txt");
        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));

        while ((line = br.readLine()) != null) {

            String[] values = line.split(",");

            int lineId = Integer.parseInt(values[0].trim());
            if (lineId != idToDelete) {
                // Rewritten lines lose the trailing comma written by saveCosts, but reading still
                // yields seven fields.
                bw.write(values[0] + "," + values[1] + "," + values[2] + "," + values[3] + "," + values[4] + "," +
                        values[5] + "," + values[6] + "\n");
            }
        }

        br.close();
        bw.close();
        // The temp file replaces the original only after both streams are closed, so all buffered
        // lines have been written.
        tempFile.renameTo(inputFile);

    }

    /**
     * Questo metodo restituisce l'ultimo id associato ad un costo.
     *
     * @return
     * @throws IOException
     */
    public Integer getLastId () throws IOException {
        // Keeps the id of the last line, not the largest one. An empty file gives 0, so the first
        // cost gets id 1. A missing file makes FileReader throw, since checkFile is not called.
        checkFolder();
        File file = new File(pathFile);
        BufferedReader br = new BufferedReader(new FileReader(file));
        String line;
        int lastId = 0;
        String[] values;
        while ((line = br.readLine()) != null) {
            values = line.split(",");
            lastId = Integer.parseInt(values[0]);
        }
        br.close();

        return lastId;
    }

    /**
     * Questo metodo ci permette di modificare la targa collegata ad un costo.
     * @param licensePlateToEdit
     * @param newLicensePlate
     * @throws IOException
     */
    public void editCostsLicensePlate(String licensePlateToEdit, String newLicensePlate) throws IOException {
        String line, newLine;
        File inputFile = new File(pathFile);  //original file
        checkFile(inputFile);
        File tempFile = new File(path + File.separator + "temp.txt");  //temporal file
        BufferedReader br = new BufferedReader(new FileReader(inputFile));
        BufferedWriter bw = new BufferedWriter(new FileWriter(tempFile));

        String[] fields;
        while ((line = br.readLine()) != null) {
            fields = line.split(",");
            // Only the plate field changes, and other lines are copied unchanged.
            if ( fields[1].equals(licensePlateToEdit) ) {
                newLine = fields[0] + "," + newLicensePlate + "," + fields[2] + "," + fields[3] + "," + fields[4] + "," +
                        fields[5] + "," + fields[6]+ "\n";
                bw.write( newLine );
            } else {
                bw.write(line + "\n" );
            }
        }
        br.close();
        bw.close();
        tempFile.renameTo(inputFile);

    }

    /**
     * Questo metodo ci permette di eliminare tutti i costi associati
     * ad un'auto quando questa viene eliminata.
     *
     * @param licensePlate
     * @throws ParseException
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public void deleteAllVehicleCosts(String licensePlate) throws ParseException, IOException, ClassNotFoundException {

        ArrayList<Integer> ids = new ArrayList<>();
        // readCostsByLicensePlateAndType filters by type, so each type is read separately. Each
        // deleteCost call rewrites the whole file for one id.
        for(CostImpl.Types type : CostImpl.Types.values()) {
            ArrayList<CostImpl> costs = readCostsByLicensePlateAndType(licensePlate, type);
            for(CostImpl cost : costs) {
                ids.add(cost.getId());
            }

            for(Integer id : ids) {
                deleteCost(id);
            }
        }

    }
}
