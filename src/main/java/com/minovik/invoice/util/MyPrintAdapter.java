/*
 * Adapts a PDF on disk for Android's print framework by re-rendering its pages. onLayout opens a
 * PdfRenderer on the file once and reports its page count, creating a fresh PrintedPdfDocument
 * from the chosen attributes each time; onWrite draws the requested pages from the renderer into
 * that document and writes it to the destination; onFinish closes the renderer. The renderer lives
 * across layout passes, while the output document lasts from one onLayout to the end of the next
 * onWrite, so onWrite relies on onLayout having run first.
 */
package com.minovik.invoice.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.pdf.PdfDocument;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;
import android.print.pdf.PrintedPdfDocument;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prints a PDF file by drawing each of its pages, scaled to fit, onto the pages of the print
 * document.
 */
public class MyPrintAdapter extends PrintDocumentAdapter {

    private static final String TAG = MyPrintAdapter.class.getSimpleName();
    private Context mContext;
    private String mPdfPath;
    private PrintedPdfDocument mPdfDocument;
    private PdfRenderer mRenderer;

    public MyPrintAdapter(Context context, String pdfPath) {
        this.mContext = context;
        this.mPdfPath = pdfPath;
    }

    @Override
    public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
                         CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
        if (cancellationSignal.isCanceled()) {
            callback.onLayoutCancelled();
            return;
        }
        // A new output document per layout, so page size and margins follow the newly chosen
        // attributes.
        mPdfDocument = new PrintedPdfDocument(mContext, newAttributes);
        try {
            if (mRenderer == null) {
                // The descriptor is opened read-only; the renderer takes it over and releases it
                // when closed.
                mRenderer = new PdfRenderer(ParcelFileDescriptor.open(new File(mPdfPath), ParcelFileDescriptor.MODE_READ_ONLY));
            }
        } catch (IOException e) {
            Log.e(TAG, "cannot open " + mPdfPath + ": " + e.getMessage());
            callback.onLayoutFailed(e.getMessage());
            return;
        }
        PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(mPdfPath).getName())
                .setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT)
                .setPageCount(mRenderer.getPageCount())
                .build();
        // true marks the layout as changed, so the framework asks for a new write.
        callback.onLayoutFinished(info, true);
    }

    @Override
    public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
                        CancellationSignal cancellationSignal, WriteResultCallback callback) {
        // Page indexes start at 0; a requested page keeps the same index in the output document.
        for (int i = 0; i < mRenderer.getPageCount(); i++) {
            if (!containsPage(pages, i)) {
                continue;
            }
            // Cancellation is checked before each page, and the partly built document is closed
            // and dropped.
            if (cancellationSignal.isCanceled()) {
                callback.onWriteCancelled();
                mPdfDocument.close();
                mPdfDocument = null;
                return;
            }
            PdfDocument.Page page = mPdfDocument.startPage(i);
            drawPage(page.getCanvas(), i);
            mPdfDocument.finishPage(page);
        }
        try {
            mPdfDocument.writeTo(new FileOutputStream(destination.getFileDescriptor()));
            callback.onWriteFinished(pages);
        } catch (IOException e) {
            Log.e(TAG, "print failed: " + e.getMessage());
            callback.onWriteFailed(e.getMessage());
        } finally {
            mPdfDocument.close();
            mPdfDocument = null;
        }
    }

    @Override
    public void onFinish() {
        if (mRenderer != null) {
            mRenderer.close();
            mRenderer = null;
        }
    }

    /**
     * Renders page index of the file into a bitmap of the canvas' size and draws it, keeping the
     * page's proportions.
     */
    private void drawPage(Canvas canvas, int index) {
        PdfRenderer.Page source = mRenderer.openPage(index);
        // The smaller ratio fits the whole page: a 612x792 source on a 1224x1224 canvas gives
        // min(2.0, 1.545) = 1.545, so the bitmap comes out about 945x1224.
        float scale = Math.min((float) canvas.getWidth() / source.getWidth(),
                (float) canvas.getHeight() / source.getHeight());
        // At least one pixel each way, since createBitmap rejects a zero size.
        int width = Math.max(1, (int) (source.getWidth() * scale));
        int height = Math.max(1, (int) (source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // White first, because render draws onto the bitmap's existing pixels and would leave
        // blank areas transparent.
        bitmap.eraseColor(Color.WHITE);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        source.render(bitmap, null, matrix, PdfRenderer.Page.RENDER_MODE_FOR_PRINT);
        // A renderer allows only one open page at a time, so the page is closed before the next
        // one is opened.
        source.close();
        canvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
    }

    private boolean containsPage(PageRange[] pageRanges, int page) {
        for (PageRange range : pageRanges) {
            // Range ends are inclusive, and PageRange.ALL_PAGES spans 0 to Integer.MAX_VALUE, so
            // it matches every page.
            if (page >= range.getStart() && page <= range.getEnd()) {
                return true;
            }
        }
        return false;
    }
}
