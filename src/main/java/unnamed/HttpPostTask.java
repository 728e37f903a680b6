/*
 * Sends one HTTP POST on a task thread and hands the parsed reply to a listener. run calls post
 * with the stored body and url, then delivers the result, or the Throwable thrown, under
 * resultKey, if the request manager still accepts this request id. post encodes the body to UTF-8
 * bytes, opens the inherited connection, sets headers, registers the task with the manager's
 * tracker, writes the body and requires HTTP 200. The reply is read without line breaks, parsed as
 * a DataPacket, and the first item of its "parameters" list is returned. Each exit path closes
 * what is open and calls cancel().
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class HttpPostTask extends HttpTask {
    private String url;
    private String body;
    private RequestManager requestManager;
    private String resultKey;

    /**
     * setRunning is applied before the fields are stored; requestId and callback go to the base
     * task.
     */
    public HttpPostTask(String url, String body, String resultKey, boolean running, RequestManager requestManager, int requestId, FeedCallback callback) {
        super(requestId, callback);

        setRunning(running);
        this.url = url;
        this.body = body;
        this.resultKey = resultKey;
        this.requestManager = requestManager;
    }

    /**
     * A Throwable from post is passed to the listener as the result rather than rethrown. The
     * listener is called only when shouldDeliver returns true for this task's request id.
     */
    public final void run() {
        Object result;

        try {
            result = post(this.body, this.url);
        } catch (Throwable error) {
            result = error;
        }

        if (this.requestManager.shouldDeliver(super.getRequestId())) {
            getListener().onDataLoaded(this.resultKey, result);
        }
    }

    private Object post(String body, String url) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        int length = 0;
        int count;
        ElementList elementList;

        try {
            byte[] bytes;
            if (body != null && body.length() != 0) {
                // Three bytes per char is the largest output of the three branches, so the array
                // cannot overflow; surrogate halves fall in the third branch and are written as
                // three bytes each.
                byte[] encoded = new byte[(body.length() * 3)];
                int charCount = body.length();
                int next = 0;
                for (int index = 0; index < charCount; index++) {
                    char c = body.charAt(index);
                    // Below U+0080 the char is one byte, e.g. 'A' gives 0x41.
                    if ('\u0080' > c) {
                        encoded[length] = (byte) c;
                        length++;
                    } else if ('\u0800' > c) {
                        next = length + 1;
                        encoded[length] = (byte) ((c >> 6) | 192);
                        length = next + 1;
                        encoded[next] = (byte) ((c & 63) | 128);
                    } else {
                        next = length + 1;
                        encoded[length] = (byte) ((c >> 12) | 224);
                        length = next + 1;
                        encoded[next] = (byte) (((c & 4032) >> 6) | 128);
                        next = length + 1;
                        encoded[length] = (byte) ((c & 63) | 128);
                        length = next;
                    }
                }
                bytes = new byte[length];
                System.arraycopy(encoded, 0, bytes, 0, length);
            } else {
                bytes = new byte[0];
            }
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent", "F1/J2ME/1.0");
            // Content-Length is the encoded byte count, not the char count; 'é' counts as 2.
            connection.setRequestProperty("Content-Length", new StringBuffer().append(bytes.length).toString());
            // restart() runs before the task is added to the tracker, and every later exit calls
            // cancel().
            restart();
            this.requestManager.getTracker().addItem(this);
            outputStream = connection.openOutputStream();
            outputStream.write(bytes, 0, bytes.length);
            outputStream.flush();
            // Any status other than 200 returns null without reading the body.
            if (connection.getResponseCode() != HttpConnection.HTTP_OK) {
                // If a close throws, the closes after it are skipped and cancel() still runs; the
                // same pattern appears at every exit below.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                    cancel();
                } catch (IOException closeError) {
                    cancel();
                }
                return null;
            }
            connection.getLength();
            byte[] buffer = new byte[1024];
            count = 0;
            inputStream = connection.openInputStream();
            if (inputStream == null) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                    cancel();
                } catch (IOException closeError) {
                    cancel();
                }
                return null;
            }
            // a CR or LF (or CR LF) is skipped; the byte after it is stored as it is
            int read;
            // Bytes "a\r\nb" are stored as "ab", and "a\n\nb" also as "ab", since a second LF
            // after a line break is skipped; a break at the end of the stream ends reading.
            while ((read = inputStream.read()) != -1) {
                if (read == 13 || read == 10) {
                    if ((read = inputStream.read()) == -1) {
                        break;
                    }
                    if (read == 10 && (read = inputStream.read()) == -1) {
                        break;
                    }
                }
                // The buffer grows in 1024-byte steps; a 1500-byte reply grows it once to 2048.
                if (count == buffer.length) {
                    buffer = growBuffer(buffer);
                }
                buffer[count] = (byte) read;
                count++;
            }
            byte[] received = new byte[count];
            System.arraycopy(buffer, 0, received, 0, count);
            // The collected bytes are decoded as UTF-8 only after the whole stream is read.
            String response = new String(received, "UTF-8");
            try {
                DataPacket dataPacket = new DataPacket(response);
                elementList = dataPacket.getList("parameters");
                // Only the first parameter is returned; a missing or empty list gives null, as
                // does a ParseException.
                if (elementList != null && elementList.size() > 0) {
                    Object parameter = elementList.get(0);
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (connection != null) {
                            connection.close();
                        }
                        cancel();
                    } catch (IOException closeError) {
                        cancel();
                    }
                    return parameter;
                }
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                    cancel();
                } catch (IOException closeError) {
                    cancel();
                }
                return null;
            } catch (ParseException e) {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                    if (outputStream != null) {
                        outputStream.close();
                    }
                    if (connection != null) {
                        connection.close();
                    }
                    cancel();
                } catch (IOException closeError) {
                    cancel();
                }
                return null;
            }
        } catch (ConnectionNotFoundException e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
                cancel();
            } catch (IOException closeError) {
                cancel();
            }
            return null;
        } catch (SecurityException e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
                cancel();
            } catch (IOException closeError) {
                cancel();
            }
            return null;
        } catch (InterruptedIOException e) {
            System.out.println(e.getMessage());
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
                cancel();
            } catch (IOException closeError) {
                cancel();
            }
            return null;
        } catch (IOException e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
                cancel();
            } catch (IOException closeError) {
                cancel();
            }
            return null;
        } catch (NullPointerException e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
                cancel();
            } catch (IOException closeError) {
                cancel();
            }
            return null;
        } catch (Throwable e) {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
                cancel();
            } catch (IOException closeError) {
                cancel();
            }
            throw e;
        }
    }

    /**
     * Returns a copy 1024 bytes longer, e.g. 1024 to 2048, with all old bytes in place.
     */
    private static byte[] growBuffer(byte[] buffer) {
        byte[] grown = new byte[(buffer.length + 1024)];
        System.arraycopy(buffer, 0, grown, 0, buffer.length);
        return grown;
    }
}
