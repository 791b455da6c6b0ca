/*
 * Builds a PDF screening report with iText and hands it to a PDF viewer app. The constructor fixes
 * the date, file name and fonts and prepares the download directory. Create then writes the file
 * in the public Downloads folder: a header table, the result table and the answers table,
 * separated by paragraphs. It closes the document and calls OpenReport. The document, writer and
 * file fields are set only inside Create, so AddDisclaimer and OpenReport rely on Create having
 * run first; each table builder catches its own errors, shows a dialog and returns null.
 */
package com.aldatia.intelligentasdscreener.Utiltities;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import androidx.core.content.FileProvider;

import com.itextpdf.text.BaseColor;
import com.itextpdf.text.Chunk;
import com.itextpdf.text.Document;
import com.itextpdf.text.Element;
import com.itextpdf.text.Font;
import com.itextpdf.text.Font.FontFamily;
import com.itextpdf.text.Image;
import com.itextpdf.text.PageSize;
import com.itextpdf.text.Paragraph;
import com.itextpdf.text.Phrase;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.PdfPCell;
import com.itextpdf.text.pdf.PdfPTable;
import com.itextpdf.text.pdf.PdfWriter;
import com.itextpdf.text.pdf.draw.LineSeparator;
import com.aldatia.intelligentasdscreener.R;
import com.aldatia.intelligentasdscreener.UserDataCollectionPackage.WizardActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class PDFReport {
    Activity activity;
    /**
     * Created afresh on each Create call and closed at the end of it; AddDisclaimer reads its
     * margins, so it needs this set and open.
     */
    private Document document;
    /**
     * Bound to the document in Create; its direct content is the absolute-position layer
     * AddDisclaimer draws onto.
     */
    PdfWriter writer;
    /**
     * Kept after Create writes it so OpenReport can turn it into a content URI.
     */
    File pdfReportFile;
    /**
     * The leading spaces push the title away from the logo cell beside it.
     */
    String headerText = "   Autism Artificial Intelligence Report";
    /**
     * Captured once at construction, so every report built by this instance shows the same time
     * even if Create runs much later.
     */
    Date date;
    /**
     * Prints abbreviated weekday and month, unpadded day, four-digit year and a 12-hour clock with
     * AM/PM, in the default locale since none is passed.
     */
    SimpleDateFormat reportDate;
    /**
     * Depends only on the report number, so creating the same number again replaces the earlier
     * file.
     */
    String fileName;

    //Fonts
    Font bfNormal12;
    /**
     * All fonts are Helvetica; the number in each name is the point size, and the three 14-point
     * fonts differ only in color.
     */
    Font bfNormal10;
    Font bfBoldl10;
    Font btNormal14White;
    Font btNormal14Red;
    Font btNormal14Green;
    Font bfBoldl12;
    Font headerFont;

    /**
     * Drawn once under the header; alpha 68 of 255 makes the black rule faint.
     */
    LineSeparator lineSeparator;

    /**
     * Only prepares state; no file is written until Create. reportNumber only picks the file name,
     * e.g. 3 gives "Autism AI Report 3.pdf".
     */
    public PDFReport(Activity _activity, int reportNumber) {
        //Initialize variables
        activity = _activity;
        date = new Date();
        reportDate = new SimpleDateFormat("EEE, MMM d yyyy h:mm a");


        fileName = "Autism AI Report " + reportNumber + ".pdf";

        //Fonts
        bfNormal12 = new Font(FontFamily.HELVETICA, 12, Font.NORMAL, new BaseColor(0, 0, 0));
        bfNormal10 = new Font(FontFamily.HELVETICA, 10, Font.NORMAL, new BaseColor(0, 0, 0));
        bfBoldl10 = new Font(FontFamily.HELVETICA, 10, Font.BOLD, new BaseColor(0, 0, 0));
        btNormal14White = new Font(FontFamily.HELVETICA, 14, Font.NORMAL, BaseColor.WHITE);
        btNormal14Red = new Font(FontFamily.HELVETICA, 14, Font.NORMAL, BaseColor.RED);
        btNormal14Green = new Font(FontFamily.HELVETICA, 14, Font.NORMAL, new BaseColor(102, 204, 0, 255));
        bfBoldl12 = new Font(FontFamily.HELVETICA, 12, Font.BOLD, new BaseColor(0, 0, 0));
        headerFont = new Font(FontFamily.HELVETICA, 16, Font.NORMAL, new BaseColor(0, 0, 0));

        lineSeparator = new LineSeparator();
        lineSeparator.setLineColor(new BaseColor(0, 0, 0, 68));

        Utility.CreateDownloadDirectory(activity);
    }

    /*
    TestID = Test id number that will be presented to user,
    predictedAsAutistic = whether the respondent is predicted as autistic,
    percentage = prediction rate,
    extraRemarks = extra sentence added after the answers table
     */
    public int Create(int TestID, Boolean predictedAsAutistic, int percentage, String extraRemarks) {
        // 1 means the file was written and the viewer launched; any exception on the way,
        // including one from OpenReport, turns it into -1.
        int ret = 1;
        try {
            // A fresh Document per call lets the same instance build the report again.
            document = new Document();
            pdfReportFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

            // Deleting an old file of the same name makes the new report replace it.
            if (pdfReportFile.exists()) {
                pdfReportFile.delete();
            }

            // The writer must be attached before open(), or the document has no output to send its
            // pages to.
            writer = PdfWriter.getInstance(document, new FileOutputStream(pdfReportFile));
            document.open();

            document.setPageSize(PageSize.A4);
            document.addCreationDate();
            document.addAuthor("Dr. Alex Example");
            document.addCreator("Autism AI");

            //Spacing between paragraphs
            Paragraph p = new Paragraph("");
            // One empty paragraph with 5 points of spacing before and after, reused as a vertical
            // spacer; adding it twice in a row widens the gap.
            p.setSpacingAfter(5);
            p.setSpacingBefore(5);

            document.add(GetHeaderTable());
            // The empty paragraphs put the separator chunk on its own line beneath the header.
            document.add(new Paragraph(""));
            document.add(new Chunk(lineSeparator));
            document.add(new Paragraph(""));

            //Document content
            document.add(new Paragraph("Test ID: " + TestID, bfBoldl12));
            document.add(p);
            document.add(new Paragraph(activity.getString(R.string.pdf_report_about_text), bfNormal12));
            document.add(p);
            document.add(new Paragraph("Result:", bfBoldl12));
            document.add(p);
            // percentage is printed as given, e.g. 87 yields "... database is 87%."; no range
            // check happens here.
            document.add(new Paragraph("Autism AI identified the respondent's behavioral indicators similarity to other autistic respondents in our database is " + percentage + "%. Hence, we conclude that:", bfNormal12));
            document.add(p);
            document.add(p);

            //Add result table
            document.add(GetResultTable(predictedAsAutistic));
            document.add(p);
            document.add(new Paragraph("Here are the answers you provided:", bfNormal12));
            document.add(p);

            //Add Users data
            document.add(GetUserDataTable());
            // The remarks follow the answers table directly, with no spacer in between.
            document.add(new Paragraph(extraRemarks, bfNormal12));
            document.add(p);
            document.add(new Paragraph("Truly yours,", bfNormal12));
            document.add(new Paragraph("Autism AI", bfNormal12));
            document.add(new Paragraph("Visit us at: screener.example", bfNormal12));

            //Add disclaimer
            document.add(p);
            document.add(p);
            document.add(p);
            document.add(p);
            document.add(new Paragraph("Disclaimer", bfBoldl10));
            document.add(new Paragraph(activity.getString(R.string.disclaimer), bfNormal10));
            // Closing flushes the pages to the file; it must come before OpenReport, or the viewer
            // would read an unfinished file.
            document.close();

            OpenReport();
        }
        catch (Exception e) {
            // The dialog's wording points at a missing PDF viewer because startActivity in
            // OpenReport throws when no app handles the intent.
            ret = -1;
            Log.v("PDF ERROR", e.getMessage());
            Utility.showDialog(activity, e.getMessage() + "\nDo you have any application to view PDF?", "Something went wrong :-(", "Hide");
        }

        return ret;
    }

    /**
     * Writes the disclaimer as a borderless one-column table pinned to the bottom of the current
     * page rather than flowing after the text. It needs the document open and the writer attached,
     * so it only works between open() and close().
     */
    private void AddDisclaimer() {
        PdfPTable disclaimerTable = new PdfPTable(1);

        PdfPCell celldis = new PdfPCell();
        celldis.addElement(new Paragraph("Disclaimer", bfBoldl10));
        celldis.setBorder(Rectangle.NO_BORDER);
        disclaimerTable.addCell(celldis);

        celldis = new PdfPCell();
        celldis.addElement(new Paragraph(activity.getString(R.string.disclaimer), bfNormal10));
        celldis.setBorder(Rectangle.NO_BORDER);
        disclaimerTable.addCell(celldis);

        float width = document.right(document.rightMargin()) - document.left(document.leftMargin());
        // The width must be set before getTotalHeight is read, since row heights depend on it.
        disclaimerTable.setTotalWidth(width);

        float x = document.left(document.leftMargin());
        // writeSelectedRows places the table's top edge at y, so adding the table's height to the
        // bottom position makes its lower edge rest there.
        float y = disclaimerTable.getTotalHeight() + document.bottom(document.bottomMargin());
        disclaimerTable.setLockedWidth(true);
        // Rows 0 to -1 means all rows.
        disclaimerTable.writeSelectedRows(0, -1, x, y, writer.getDirectContent());
    }

    private PdfPTable GetHeaderTable() {
        PdfPTable headerTable = null;
        try {
            headerTable = new PdfPTable(3);
            headerTable.setWidthPercentage(100);
            // Ratio 5:30:20 over full width gives the logo 1/11, the title 6/11 and the date 4/11
            // of the line.
            headerTable.setWidths(new float[]{5, 30, 20});

            Resources res = activity.getResources();
            Drawable drawable = res.getDrawable(R.drawable.logo_report);
            // A drawable that is not a BitmapDrawable throws ClassCastException here, which the
            // catch turns into a null table.
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // Image.getInstance takes encoded image bytes, not an Android Bitmap, so the logo is
            // re-encoded in memory as JPEG at quality 100; any transparency is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            byte[] byteArray = stream.toByteArray();
            Image logo = Image.getInstance(byteArray);
            logo.setAlignment(Image.LEFT);
            // Fixed 50 by 23 points whatever the source proportions.
            logo.scaleAbsolute(50, 23);

            PdfPCell cellLogo = new PdfPCell(logo);
            cellLogo.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cellLogo.setBorder(Rectangle.NO_BORDER);
            headerTable.addCell(cellLogo);

            PdfPCell cellHeaderText = new PdfPCell(new Phrase(headerText, headerFont));
            cellHeaderText.setHorizontalAlignment(Element.ALIGN_LEFT);
            cellHeaderText.setBorder(Rectangle.NO_BORDER);
            cellHeaderText.setVerticalAlignment(Element.ALIGN_MIDDLE);
            headerTable.addCell(cellHeaderText);

            PdfPCell cellReportDate = new PdfPCell(new Phrase(reportDate.format(date), bfNormal12));
            cellReportDate.setHorizontalAlignment(Element.ALIGN_RIGHT);
            cellReportDate.setBorder(Rectangle.NO_BORDER);
            headerTable.addCell(cellReportDate);

        } catch (Exception e) {
            headerTable = null;
            Log.v("ERROR PDFTABLE HEADER", e.getMessage());
            Utility.showDialog(activity, e.getMessage(), "Something went wrong :-(", "Hide");
        }
        return headerTable;
    }

    /**
     * A null value throws NullPointerException on unboxing, which the table builders' catch blocks
     * turn into a null table.
     */
    private String boolToString(Boolean value) {
        if (value)
            return "Agree";

        return "Disagree";
    }

    /**
     * Two columns at 90% width: age and category rows first, then ten question rows pairing each
     * question text with its Agree/Disagree answer.
     */
    private PdfPTable GetUserDataTable() {
        PdfPTable dataTable = null;
        try {
             dataTable = new PdfPTable(2);

            dataTable.setWidthPercentage(90);
            // The question column gets 5/6 of the table width and the answer 1/6.
            dataTable.setWidths(new float[]{50, 10});


            // The leading space keeps text off the cell border.
            dataTable.addCell(new PdfPCell(new Phrase(" " + "Respondent's Age", bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + ((WizardActivity._ASDDataItem.age)), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + "Questions Category", bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + WizardActivity._ASDDataItem.autismCategory, bfNormal12)));

            // Needs at least ten entries; a shorter list throws IndexOutOfBoundsException and the
            // whole table becomes null.
            ArrayList<String> aQuestionsArray = Utility.GetAQQuestionsAsked(activity);


            // Index 0 pairs with a1, 1 with a2 and so on, so the list order must match the answer
            // fields.
            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(0), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a1), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(1), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a2), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(2), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a3), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(3), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a4), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(4), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a5), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(5), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a6), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(6), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a7), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(7), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a8), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(8), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a9), bfNormal12)));

            dataTable.addCell(new PdfPCell(new Phrase(" " + aQuestionsArray.get(9), bfBoldl12)));
            dataTable.addCell(new PdfPCell(new Phrase(" " + boolToString(WizardActivity._ASDDataItem.a10), bfNormal12)));
        }
        catch (Exception e) {
            dataTable = null;
            Log.v("ERROR PDFTABLE USERDATA", e.getMessage());
            Utility.showDialog(activity, e.getMessage(), "Something went wrong :-(", "Hide");
        }
        return dataTable;
    }

    /**
     * One centered cell at 80% width: red positive text, replaced by green negative text when the
     * prediction is false. A null argument throws on unboxing and yields null.
     */
    private PdfPTable GetResultTable(Boolean predictedAsAutistic) {
        PdfPTable cTable = null;
        try {
            cTable = new PdfPTable(1);
            cTable.setWidthPercentage(80);

            //Add result text to the table
            Phrase ph = new Phrase(activity.getString(R.string.result_asd_positive), btNormal14Red);
            PdfPCell cell = new PdfPCell(ph);

            if (!predictedAsAutistic) {
                ph = new Phrase(activity.getString(R.string.result_asd_negative), btNormal14Green);
                cell = new PdfPCell(ph);
            }
            cell.setHorizontalAlignment(Element.ALIGN_CENTER);
            cell.setVerticalAlignment(Element.ALIGN_MIDDLE);
            // Light gray background behind either colored result.
            cell.setBackgroundColor(new BaseColor(224,224,224,255));
            cell.setBorder(Rectangle.NO_BORDER);
            cell.setPadding(10);
            cTable.addCell(cell);
            // completeRow pads an unfinished row; with one column and one cell the row is already
            // full.
            cTable.completeRow();
        }
        catch (Exception e) {
            cTable = null;
            Utility.showDialog(activity, e.getMessage(), "Something went wrong :-(", "Hide");
            Log.v("ERROR PDFTABLE USERDATA", e.getMessage());
        }
        return cTable;
    }

    public void OpenReport() {
        // Other apps get a content URI rather than a raw file path; getUriForFile throws
        // IllegalArgumentException unless a FileProvider with this authority is declared and
        // covers the file's folder.
        Uri uri = FileProvider.getUriForFile(
                activity,
                "com.aldatia.intelligentasdscreener.fileprovider",
                pdfReportFile);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        // Without the read grant the viewer could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Throws ActivityNotFoundException when no app handles PDFs; called from Create, that
        // lands in Create's catch.
        activity.startActivity(intent);
    }
}
