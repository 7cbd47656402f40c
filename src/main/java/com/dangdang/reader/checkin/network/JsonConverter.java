/*
 * Converts Retrofit response bodies to Java objects, and request objects to bodies, using
 * fastjson. fromBody reads the whole stream into memory, decodes it with the charset named in the
 * MIME type (UTF-8 if none is named) and parses it into the requested type. toBody serialises to
 * UTF-8 bytes wrapped in a JsonTypedOutput.
 */
package com.dangdang.reader.checkin.network;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;

import retrofit.converter.ConversionException;
import retrofit.converter.Converter;
import retrofit.mime.MimeUtil;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedOutput;

public final class JsonConverter implements Converter {
    @Override
    public final Object fromBody(TypedInput body, Type type)
            throws ConversionException {
        // UTF-8 is the fallback. For example, "application/json" decodes as UTF-8, while
        // "text/html; charset=GBK" decodes as GBK.
        String charset = "UTF-8";
        if (body.mimeType() != null) {
            charset = MimeUtil.parseCharset(body.mimeType(), charset);
        }
        InputStream is = null;
        try {
            is = body.in();
            // The whole body is buffered before parsing, so memory use grows with the response
            // size.
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = is.read(buffer, 0, buffer.length)) != -1) {
                baos.write(buffer, 0, len);
            }
            // An unknown charset name makes new String throw UnsupportedEncodingException, which
            // is an IOException, so it also becomes a ConversionException.
            return JSON.parseObject(new String(baos.toByteArray(), charset), type);
        } catch (IOException e) {
            // Retrofit reports a ConversionException as a CONVERSION-kind error, which
            // getErrorString maps to its data-format message.
            throw new ConversionException(e);
        } finally {
            try {
                // Closing is best effort; a failure here is ignored so it cannot replace the
                // parsed result or the original exception.
                if (is != null) is.close();
            } catch (IOException ignored) {
                //nothing
            }
        }
    }

    @Override
    public final TypedOutput toBody(Object object) {
        try {
            return new JsonTypedOutput(JSON.toJSONString(object).getBytes("UTF-8"), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Java always supports UTF-8, so this line is never reached.
            throw new AssertionError(e);
        }
    }

    /**
     * Keeps the encoded bytes, so length and writeTo report and write the same data.
     */
    private static final class JsonTypedOutput implements TypedOutput {
        private final byte[] jsonBytes;
        private final String mimeType;

        JsonTypedOutput(byte[] jsonBytes, String encode) {
            this.jsonBytes = jsonBytes;
            this.mimeType = "application/json; charset=" + encode;
        }

        @Override
        public final String fileName() {
            return null;
        }

        @Override
        public final String mimeType() {
            return mimeType;
        }

        @Override
        public final long length() {
            return jsonBytes.length;
        }

        @Override
        public final void writeTo(OutputStream out) throws IOException {
            out.write(jsonBytes);
        }
    }
}
