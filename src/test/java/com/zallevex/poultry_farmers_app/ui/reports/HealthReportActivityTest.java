/*
 * Checks the health report on StockSeed's records. The report opens from the hub without turning
 * ads off. The test narrows by disease, widens the period to all time, then switches flock; each
 * choice stays in force, so the PDF heading shows disease Newcastle, flock Layers and all time.
 */
package com.zallevex.poultry_farmers_app.ui.reports;

import static com.zallevex.poultry_farmers_app.Helpers.downloads;
import static com.zallevex.poultry_farmers_app.Helpers.pdfText;
import static com.zallevex.poultry_farmers_app.Helpers.select;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.TODAY;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.openFromHub;
import static com.zallevex.poultry_farmers_app.ui.reports.ReportSeed.rows;
import static com.zallevex.poultry_farmers_app.ui.reports.StockSeed.OLD;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.zallevex.poultry_farmers_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;

/**
 * The health report, opened from the Reports hub: vaccinations and medications for a period, flock
 * and disease, and its PDF.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthReportActivityTest {

    @Test
    public void listsVaccinationsAndMedicationsByPeriodFlockAndDiseaseAndExportsThem() throws Exception {
        StockSeed.seed();
        HealthReportActivity screen = openFromHub(R.id.btn_health, HealthReportActivity.class);
        select(screen, R.id.toolbar_spinner, "All flocks");
        // this month: the Antibiotic of 2000 is left out
        assertEquals(asList("Date|Vaccine", TODAY + "|Lasota"), rows(screen, R.id.table_records_vaccinations));
        assertEquals(asList("Date|Medicine", TODAY + "|Amprolium"), rows(screen, R.id.table_records_medications));

        // The disease list is the spinner with id feedNameSpinner. With Newcastle chosen, this
        // month has no medication, so only the header is left.
        select(screen, R.id.feedNameSpinner, "Newcastle");
        assertEquals(asList("Date|Medicine"), rows(screen, R.id.table_records_medications));
        shadowOf(screen).clickMenuItem(R.id.group_by_all);
        // All time brings in the older Antibiotic, a Newcastle medication.
        assertEquals(asList("Date|Medicine", OLD + "|Antibiotic"), rows(screen, R.id.table_records_medications));

        select(screen, R.id.toolbar_spinner, "Broilers");
        // Broilers has no Newcastle vaccination, so only the header row is left.
        assertEquals(1, rows(screen, R.id.table_records_vaccinations).size());

        select(screen, R.id.toolbar_spinner, "Layers");
        ByteArrayOutputStream[] pdf = downloads(1);
        shadowOf(screen).clickMenuItem(R.id.print_pdf);
        String text = pdfText(pdf[0]);
        assertTrue(text, text.contains("HealthReportDisease:NewcastleFlock:LayersPeriod:Alltime"));
        // The PDF text runs the columns together: date, disease, flock, vaccine, personnel, then
        // 100 birds.
        assertTrue(text, text.contains("VaccinationsDateDiseaseFlockVaccinePersonnelNo.BirdsNotes" + TODAY + "NewcastleLayersLasotaVetAnn100"));
        assertTrue(text, text.contains("MedicationsDateDiseaseFlockMedicinePersonnelNo.BirdsNotes" + OLD + "NewcastleLayersAntibioticVetAnn100"));
        // Amprolium, listed earlier for this month and all flocks, does not match these filters.
        assertFalse(text, text.contains("Amprolium"));
    }
}
