/*
 * Resolves a shared link into an ObtainDataModel and reports the outcome through DownloadCallback.
 * run first expands short links by reading the redirect Location header and normalizes the URL.
 * fetchContent then downloads the page body with OkHttp and hands it to parseResponse. The url
 * field is shared state: run overwrites it with the normalized form, and parseResponse later reads
 * it to choose between the sm_id and recording_id JSON shapes. Callbacks fire on whichever thread
 * runs run.
 */
package app.download;

import android.text.TextUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;

import com.evnovo.starmaker.baseclass.GlideBase;
import com.evnovo.starmaker.bean.ObtainDataModel;
import com.evnovo.starmaker.bean.RecordingBean;
import com.evnovo.starmaker.bean.ShareBean;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class LinkResolveTask extends TimerTask {
/**
 * Mutable so that run can replace it with the resolved, normalized link before fetching.
 */
public  String url;
public  DownloadCallback callback;


public LinkResolveTask(String url, DownloadCallback callback) {
    this.url = url;
    this.callback = callback;
}

/**
 * The branch is chosen from the URL, not from the body. sm_id is tested first, so a URL holding
 * both markers is parsed as a ShareBean. A URL with neither marker leads to no callback at all.
 */
public final void parseResponse(String body) {
    try {
        if (!TextUtils.isEmpty(url) && url.contains("sm_id")) {
            ShareBean shareBean = JSON.parseObject(body,
                    new TypeReference<ShareBean>() {
                    });
            // Only the first video is used. A missing sm object, a null or empty video list, or a
            // null media_url all end in onEmpty.
            if (shareBean.getSm() != null && shareBean.getSm().getVideos() != null
                    && shareBean.getSm().getVideos().size() > 0) {
                if (shareBean.getSm().getVideos().get(0).getMedia_url() != null) {
                    ObtainDataModel dataModel = new ObtainDataModel();
                    dataModel.setVideoAddress(shareBean.getSm().getVideos().get(0).getMedia_url());
                    dataModel.setVideoThumb(shareBean.getSm().getVideos().get(0).getCover_url());
                    dataModel.setDuration(shareBean.getSm().getVideos().get(0).getDuration());

                    // The type is not set in this branch.
                    dataModel.setDesc(shareBean.getSm().getRaw_text());

                    if (shareBean.getSm().getUser()!=null){
                        dataModel.setUserName(shareBean.getSm().getUser().getName());
                        dataModel.setUserThumb(shareBean.getSm().getUser().getProfile_image());
                    }
                    callback.onSuccess(dataModel);
                } else {
                    callback.onEmpty();
                }
            } else {
                callback.onEmpty();
            }
        } else if (!TextUtils.isEmpty(url) && url.contains("recording_id")) {
            RecordingBean bean = JSON.parseObject(body,
                    new TypeReference<RecordingBean>() {
                    });

            // Each object in the chain down to media_url must be non-null, or the result is
            // onEmpty; the user fields are optional.
            if (bean.getSm() != null && bean.getSm().getRecord() != null
                    && bean.getSm().getRecord().getRecording() != null &&
                    bean.getSm().getRecord().getRecording().getMedia_url() != null) {
                ObtainDataModel shareModel =
                        new ObtainDataModel();
                shareModel.setVideoAddress(bean.getSm().getRecord().getRecording().getMedia_url());
                shareModel.setVideoThumb(bean.getSm().getRecord().getRecording().getCover_image());
                shareModel.setDuration(bean.getSm().getRecord().getRecording().getDuration());
                shareModel.setDesc(bean.getSm().getRecord().getRecording().getRaw_text());

                if (bean.getSm().getRecord().getUser()!=null){
                    shareModel.setUserName(bean.getSm().getRecord().getUser().getName());
                    shareModel.setUserThumb(bean.getSm().getRecord().getUser().getProfile_image());
                }

                // video_native maps to 1, and audio or audio_collab_invite maps to 2. Any other
                // media type leaves the type at ObtainDataModel's default.
                if (bean.getSm().getRecord().getRecording().getMedia_type() != null) {
                    if ("video_native".equals(bean.getSm().getRecord().getRecording().getMedia_type())) {//视频
                        shareModel.setType(1);
                    } else if ("audio".equals(bean.getSm().getRecord().getRecording().getMedia_type())
                            ||"audio_collab_invite".equals(bean.getSm().getRecord().getRecording().getMedia_type())) {//音频
                        shareModel.setType(2);
                    }
                }
                Logger.log("getMedia_type:"+bean.getSm().getRecord().getRecording().getMedia_type());
                callback.onSuccess(shareModel);
            }else{
                callback.onEmpty();
            }
        }

    } catch (Exception e) {
        e.printStackTrace();
        callback.onFailure();
    }
}



public final void fetchContent() {

    try {
        if (!TextUtils.isEmpty(url)) {

            // Replaces the default User-Agent with the one from GlideBase and adds an Origin
            // header; both values are fetched anew on each call.
            Request request = new Request.Builder()
                    .url(url)
                    .removeHeader("User-Agent")
                    .addHeader("User-agent", GlideBase.getMacUA())
                    .addHeader("Origin", GlideBase.getOri())
                    .build();
            // A new client is built for each request, with 20 second connect and read timeouts.
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(20L, TimeUnit.SECONDS)
                    .readTimeout(20L, TimeUnit.SECONDS)
                    .build();
            Response response = client.newCall(request).execute();

            if (response.isSuccessful()) {
                // OkHttp's string() reads the whole body and closes it, so only the unsuccessful
                // path needs the explicit close below.
                String body = response.body().string();
                if (body != null) {
                    // 继续解析
                    parseResponse(body);
                } else {
                    callback.onFailure();
                }
            }else{
                response.close();
                callback.onFailure();
            }
        }else{
            callback.onFailure();
        }
    } catch (Exception e) {
        e.printStackTrace();
        callback.onFailure();
    }


}

/**
 * Returns the Location header of the first response only. It returns null for an empty URL, for a
 * response without that header, or on any exception.
 */
public final String resolveRedirect() {
    try {
        if (!TextUtils.isEmpty(url)) {
            HttpURLConnection conn =
                    (HttpURLConnection) new URL(url).openConnection();

            // Without this, the connection would follow the redirect and read the header of the
            // final page instead.
            conn.setInstanceFollowRedirects(false);
            conn.setConnectTimeout(5000);

            // Reading the header is what opens the connection. Only the 5 second connect timeout
            // applies here.
            String location =
                    conn.getHeaderField("Location");

            conn.disconnect();
            return location;
        }else{
            return null;
        }
    } catch (Exception e) {
        e.printStackTrace();
        return null;
    }

}

@Override
public void run() {

    // LinkUtil decides whether a link is short. A short link that cannot be resolved fails before
    // any content request is made.
    if (LinkUtil.isShortLink(url)) {
        String location = resolveRedirect();
        if (TextUtils.isEmpty(location)) {
            callback.onFailure();
        } else {
            url =LinkUtil.normalizeLink(location);
            Logger.log("mLink。。:" + url);
            fetchContent();
        }
    } else {
        url =LinkUtil.normalizeLink(url);
        fetchContent();
    }

}


public interface DownloadCallback {
    void onSuccess(ObtainDataModel model);

    void onFailure();

    void onEmpty();
}
}
