package com.net.api;

import com.common.utils.ContextHolder;
import com.ixsalia.translate.miaomiao.R;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The client of the app's remote servers, below the base URL setting R.string.api_base_url.
 * type picks the server: 1 feedback, 2 translation, 3 pet data.
 */
public class ApiClient {
    private final ApiService service;

    public ApiClient(int type) {
        String path = type == 1 ? "feedback/" : type == 2 ? "translate/" : type == 3 ? "pet/" : null;
        if (path == null) throw new IllegalArgumentException("no server of type " + type);
        service = new Retrofit.Builder()
                .baseUrl(ContextHolder.INSTANCE.getContext().getString(R.string.api_base_url) + path)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiService.class);
    }

    public ApiService getService() {
        return service;
    }
}
