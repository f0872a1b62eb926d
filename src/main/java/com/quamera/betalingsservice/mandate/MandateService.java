package com.quamera.betalingsservice.mandate;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.quamera.betalingsservice.db.AppDao;
import com.quamera.betalingsservice.model.db.Mandate;
import com.quamera.betalingsservice.util.PaymentsRetriever;

import java.sql.SQLException;
import java.util.List;

import net.sqlcipher.database.SQLiteException;

@Singleton
public class MandateService {

    @Inject
    private AppDao database;

    @Inject
    private PaymentsRetriever mandateSyncer;

    @Inject
    public MandateService() {
    }

    /**
     * Failures are printed and swallowed, so one bad mandate does not stop deleteMandates.
     */
    private void deleteMandate(Mandate mandate) {
        try {
            database.deleteMandate(mandate);
        } catch (SQLException | SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Errors are printed and ignored, so updateMandates processes every entry.
     */
    private void updateMandate(Mandate mandate) {
        try {
            database.updateMandate(mandate);
        } catch (SQLException | SQLiteException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This method will save the mandate into local storage and retrieve the payments for this mandate
     * @param mandate POJO class
     */
    public void storeMandate(Mandate mandate) {
        // Payments are fetched only after the save returns; a failure in either is printed and
        // swallowed.
        try {
            database.saveMandate(mandate);
            mandateSyncer.retrievePayments(mandate);
        } catch (SQLiteException ex) {
            ex.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * This method will perform storeMandate method for each mandate in the list
     * @param mandates list of mandates
     */
    public void storeMandates(List<Mandate> mandates) {
        for (Mandate mandate : mandates) {
            storeMandate(mandate);
        }
    }

    /**
     * This method will call insertMandates specific dao operation
     * @param mandates list of mandates
     */
    public void replaceMandates(List<Mandate> mandates) {
        // Unlike the other methods here, exceptions reach the caller.
        database.insertMandates(mandates);
    }

    /**
     * This method will perform deleteMandate for each mandate
     * @param mandates list of mandates
     */
    public void deleteMandates(List<Mandate> mandates) {
        for (Mandate mandate : mandates) {
            deleteMandate(mandate);
        }
    }

    /**
     * This method will perform updateMandate method function for each mandate from mandates list
     * @param mandates list of mandates
     */
    public void updateMandates(List<Mandate> mandates) {
        for (Mandate mandate : mandates) {
            updateMandate(mandate);
        }
    }
}
