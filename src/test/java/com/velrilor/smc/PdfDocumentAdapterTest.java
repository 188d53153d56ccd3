/*
 * Tests PdfDocumentAdapter, a print adapter for an existing PDF file, by calling onLayout and
 * onWrite directly on temporary files. Write outcomes are collected as strings in results in call
 * order, so a test can check both which callback fired and how many times. Layout reports the name
 * given at construction with an unknown page count, and write copies the source file byte for byte
 * into the descriptor.
 */
package com.velrilor.smc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PdfDocumentAdapterTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Fresh for each test, since JUnit makes a new instance per test method.
     */
    private final List<String> results = new ArrayList<>();

    private final PrintDocumentAdapter.WriteResultCallback writeCallback = new PrintDocumentAdapter.WriteResultCallback() {
        @Override
        public void onWriteFinished(PageRange[] pages) {
            // Only the first range is recorded, and the check expects PageRange.ALL_PAGES even
            // though a single page was asked for.
            results.add("finished " + pages[0]);
        }

        @Override
        public void onWriteFailed(CharSequence error) {
            results.add("failed");
        }

        @Override
        public void onWriteCancelled() {
            results.add("cancelled");
        }
    };

    private PdfDocumentAdapter adapter(File pdf) {
        return new PdfDocumentAdapter(RuntimeEnvironment.getApplication(), pdf.getPath(), "report.pdf");
    }

    /**
     * The descriptor is closed as soon as onWrite returns and the file is read right after, so the
     * copy must be complete before onWrite returns.
     */
    private void write(PdfDocumentAdapter adapter, File destination, CancellationSignal signal) throws Exception {
        try (ParcelFileDescriptor fd = ParcelFileDescriptor.open(destination,
                ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE)) {
            adapter.onWrite(new PageRange[] {new PageRange(0, 0)}, fd, signal, writeCallback);
        }
    }

    @Test
    public void layoutThenWriteCopiesTheWholePdfToThePrintDestination() throws Exception {
        // The bytes cycle through all 256 values, so a short, long or shifted copy fails the
        // comparison.
        byte[] pdf = new byte[40000];
        for (int i = 0; i < pdf.length; i++) {
            pdf[i] = (byte) i;
        }
        File source = folder.newFile("report.pdf");
        Files.write(source.toPath(), pdf);
        PdfDocumentAdapter adapter = adapter(source);

        PrintAttributes a4 = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).build();
        PrintAttributes letter = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.NA_LETTER).build();
        List<Object> layouts = new ArrayList<>();
        PrintDocumentAdapter.LayoutResultCallback layoutCallback = new PrintDocumentAdapter.LayoutResultCallback() {
            @Override
            public void onLayoutFinished(PrintDocumentInfo info, boolean changed) {
                layouts.add(info.getName() + " " + info.getPageCount() + " " + changed);
            }

            @Override
            public void onLayoutCancelled() {
                layouts.add("cancelled");
            }
        };
        // The first argument is the old attributes and the second the new: A4 to Letter reports
        // changed as true, A4 to A4 reports false, and a cancelled signal gets onLayoutCancelled
        // instead.
        adapter.onLayout(a4, letter, new CancellationSignal(), layoutCallback, new Bundle());
        adapter.onLayout(a4, a4, new CancellationSignal(), layoutCallback, new Bundle());
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        adapter.onLayout(a4, letter, cancelled, layoutCallback, new Bundle());
        assertEquals("report.pdf " + PrintDocumentInfo.PAGE_COUNT_UNKNOWN + " true", layouts.get(0));
        assertEquals("report.pdf " + PrintDocumentInfo.PAGE_COUNT_UNKNOWN + " false", layouts.get(1));
        assertEquals("cancelled", layouts.get(2));

        File destination = new File(folder.getRoot(), "printed.pdf");
        write(adapter, destination, new CancellationSignal());
        assertEquals("finished " + PageRange.ALL_PAGES, results.get(0));
        assertArrayEquals(pdf, Files.readAllBytes(destination.toPath()));
    }

    @Test
    public void aCancelledWriteAndAMissingFileAreReported() throws Exception {
        File source = folder.newFile("report.pdf");
        Files.write(source.toPath(), new byte[100]);
        CancellationSignal cancelled = new CancellationSignal();
        cancelled.cancel();
        File destination = new File(folder.getRoot(), "printed.pdf");
        // A signal cancelled beforehand reports onWriteCancelled and leaves the file created by
        // the descriptor empty.
        write(adapter(source), destination, cancelled);
        assertEquals(0, destination.length());
        // A source path that does not exist reports onWriteFailed, and the list holding exactly
        // two entries shows that neither case also reported success.
        write(adapter(new File(folder.getRoot(), "missing.pdf")), destination, new CancellationSignal());
        assertEquals(List.of("cancelled", "failed"), results);
    }
}
