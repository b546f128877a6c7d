/*
 * Guesses the character encoding of a file or byte array with Mozilla's chardet nsDetector. Each
 * call registers an observer that records a charset reported by the detector in the instance
 * fields found and encoding, then feeds in the data. If every byte was ASCII the result is
 * "ASCII"; otherwise, with no charset reported, it falls back to the first probable charset, or
 * null when there is none. All calls on one instance share found and encoding.
 */
package com.vivo.videoeditorsdk.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.mozilla.intl.chardet.nsDetector;
import org.mozilla.intl.chardet.nsICharsetDetectionObserver;

public class CharsetDetector {
    private static String TAG = "CharsetTest";

    String encoding = null;
    private boolean found = false;

    /**
     * Reads the file in 1024-byte chunks. The ASCII test runs until the first chunk that is not
     * pure ASCII, and from then on chunks go to DoIt until it returns true. DataEnd marks the end
     * of input.
     */
    private String geestFileEncoding(File f, nsDetector det) {
        try {
            found = false;

            // Set an observer...
            // The Notify() will be called when a matching charset is found.

            det.Init(new nsICharsetDetectionObserver() {
                public void Notify(String charset) {
                    found = true;
                    encoding = charset;
                }
            });

            BufferedInputStream imp = new BufferedInputStream(new FileInputStream(f));
            boolean isAscii = true;
            boolean done = false;
            try {
                byte[] buf = new byte[1024];
                int len;

                while ((len = imp.read(buf, 0, buf.length)) != -1) {

                    // Check if the stream is only ascii.
                    if (isAscii)
                        isAscii = det.isAscii(buf, len);
                    // DoIt if non-ascii and not done yet.
                    if (!isAscii) {
                        if (!done) {
                            done = det.DoIt(buf, len, false);
                        }
                    }
                }
                det.DataEnd();
            } finally {
                imp.close();
            }

            // All-ASCII input yields "ASCII" whatever the observer recorded.
            if (isAscii) {
                encoding = "ASCII";
                found = true;
            }


            if (!found) {
                // When Notify never fired, the first probable charset is used, and an empty array
                // returns null.
                String[] prob = det.getProbableCharsets();

                if (prob.length > 0) {

                    encoding = prob[0];
                } else {
                    return null;
                }


            }
            return encoding;
        } catch (IOException e) {
            // sneakyThrow always throws, passing the IOException on unchanged although the method
            // declares none; the throw keyword only makes use of its RuntimeException return type.
            throw sneakyThrow(e);
        }
    }


    /**
     * Runs the same detection on the first len bytes of buf in one shot: one ASCII check, then at
     * most one DoIt call.
     */
    public String getBufferEncoding(byte[] buf, int len) {

        nsDetector det = new nsDetector();
        found = false;
        // Set an observer...
        // The Notify() will be called when a matching charset is found.

        det.Init(new nsICharsetDetectionObserver() {
            public void Notify(String charset) {
                found = true;
                encoding = charset;


            }
        });

        boolean isAscii = true;
        boolean done = false;


        if (isAscii)
            isAscii = det.isAscii(buf, len);
        // DoIt if non-ascii and not done yet.
        if (!isAscii) {
            if (!done) {
                done = det.DoIt(buf, len, false);
            }
        }
        det.DataEnd();

        if (isAscii) {
            encoding = "ASCII";
            found = true;
        }


        if (!found) {
            String[] prob = det.getProbableCharsets();

            if (prob.length > 0) {
                encoding = prob[0];
            } else {
                return null;
            }


        }

        return encoding;

    }


    public String guestFileEncoding(File f) {

        nsDetector det = new nsDetector();

        return geestFileEncoding(f, det);

    }


    /**
     * language is passed to the nsDetector constructor as its detection hint.
     */
    public String guestFileEncoding(File f, int language) {
        nsDetector det = new nsDetector(language);

        return geestFileEncoding(f, det);

    }


    public String guestFileEncoding(String path) {
        File f = new File(path);
        return guestFileEncoding(f);
    }


    public String guestFileEncoding(String path, int language) {
        File f = new File(path);
        return guestFileEncoding(f, language);
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type variable is unchecked, so no conversion happens at run time and the
        // original exception propagates unchanged.
        throw (T) thrown;
    }
}
