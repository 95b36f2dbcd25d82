package com.dalrarel.vangeeapp.rest.service.base;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.Charset;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.HttpOutputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.AbstractHttpMessageConverter;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

/**
 * 服务接口的 JSON 转换：字段名与 DTO 一致，日期格式与服务器约定。
 */
public class ServiceHttpMessageConverter extends AbstractHttpMessageConverter<Object> {
    public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Dates are written and parsed with a literal T between date and time and with no zone or
     * milliseconds.
     */
    private final Gson gson = new GsonBuilder().setDateFormat(DATE_FORMAT).create();

    public ServiceHttpMessageConverter() {
        // MediaType.ALL comes last, so bodies of any content type also match; the first entry is
        // the one Spring uses as the default content type for writes.
        super(new MediaType("application", "json", UTF8), new MediaType("text", "plain", UTF8),
                new MediaType("text", "html", UTF8), MediaType.ALL);
    }

    @Override
    protected boolean supports(Class<?> clazz) {
        return true;
    }

    @Override
    protected Object readInternal(Class<? extends Object> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        MediaType contentType = inputMessage.getHeaders().getContentType();
        Charset charset = contentType != null && contentType.getCharSet() != null ? contentType.getCharSet() : UTF8;
        Reader reader = new InputStreamReader(inputMessage.getBody(), charset);
        try {
            // A JsonParseException from Gson is rethrown as HttpMessageNotReadableException with
            // the original kept as its cause.
            return gson.fromJson(reader, clazz);
        } catch (JsonParseException ex) {
            throw new HttpMessageNotReadableException("Could not read JSON: " + ex.getMessage(), ex);
        }
    }

    @Override
    protected void writeInternal(Object o, HttpOutputMessage outputMessage)
            throws IOException, HttpMessageNotWritableException {
        Writer writer = new OutputStreamWriter(outputMessage.getBody(), UTF8);
        gson.toJson(o, writer);
        // Flushing pushes the characters held in the OutputStreamWriter's buffer into the body;
        // without it, part of the JSON could stay unwritten.
        writer.flush();
    }
}
