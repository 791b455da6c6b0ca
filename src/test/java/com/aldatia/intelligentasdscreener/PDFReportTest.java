/*
 * Robolectric test of the PDF report from the result screen. The first click asks for the storage
 * write permission, and a denial shows a dialog. After the permission is granted, the click writes
 * the report into Download and starts a PDF viewer through the app's FileProvider. The test then
 * reads the PDF back with iText and checks the answers in order, the test ID, the result text, the
 * questions, the conclusion sentence and the disclaimer.
 */
package com.aldatia.intelligentasdscreener;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import com.aldatia.intelligentasdscreener.Utiltities.Utility;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.aldatia.intelligentasdscreener.TestSupport.showingDialog;
import static com.aldatia.intelligentasdscreener.TestSupport.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PDFReportTest {

    @Before
    public void setUp() {
        // Seeds the shared answer set that the result screen and its report read.
        Utility.generateASDDataItemWithASD();
        // As on a device: storage mounted, Download inside the external storage root (FileProvider's external-path).
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
    }

    @Test
    public void reportAsksForStorageThenWritesThePdfAndOpensIt() throws Exception {
        // ResultActivityTest.open builds the result screen where the report button lives.
        ResultActivity activity = ResultActivityTest.open("True", 4);
        activity.findViewById(R.id.buton_report).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The request code must match the one the activity checks in onRequestPermissionsResult,
        // which the test calls directly with 5098 below.
        assertEquals(5098, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Consumes the permission screen's intent, so the next getNextStartedActivity returns the
        // PDF viewer intent.
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        activity.onRequestPermissionsResult(5098, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(text(showingDialog()).startsWith("Permission Denied!\nPermission to write on storage has been denied"));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With the permission granted, the same click goes straight to writing the file, with no
        // new request.
        activity.findViewById(R.id.buton_report).performClick();
        // The file name carries the test ID, 42, that the result screen was opened with.
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Autism AI Report 42.pdf");
        assertTrue(file.exists());
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The content URI comes from the FileProvider's downloads path, with spaces
        // percent-encoded.
        assertEquals("content://com.aldatia.intelligentasdscreener.fileprovider/downloads/Autism%20AI%20Report%2042.pdf",
                view.getDataString());

        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder pdf = new StringBuilder();
        // PdfReader numbers pages from 1, so the loop runs up to and including the page count.
        for (int page = 1; page <= reader.getNumberOfPages(); page++) {
            pdf.append(PdfTextExtractor.getTextFromPage(reader, page)).append('\n');
        }
        // Long lines wrap, and a wrapped question's answer ends its first line: compare the answers
        // in order, then the text without them, whitespace collapsed.
        List<String> answers = new ArrayList<>();
        // The leading space keeps the "agree" inside "Disagree" from matching alone, and the word
        // boundary rejects longer words that begin with either answer.
        Matcher answer = Pattern.compile(" (Agree|Disagree)\\b").matcher(pdf);
        while (answer.find()) {
            answers.add(answer.group(1));
        }
        assertEquals(List.of("Disagree", "Disagree", "Disagree", "Disagree", "Disagree", "Agree", "Agree", "Disagree",
                "Disagree", "Agree"), answers);
        // Matcher.replaceAll resets the matcher and strips every answer together with its leading
        // space before whitespace is collapsed.
        String all = answer.replaceAll("").replaceAll("\\s+", " ");
        // The table header text comes first, so the questions run directly after it in the
        // flattened text.
        String questions = " Respondent's Age 2 Questions Category Chat";
        for (String question : activity.getResources().getStringArray(R.array.questions_chat)) {
            questions += " " + question;
        }
        for (String part : List.of("Test ID: 42", activity.getString(R.string.result_asd_positive),
                "similarity to other autistic respondents in our database is 87%. Hence, we conclude that:",
                questions + " " + String.format(ResultActivityTest.SENTENCE, "Q-CHAT-10", "have been", 4).replaceAll("\\s+", " "),
                "Disclaimer " + activity.getString(R.string.disclaimer))) {
            assertTrue(part, all.contains(part));
        }
    }
}
