/*
 * Multipart/form-data POST that uploads name/value fields and local files, then saves the response
 * body to a file. send opens the connection and has writeToDataForOutputStream write the whole
 * body. On HTTP 200 it copies the response into _returnPath; any other status or any exception
 * gives false. Field parts precede file parts, and getFileBytes reads each file fully into memory
 * before it is written. The URL, return path, timeouts, status code and error message live in
 * fields shared with HttpRequest.
 */
package com.prirolia.waochi.lib.devicebridge.http;

import android.util.Log;
import android.webkit.MimeTypeMap;

import com.prirolia.waochi.lib.devicebridge.DeviceBridgeActivity;

import cz.msebera.android.httpclient.NameValuePair;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;
import java.util.Locale;

public class HttpMultipartRequest extends HttpRequest {

    /**
     * Separates the parts; the same constant goes into the Content-Type header and into every
     * delimiter line of the body.
     */
    protected static final String BOUNDARY = "----------" + "V2ymHFg03ehbqgZCaKO6jy";
    protected List<NameValuePair> _postDataList;
    protected List<NameValuePair> _postFilesList;

    protected static void LogD(String msg) {
        if (DeviceBridgeActivity.DEBUG_LOG) {
            Log.d("TextInputFilter", msg);
        }
    }

    /**
     * The lists are used as given; both must be non-null because writeToDataForOutputStream
     * iterates them.
     */
    public HttpMultipartRequest(String url, String returnPath, List<NameValuePair> postDataList,
            List<NameValuePair> postFilesList) {
        super();
        _url = url;
        _returnPath = returnPath;
        _postDataList = postDataList;
        _postFilesList = postFilesList;
    }

    @Override
    public boolean send() {
        OutputStream os = null;
        InputStream in = null;

        // 1048576 bytes, used as the copy buffer and as the buffer size of both streams.
        final int BUF_SIZE = 1024 * 1024;

        try {
            URL httpurl = new URL(_url);

            URLConnection conn = httpurl.openConnection();

            // The boundary must be announced in this header before the body is written, or the
            // server cannot split the parts.
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);

            HttpURLConnection httpUrlConn = (HttpURLConnection) conn;
            httpUrlConn.setRequestMethod("POST");

            httpUrlConn.setConnectTimeout(_connectTimeout);
            httpUrlConn.setReadTimeout(_readTimeout);
            // setDoOutput must be set before connect for getOutputStream to accept a request body.
            conn.setDoOutput(true);
            conn.connect();
            os = conn.getOutputStream();
            writeToDataForOutputStream(os);
            // Closing the output stream ends the request body before the response is read.
            os.close();

            try {
				// getResponseCode throws on network errors; that case returns false and leaves
				// _errorMessage as it was.
				_responceCode = httpUrlConn.getResponseCode();
			} catch (Exception e) {
				LogD("HttpMultipartRequest  error:"+e.getMessage());
				return false;
			}
			LogD("HttpMultipartRequest responceCode:"+_responceCode);
			// Only 200 counts as success; any other code, other 2xx codes included, stores the
			// status message and returns false without writing the file.
			if (_responceCode!=HttpURLConnection.HTTP_OK) {
				_errorMessage = httpUrlConn.getResponseMessage();
				_contentSet(conn);
				return false;
			}

            // Clearing the message marks success for the final check.
            _errorMessage = "";
            
            _contentSet(conn);
            in = conn.getInputStream();

            int readBytes = 0;
            byte[] buf = new byte[BUF_SIZE];

            File file = new File(_returnPath);
            BufferedInputStream bis = new BufferedInputStream(in, BUF_SIZE);
            BufferedOutputStream bos = null;
            try {
                // Opened with append false, so an existing file at _returnPath is overwritten.
                bos = new BufferedOutputStream(new FileOutputStream(file, false), BUF_SIZE);
                // read returns -1 at end of stream; each chunk of up to 1048576 bytes is written
                // as it arrives.
                while ((readBytes = bis.read(buf)) != -1) {
                    bos.write(buf, 0, readBytes);
                }
                bos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // A file error returns false from inside the try, so the final check is never
                // reached.
                return false;
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            } finally {
                try {
                    bis.close();
                    if (bos != null) {
                        bos.close();
                    }
                } catch (IOException e) {
                }
            }
        } catch (Exception e) {
        	LogD("HttpMultipartRequest  error:"+e.getMessage());
            return false;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        
        // Only the 200 path gets here, with _errorMessage set to "", so this returns true.
        if (_errorMessage.equals("")) {
			return true;
		}else{
			return false;
		}
        
        
    }

    protected void writeToDataForOutputStream(OutputStream out) throws IOException {
        // For the pair a=1 a field part is "--" + BOUNDARY + CRLF, the line Content-Disposition:
        // form-data; name="a", a blank line, then "1" and CRLF. Names and values are not escaped.
        StringBuffer databuffer = new StringBuffer();

        //送信データ付与
        for (NameValuePair nvp : _postDataList) {
            databuffer.append("--").append(BOUNDARY).append("\r\n");
            databuffer.append("Content-Disposition: form-data; name=\"").append(nvp.getName())
                    .append("\"\r\n").append("\r\n").append(nvp.getValue()).append("\r\n");
        }
        // All field parts are written at once before any file part; getBytes uses the platform
        // default charset, UTF-8 on Android.
        out.write(databuffer.toString().getBytes());

        //送信ファイルの付与
        for (NameValuePair nvp : _postFilesList) {

            StringBuffer filebuffer = new StringBuffer();
            filebuffer.append("--").append(BOUNDARY).append("\r\n");

            String name = nvp.getName();
            String value = nvp.getValue();

            //Content-Typeの取得
            File elefile = new File(value);
            // A file that can't be read fails the upload instead of sending an empty part.
            if (!elefile.canRead()) {
                throw new FileNotFoundException(value);
            }
            // Only the last path segment goes into filename; the directory is not sent.
            String filestr = elefile.getName();

            String[] names = filestr.split("\\.");
            // The MIME type comes from the text after the last dot in lower case, so "photo.JPG"
            // gives "jpg", which maps to "image/jpeg". A name without a dot uses the whole name.
            // An unknown extension is sent as "application/octet-stream".
            String suffix = names[names.length - 1];

            String strtype = getMimeTypeByExt(suffix.toLowerCase(Locale.ROOT));
            if (strtype == null) {
                strtype = "application/octet-stream";
            }

            //送信ファイルの付与
            filebuffer.append("Content-Disposition: form-data; name=\"").append(name).append("\"; ")
                    .append("filename=\"").append(filestr).append("\"\r\n");
            filebuffer.append("Content-Type: ").append(strtype).append("\r\n\r\n");
            // The headers end with a blank line, and the raw file bytes follow right after it.
            out.write(filebuffer.toString().getBytes());

            //ファイルデータの付与
            out.write(getFileBytes(elefile));
            // The CRLF ending the part belongs to the next boundary line.
            out.write("\r\n".getBytes());
        }
        // The final delimiter adds "--" after the boundary to close the body.
        out.write(("--" + BOUNDARY + "--\r\n").getBytes());
    }

    protected String getMimeTypeByExt(String ext) {
        // Returns null for an extension the platform table does not know; the caller then uses
        // application/octet-stream.
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
    }

    protected byte[] getFileBytes(File file) {

        // The file is read 10 bytes at a time. If it cannot be opened, an empty array is returned;
        // writeToDataForOutputStream has already refused a file it cannot read.
        byte[] bytes = new byte[10];
        ByteArrayOutputStream bs = new ByteArrayOutputStream();

        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            try {
                int readBytes;
                // A read error partway ends the loop, and the bytes read so far are returned.
                while ((readBytes = fis.read(bytes)) > 0) {
                    bs.write(bytes, 0, readBytes);
                }
            } catch (FileNotFoundException e) {
                LogD("HttpMultipartRequest:"+e.getMessage());
            } catch (IOException e) {
                LogD("HttpMultipartRequest:"+e.getMessage());
            }
        } catch (FileNotFoundException e1) {
            LogD("HttpMultipartRequest:"+e1.getMessage());
        } finally {
            try {
                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
                // collected bytes.
                bs.close();
            } catch (IOException e) {
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                }
            }
        }

        return bs.toByteArray();
    }

}
