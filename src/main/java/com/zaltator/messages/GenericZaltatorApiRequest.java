/*
 * Describes an arbitrary backend call for GenericVolleyRequest: an HTTP method code, a path
 * appended straight to the host, a JSON body with its content type, and optional file attachments.
 * Without attachments the body is the JSON text in UTF-8. With attachments it is a
 * multipart/form-data body: the JSON comes first as a part named body, then each file in list
 * order, then the closing boundary. getBodyContentType switches on the same condition so the
 * header matches the body. Body and attachments must be set before Volley reads them at send time.
 */
package com.zaltator.messages;

import android.content.Context;
import android.net.Uri;

import com.zaltator.managers.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONObject;

public class GenericZaltatorApiRequest extends ZaltatorApiRequest {

    /**
     * The codes equal Volley's Request.Method constants, so getMethod's value goes straight into
     * Volley's Request constructor.
     */
    public interface HttpMethod {
        int GET = 0;
        int POST = 1;
        int PUT = 2;
        int DELETE = 3;
        int HEAD = 4;
        int OPTIONS = 5;
        int TRACE = 6;
        int PATCH = 7;
    }

    /**
     * uri is opened through getPath as a local file, so it must be a file-path URI. fileName
     * serves as both the form field name and the file name, and mimeType becomes the part's
     * Content-Type.
     */
    public static class FilePart {
        public Uri uri;
        public String fileName;
        public String mimeType;
    }

    private String mPath;

    private int mHttpMethod;

    private JSONObject mTextualBody;
    private String mTextualBodyContentType;
    private List<FilePart> mFilesToAttach = null;


    private static final String TEXTUAL_FILE_PART = "body";
    /**
     * Separates the multipart parts; the same value appears in the content type header and in each
     * delimiter line of the body.
     */
    private static final String BOUNDARY = "*T7891S*";

    private static final String PROTOCOL_CHARSET = "utf-8";
    private static final String LINE_END = "\r\n";
    private static final String TWO_HYPHENS = "--";

    private static final int BUFFER_SIZE = 4096;

    public GenericZaltatorApiRequest(Context ctx, int httpMethod, String path) {
        super(ctx);
        // A code outside 0..7 matches no case and leaves mHttpMethod at its default 0, which is
        // GET.
        switch (httpMethod) {

            case HttpMethod.GET:
                mHttpMethod = HttpMethod.GET;
                break;

            case HttpMethod.POST:
                mHttpMethod = HttpMethod.POST;
                break;

            case HttpMethod.PUT:
                mHttpMethod = HttpMethod.PUT;
                break;

            case HttpMethod.DELETE:
                mHttpMethod = HttpMethod.DELETE;
                break;

            case HttpMethod.HEAD:
                mHttpMethod = HttpMethod.HEAD;
                break;

            case HttpMethod.OPTIONS:
                mHttpMethod = HttpMethod.OPTIONS;
                break;

            case HttpMethod.TRACE:
                mHttpMethod = HttpMethod.TRACE;
                break;

            case HttpMethod.PATCH:
                mHttpMethod = HttpMethod.PATCH;
                break;
        }

        mPath = path;

        // Starts as an empty JSON object, so the text body is "{}" until setTextualBody replaces
        // it.
        mTextualBody = new JSONObject();
    }

    /**
     * body must not be null, because both body builders call toString on it.
     */
    public void setTextualBody(JSONObject body, String contentType) {
        mTextualBody = body;
        mTextualBodyContentType = contentType;
    }

    public JSONObject getTextualBody() {
        return mTextualBody;
    }

    public void setAttachments(List<FilePart> parts) {
        // An empty list is treated like null, so the request stays text-only instead of sending a
        // multipart body with only the JSON part.
        if (null != parts && parts.size() > 0) {
            mFilesToAttach = parts;
        } else {
            mFilesToAttach = null;
        }
    }

    @Override
    public Uri getParameterizedUrl() {
        // Appends the path to the host itself, skipping the api/2 prefix added by the base
        // getParameterizedUrl; the path is appended as an already encoded segment.
        return Uri.withAppendedPath(super.getHost(), mPath);
    }

    @Override
    public int getMethod() {
        return mHttpMethod;
    }

    public String getBodyContentType() {
        if (mFilesToAttach == null) {
            return mTextualBodyContentType;
        }

        // Example result: "multipart/form-data; boundary=*T7891S*".
        return String.format("multipart/form-data; boundary=%s", BOUNDARY);
    }

    public byte[] getBody() {
        if (null == mFilesToAttach) {
            Logger.v("GenericZaltatorApiRequest", "building text only generic request");
            return getTextOnlyBody();
        }

        Logger.v("GenericZaltatorApiRequest", "building multipart generic request");
        return getMultipartBody();
    }

    private byte[] getTextOnlyBody() {
        String body = mTextualBody.toString();

        byte[] bodyBytes;
        try {
            bodyBytes = body.getBytes(PROTOCOL_CHARSET);
        } catch (UnsupportedEncodingException e) {
            Logger.e("GenericZaltatorApiRequest",
                    String.format("Unsupported Encoding while trying to get the bytes using %s",
                            PROTOCOL_CHARSET), e);
            bodyBytes = null;
        }

        // Null only when the platform lacks UTF-8.
        return bodyBytes;
    }

    private byte[] getMultipartBody() {
        byte[] multipartBody;
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

        try {

            addTextualPart(dataOutputStream);

            // If any attached file cannot be opened or read, the IOException aborts the whole body
            // and null is returned.
            for (FilePart file : mFilesToAttach) {
                 addFilePart(dataOutputStream, file);
            }

            // send multipart form data necessary after file data
            dataOutputStream.writeBytes(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS + LINE_END);

            dataOutputStream.flush();


        } catch (IOException e) {

            Logger.e("GenericZaltatorApiRequest", "failed to build a multipart body", e);

            multipartBody = null;
            return multipartBody;
        } finally {
            try {
                // Closing the DataOutputStream also closes the ByteArrayOutputStream, which has no
                // effect on it, so toByteArray below still returns all written bytes.
                dataOutputStream.close();
            } catch (IOException e) {
                // just swallow the exception
            }
        }

        multipartBody = byteArrayOutputStream.toByteArray();
        return multipartBody;
    }

    /**
     * Writes the opening delimiter, a disposition with name and filename both "body", the content
     * type with charset utf-8, a blank line, the JSON text and a trailing CRLF.
     */
    private void addTextualPart(DataOutputStream outputStream) throws IOException {
        // txt_form_field
        outputStream.write(stringToByteArray(String.format("%s%s%s", TWO_HYPHENS, BOUNDARY, LINE_END)));
        outputStream.write(stringToByteArray(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"%s",
                TEXTUAL_FILE_PART, TEXTUAL_FILE_PART, LINE_END)));
        outputStream.write(stringToByteArray(String.format("Content-Type: %s; charset=%s%s", mTextualBodyContentType,
                PROTOCOL_CHARSET, LINE_END)));

        outputStream.write(stringToByteArray(LINE_END));

        outputStream.write(stringToByteArray(mTextualBody.toString()));

        outputStream.write(stringToByteArray(LINE_END));

    }

    private void addFilePart(DataOutputStream dataOutputStream, FilePart fileToAttach)
            throws IOException {
        // file form field
        dataOutputStream.write(stringToByteArray(String.format("%s%s%s", TWO_HYPHENS, BOUNDARY, LINE_END)));
        dataOutputStream.write(stringToByteArray(String.format("Content-Disposition: form-data; name=\"%s\"; filename=\"%s\"%s",
                fileToAttach.fileName, fileToAttach.fileName, LINE_END)));
        dataOutputStream.write(stringToByteArray(String.format("Content-Type: %s%s", fileToAttach.mimeType, LINE_END)));

        dataOutputStream.write(stringToByteArray(LINE_END));

        // The stream is closed in the finally block even when copying fails part way.
        FileInputStream fileInputStream = new FileInputStream(fileToAttach.uri.getPath());
        try {
            byte[] buffer = new byte[BUFFER_SIZE];
            int amount;
            // Copies the file in chunks of up to 4096 bytes; read returns -1 at end of file.
            while ((amount = fileInputStream.read(buffer)) != -1) {
                dataOutputStream.write(buffer, 0, amount);
            }
        } finally {
            fileInputStream.close();
        }

        dataOutputStream.write(stringToByteArray(LINE_END));
    }

    /**
     * Uses the same UTF-8 charset as PROTOCOL_CHARSET, so headers and JSON text share one
     * encoding.
     */
    private byte[] stringToByteArray(String stringToConvert) throws UnsupportedEncodingException {
        return stringToConvert.getBytes("UTF-8");
    }
}
