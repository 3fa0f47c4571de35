// Stand-in for Qiniu's upload host (part of the backend stand-in): reads the multipart/form-data body of a form
// upload into its named fields (a file part's content under its field name).
package server;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;

/**
 * Splits a multipart/form-data body at the boundary named in the content type and stores each
 * part's bytes under its Content-Disposition name, ignoring all other part headers; a later part
 * with the same name replaces an earlier one.
 */
class Multipart {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** Fills fields; false when the body is not multipart with the content type's boundary. */
    static boolean parse(String contentType, byte[] body, Map<String, byte[]> fields) {
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return false;
        }
        String boundary = contentType.substring(at + "boundary=".length()).split(";")[0].trim();
        if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
            boundary = boundary.substring(1, boundary.length() - 1);
        }
        byte[] delimiter = ("--" + boundary).getBytes(UTF8);
        int pos = indexOf(body, delimiter, 0);
        if (pos < 0) {
            return false;
        }
        while (true) {
            pos += delimiter.length;
            if (pos + 1 < body.length && body[pos] == '-' && body[pos + 1] == '-') {
                return true;
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), pos);
            if (headersEnd < 0) {
                return false;
            }
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(UTF8), headersEnd + 4);
            if (next < 0) {
                return false;
            }
            String headers = new String(body, pos, headersEnd - pos, UTF8);
            String name = null;
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase().startsWith("content-disposition:")) {
                    int n = line.indexOf("name=\"");
                    if (n >= 0) {
                        name = line.substring(n + 6, line.indexOf('"', n + 6));
                    }
                }
            }
            if (name != null) {
                fields.put(name, Arrays.copyOfRange(body, headersEnd + 4, next));
            }
            pos = next + 2;
        }
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
