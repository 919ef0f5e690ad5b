/*
 * Serves the cloud-disk record screens. refresh reads the local upload queue from the Room DAO on
 * the database executor and posts it to LiveData. loadUploadedRecords and deleteRecords build
 * requests against the upload server and send them through call. call shows a loading dialog, runs
 * the request on the shared OkHttp client and hands the body to answer on the main handler. answer
 * drops the result once the lifecycle is destroyed; otherwise it dismisses the dialog and either
 * shows a network-error toast or passes the body on.
 */
package com.sydevia.activity.cloud_store.viewmodel;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.lib.FunSDK;
import com.sydevia.data.ListData;
import com.sydevia.data.LocalUploadRecord;
import com.sydevia.data.UploadedCloudRecord;
import com.sydevia.room.LocalUploadRecordDataBase;
import com.sydevia.upload.UploadManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import app.base.BaseViewModel;
import app.base.utils.ToastHelper;
import app.ui.dialog.loading.LoadingDialogHelper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The cloud-disk records: the upload queue from Room, and the uploaded files from the cloud-disk
 * server (UploadManager.SERVER_KEY), page by page.
 */
public class UploadRecordViewModel extends BaseViewModel {

    /**
     * Records asked for per page, sent as the "size" parameter.
     */
    public static final int PAGE_SIZE = 20;

    public final MutableLiveData<List<LocalUploadRecord>> uploadRecords = new MutableLiveData<>();

    public LiveData<List<LocalUploadRecord>> getUploadRecords() {
        return uploadRecords;
    }

    public void refresh() {
        // The DAO query runs on the database executor, off the main thread, so postValue is used
        // instead of setValue.
        LocalUploadRecordDataBase.executor.execute(() ->
                uploadRecords.postValue(UploadManager.UploadHelper.dao().queryByStates(0, 1, 2, 3)));
    }

    /** lastId: the page goes on after that file. */
    public void loadUploadedRecords(FragmentActivity activity, Lifecycle lifecycle, int page, Long lastId,
                                    Function1<ListData<UploadedCloudRecord>, Unit> onLoaded) {
        HttpUrl.Builder url = UploadManager.UploadHelper.url(activity, "api/disk/records")
                .addQueryParameter("page", String.valueOf(page)).addQueryParameter("size", String.valueOf(PAGE_SIZE));
        // When lastId is null the parameter is left out entirely.
        if (lastId != null) {
            url.addQueryParameter("lastId", String.valueOf(lastId));
        }
        // The TypeReference keeps the generic record type for parsing. For example, page 2 sends
        // page=2&size=20, plus lastId when one is given.
        call(activity, lifecycle, new Request.Builder().url(url.build()).build(),
                body -> onLoaded.invoke(JSON.parseObject(body, new TypeReference<ListData<UploadedCloudRecord>>() {})));
    }

    public void deleteRecords(FragmentActivity activity, Set<UploadedCloudRecord> records, Function0<Unit> onDeleted) {
        // Collects the server file ids of the chosen records. An empty set still sends a request,
        // with an empty ids array.
        List<Long> ids = new ArrayList<>();
        for (UploadedCloudRecord record : records) {
            ids.add(record.getFile_id());
        }
        JSONObject json = new JSONObject();
        json.put("ids", ids);
        // Sent as a JSON object of the form {"ids":[...]}.
        RequestBody body = RequestBody.create(json.toJSONString(), MediaType.get("application/json"));
        // The answer body is ignored; any successful response counts as deleted.
        call(activity, activity.getLifecycle(), new Request.Builder()
                .url(UploadManager.UploadHelper.url(activity, "api/disk/delete").build()).post(body).build(), answer -> onDeleted.invoke());
    }

    /** The spinner shows while the request runs; the answer comes on the main thread unless the screen is gone. */
    public void call(FragmentActivity activity, Lifecycle lifecycle, Request request, Consumer<String> onAnswer) {
        // Shown before enqueueing; answer dismisses it only while the lifecycle is not destroyed.
        LoadingDialogHelper.getInstance(activity).show();
        UploadManager.UploadHelper.client.newCall(request).enqueue(new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status becomes a null body, so answer treats it exactly like a
                // transport failure. The whole body is read here, on the OkHttp thread.
                String body = response.isSuccessful() ? response.body().string() : null;
                // Closing releases the connection once the text has been read.
                response.close();
                // OkHttp callbacks run on worker threads, so the result is moved to the main
                // handler before any UI is touched.
                UploadManager.UploadHelper.main.post(() -> answer(activity, lifecycle, body, onAnswer));
            }

            @Override
            public void onFailure(Call call, IOException e) {
                // Failures take the same route with a null body, so the dialog handling stays in
                // one place.
                UploadManager.UploadHelper.main.post(() -> answer(activity, lifecycle, null, onAnswer));
            }
        });
    }

    public static void answer(FragmentActivity activity, Lifecycle lifecycle, String body, Consumer<String> onAnswer) {
        // Checked first so nothing runs against a destroyed screen: the callback is dropped and
        // the dialog is left untouched.
        if (lifecycle.getCurrentState() == Lifecycle.State.DESTROYED) {
            return;
        }
        LoadingDialogHelper.getInstance(activity).dismiss();
        // A null body covers both a failed call and an unsuccessful status.
        if (body == null) {
            ToastHelper.show(FunSDK.TS("TR_Network_Error"));
        } else {
            onAnswer.accept(body);
        }
    }
}
