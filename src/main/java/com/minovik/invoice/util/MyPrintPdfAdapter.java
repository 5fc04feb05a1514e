/*
 * Prints a PDF without re-rendering it. onLayout only reports the file name as a document, leaving
 * the page count unknown, and onWrite streams the file's bytes unchanged into the print
 * destination in 1 KB chunks, then reports all pages written. The requested page ranges and print
 * attributes are not used, so the whole file goes out on every write.
 */
package com.minovik.invoice.util;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Prints a PDF file as it is: its bytes are copied to the print output.
 */
public class MyPrintPdfAdapter extends PrintDocumentAdapter {

    private static final String TAG = MyPrintPdfAdapter.class.getSimpleName();
    private String mFilePath;

    public MyPrintPdfAdapter(String filePath) {
        this.mFilePath = filePath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // No page count is set, so it stays unknown to the framework at layout time.
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(mFilePath).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .build();
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        InputStream input = null;
        OutputStream output = null;
        try {
            input = new FileInputStream(mFilePath);
            output = new FileOutputStream(destination.getFileDescriptor());
            byte[] buf = new byte[1024];
            int bytesRead;
            // read returns -1 at end of file; each positive count is written exactly as read.
            while ((bytesRead = input.read(buf)) > 0) {
                output.write(buf, 0, bytesRead);
            }
            // ALL_PAGES tells the framework every page was written, whatever ranges were
            // requested.
            callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
        } catch (IOException e) {
            Log.e(TAG, "print failed: " + e.getMessage());
            callback.onWriteFailed(e.getMessage());
        } finally {
            // Close errors are only printed, since the callback has already reported the outcome.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
