/*
 * A Retrofit converter factory for pass-through calls. The request body is the JSON of the
 * NativeCommonRequest's map, not of the object itself. Each response goes to a
 * NativeResponseConverter built with the same Gson and the declared type.
 */
package com.talleno.propertycloud.network.http;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;
import com.talleno.propertycloud.models.request.NativeCommonRequest;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit.Converter;

/**
 * 原生透传请求的Converter：请求体为参数map的JSON，返回原始JSON串
 */
public class NativeGsonConverter extends Converter.Factory {
    private static final MediaType MEDIA_TYPE = MediaType.parse("application/json; charset=UTF-8");
    private final Gson gson;

    private NativeGsonConverter(Gson gson) {
        this.gson = gson;
    }

    public static NativeGsonConverter create() {
        return new NativeGsonConverter(new GsonBuilder().disableHtmlEscaping().create());
    }

    @Override
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
        return new NativeResponseConverter<>(gson, type);
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
        // The type argument is ignored, so this converter can serve only parameters declared as
        // NativeCommonRequest.
        return new Converter<NativeCommonRequest, RequestBody>() {
            @Override
            public RequestBody convert(NativeCommonRequest value) throws IOException {
                // Serializing getMap() makes the map's entries the top-level keys of the JSON
                // body.
                return RequestBody.create(MEDIA_TYPE, gson.toJson(value.getMap()));
            }
        };
    }
}
