/*
 * Passes an existing PDF file at pathName to the Android print framework unchanged. onLayout
 * reports a document named fileName with an unknown page count. onWrite copies the file's bytes
 * into the destination the framework supplies. Both report cancellation, success or failure
 * through their callbacks.
 */
package com.velrilor.smc;

import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class PdfDocumentAdapter extends PrintDocumentAdapter {
    public android.content.Context context = null;
    public String pathName = "";
    public String fileName = "file";

    public String TAG = "ReactNativeJS";

    public PdfDocumentAdapter(android.content.Context ctxt, String filePath, String name) {
        context = ctxt;
        pathName = filePath;
        fileName = name;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes,
                         PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal,
                         LayoutResultCallback callback,
                         Bundle metadata) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
        } else {
            PrintDocumentInfo.Builder builder=new PrintDocumentInfo.Builder(fileName);
            builder.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).setPageCount(PrintDocumentInfo.PAGE_COUNT_UNKNOWN).build();
            // The second argument tells the framework the layout changed whenever the new print
            // attributes differ from the old ones.
            callback.onLayoutFinished(builder.build(),
                    !newAttributes.equals(oldAttributes));
        }
    }

    @Override
    public void onWrite(PageRange[] pages,
                        ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal,
                        WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;

        try {
            input = new FileInputStream(new File(pathName));
            output = new FileOutputStream(destination.getFileDescriptor());

            byte[] buf = new byte[16384];
            int bytesRead;

            // The file is copied in 16384-byte chunks, and read returns -1 at end of file. The
            // cancel signal is checked after each read, so a cancel stops the copy before the next
            // chunk is written.
            while ((bytesRead = input.read(buf)) >= 0 && !cancellationSignal.isCanceled()) {
                output.write(buf, 0, bytesRead);
            }

            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
            } else {
                // The whole file is written whatever pages were requested, so ALL_PAGES is
                // reported.
                callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
            }
        } catch (Exception e) {
            // A failure is reported with the exception message, for example when no file exists at
            // pathName.
            callback.onWriteFailed(e.getMessage());
            Log.d(TAG, e.toString());
        } finally {
            try {
                // streams stay null when opening the file or the destination failed
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                Log.d(TAG, e.toString());
            }
        }
    }
}
