package com.talleno.propertycloud.network.http;

import com.google.gson.Gson;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import retrofit.Converter;

/**
 * Reads the whole body as a raw UTF-8 string without using gson or type, so callers get the JSON
 * text unparsed.
 */
public class NativeResponseConverter<T> implements Converter<ResponseBody, String> {

    private final Gson gson;
    private final Type type;


    NativeResponseConverter(Gson gson, Type type) {
        this.gson = gson;
        this.type = type;
    }

    /**
     * 解析请求原生JSON串的Convert
     * @return String
     */
    @Override
    public String convert(ResponseBody value) throws IOException {

        InputStream in = value.byteStream();
        List<byte[]> all = new ArrayList<>();
        int rc;
        byte[] buffer = new byte[1024];
        // Stops on a read of 0 or -1; each chunk is copied because the buffer is reused on the
        // next read. The stream is closed after the read, also when a read throws.
        try {
            while ((rc = in.read(buffer)) > 0) {
                all.add(Arrays.copyOfRange(buffer, 0, rc));
            }
        } finally {
            in.close();
        }
        int totalSize = 0;
        for (byte[] temp : all) {
            totalSize += temp.length;
        }
        // Chunks are joined into one array before decoding, so a multi-byte UTF-8 character split
        // across two 1024-byte reads is still decoded correctly.
        byte[] datas = new byte[totalSize];
        int index = 0;
        for (byte[] temp : all) {
            for (byte evalue : temp) {
                datas[index++] = evalue;
            }
        }
        Charset charset = Charset.forName("UTF-8");
        return new String(datas, 0, datas.length, charset);

    }
}
