/*
 * Static helpers that delete directory trees and move bytes between streams and files. Every copy
 * goes through copyStream, which reads in 1024-byte chunks and closes both streams when it
 * finishes, so callers give up the streams they pass in. Errors are printed rather than thrown, so
 * callers get partial or empty results instead of exceptions.
 */
package robust.shared;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class FileUtil {
    public static final int BUFFER = 1024;
    public static final String UTF_8 = "utf-8";

    /**
     * Recurses into children first, because a directory can only be deleted once it is empty.
     */
    public static void deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (String child : children) {
                deleteDir(new File(dir, child));
            }
        }
        dir.delete();
    }

    public static String convertStreamToString(InputStream in) {
        return convertStreamToString(in, UTF_8);
    }

    /**
     * Decodes the whole stream; an unknown encoding name gives an empty string.
     */
    public static String convertStreamToString(InputStream in, String encoding) {
        String res = "";
        try {
            res = new String(convertStreamToByteArray(in), encoding);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return res;
    }

    public static byte[] convertStreamToByteArray(InputStream in) {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        copyStream(in, bos);
        return bos.toByteArray();
    }

    public static void copyFile(String fromPath, String toPath) {
        try {
            copyStream(new FileInputStream(fromPath), new FileOutputStream(toPath));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads until read returns -1. Each write uses len because the last chunk can be shorter than
     * the buffer.
     */
    public static void copyStream(InputStream in, OutputStream out) {
        try {
            byte[] buffer = new byte[BUFFER];
            int len = 0;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                in.close();
                out.close();
            } catch (IOException ioe) {
                ioe.printStackTrace();
            }
        }
    }

}
