/*
 * A Retrofit converter factory that uses one Gson for both directions. A response is parsed
 * straight from the body's character stream into the declared type. A request object is written as
 * JSON under a UTF-8 JSON media type. The constructor is private, so instances come only from
 * create.
 */
package com.talleno.propertycloud.network.http;

import com.google.gson.Gson;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;

/**
 * 用gson转换请求体和返回的BaseResponse
 */
public class CustomGsonConverter extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    private CustomGsonConverter(Gson gson) {
        this.gson = gson;
    }

    public static CustomGsonConverter create(Gson gson) {
        return new CustomGsonConverter(gson);
    }

    @Override
    public Converter<ResponseBody, ?> fromResponseBody(final Type type, Annotation[] annotations) {
        return new Converter<ResponseBody, Object>() {
            @Override
            public Object convert(ResponseBody value) throws IOException {
                // The reader is closed in finally, so the body stream is released even when Gson
                // throws on malformed JSON.
                Reader reader = value.charStream();
                try {
                    // The full generic type, such as BaseResponse<ListData<X>>, is passed to Gson,
                    // so the nested generic payloads are filled in as well.
                    return gson.fromJson(reader, type);
                } finally {
                    reader.close();
                }
            }
        };
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(final Type type, Annotation[] annotations) {
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) throws IOException {
                // Serializing by the declared type rather than by value.getClass() writes the
                // fields that type declares.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value, type));
            }
        };
    }
}
