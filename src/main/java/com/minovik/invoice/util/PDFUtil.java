package com.minovik.invoice.util;

import com.minovik.invoice.bean.PDFFileInfo;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Finds PDF files on the device and formats file sizes for the PDF list.
 */
public class PDFUtil {

    /**
     * All *.pdf files (any case) under dir and its sub-folders, with name, path, size in bytes and
     * modification time ("yyyy-MM-dd HH:mm"). An unreadable or missing dir gives an empty list.
     */
    public static List<PDFFileInfo> getPDFFiles(File dir) {
        List<PDFFileInfo> list = new ArrayList<>();
        addPDFFiles(dir, list);
        return list;
    }

    private static void addPDFFiles(File dir, List<PDFFileInfo> list) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        for (File file : files) {
            if (file.isDirectory()) {
                addPDFFiles(file, list);
            } else if (file.getName().toLowerCase(Locale.ROOT).endsWith(".pdf")) {
                PDFFileInfo info = new PDFFileInfo();
                info.setFileName(file.getName());
                info.setFilePath(file.getAbsolutePath());
                info.setFileSize(file.length());
                info.setTime(format.format(new Date(file.lastModified())));
                list.add(info);
            }
        }
    }

    /**
     * A size in bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String FormetFileSize(long fileS) {
        DecimalFormat df = new DecimalFormat("0.00");
        if (fileS < 1024) {
            return fileS + "B";
        } else if (fileS < 1048576) {
            return df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            return df.format((double) fileS / 1048576) + "MB";
        } else {
            return df.format((double) fileS / 1073741824) + "GB";
        }
    }
}
