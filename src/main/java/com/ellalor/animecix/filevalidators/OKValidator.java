/*
 * Finds a video file URL on a fetched page, then either hands it to a listener or starts a
 * download. get and download run the same chain. Short.GetUrl fetches url and Jsoup parses the
 * HTML. For each element whose data-module is OKVideo, Gson reads its data-options JSON into
 * Model, and the flashvars.metadata string is parsed a second time into MetaData, whose videos
 * array is indexed by position. The context, url and name set at construction are shared by both
 * methods.
 */
package com.ellalor.animecix.filevalidators;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.ellalor.animecix.Short;
import com.ellalor.animecix.custom.VoidListener;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class OKValidator {

    /**
     * Page fetched by both methods; it is also written to the log each time a response arrives.
     */
    String url;
    Context context;
    /**
     * File name for the download; only download uses it, while get takes the name from the
     * metadata entry.
     */
    String name;

    public OKValidator(Context context, String url, String name) {
        this.context = context;
        this.url = url;
        this.name = name;
    }
    /**
     * Passes the video at index position of the videos list to voidListener as JSON (status,
     * videoSrc, name), as the watch screen's setQuality reads it. Nothing is passed and
     * no error toast shows if the page has no OKVideo element.
     */
    public void get(int position, VoidListener voidListener){
        Toast.makeText(context, "Link aranıyor...", Toast.LENGTH_SHORT).show();
        Short.GetUrl(context, url, new VoidListener() {
            @Override
            public void onFinish(String s) {
                Log.e("OKFOUNDER", url);
                Document document = Jsoup.parse(s);
                Elements elements = document.getElementsByAttribute("data-module");
                // Every matching element is handled, so a page with two OKVideo elements calls the
                // listener twice, or starts two downloads.
                for (Element element:elements){
                    if (element.attr("data-module").equals("OKVideo")){
                        try {
                            String json = element.attr("data-options").trim();
                            Gson gson = new Gson();
                            // data-options must look like {"flashvars":{"metadata":"..."}}, where
                            // metadata is JSON text held in a string, which is why a second
                            // fromJson follows.
                            Model model = gson.fromJson(json, Model.class);
                            MetaData metaData = gson.fromJson(model.flashvars.metadata, MetaData.class);
                            // position is not checked here: with 3 videos, position 3 throws
                            // ArrayIndexOutOfBoundsException, which the catch turns into the
                            // not-found toast.
                            voidListener.onFinish(new org.json.JSONObject().put("status", 200).put("videoSrc", metaData.videos[position].url).put("name", metaData.videos[position].name).toString());
                        }catch (Exception e){
                            // Bad JSON, a missing flashvars or metadata (null leads to
                            // NullPointerException) or a bad position all land here; the error
                            // goes to Short.log and voidListener is not called.
                            Toast.makeText(context, "Özür dileriz, indirme linkini bulamadık :(", Toast.LENGTH_SHORT).show();
                            Short.log(e);
                        }
                    }
                }
                // Runs after the loop whether or not a video was found and whether or not an
                // exception was caught.
                super.onFinish(s);
            }

            @Override
            public void onError(VolleyError e) {
                // On a network failure only a toast shows; the caller's voidListener gets no
                // callback.
                Toast.makeText(context, "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show();
                super.onError(e);
            }
        });
    }
    /**
     * Unlike get, shows no searching toast before the request starts.
     */
    public void download(int position, View view){
        Short.GetUrl(context, url, new VoidListener() {
            @Override
            public void onFinish(String s) {
                Log.e("OKFOUNDER", url);
                Document document = Jsoup.parse(s);
                Elements elements = document.getElementsByAttribute("data-module");
                for (Element element:elements){
                    if (element.attr("data-module").equals("OKVideo")){
                        try {
                            String json = element.attr("data-options").trim();
                            Gson gson = new Gson();
                            Model model = gson.fromJson(json, Model.class);
                            MetaData metaData = gson.fromJson(model.flashvars.metadata, MetaData.class);
                            // The chosen URL goes to Short.Download with the stored name and an
                            // mp4 MIME type; the nulls and view are passed through unchanged.
                            Short.Download(context, metaData.videos[position].url, name, "video/mp4", null, null, null, view);
                        }catch (Exception e){
                            Toast.makeText(context, "Özür dileriz, indirme linkini bulamadık :(", Toast.LENGTH_SHORT).show();
                            Short.log(e);
                        }
                    }
                }
                super.onFinish(s);
            }

            @Override
            public void onError(VolleyError e) {
                Toast.makeText(context, "Lütfen internet bağlantınızı kontrol ediniz.", Toast.LENGTH_SHORT).show();
                super.onError(e);
            }
        });
    }
    /**
     * Maps only the flashvars.metadata path of data-options; Gson skips every other key.
     */
    class Model{
        flashvars flashvars;
        class flashvars{
            String metadata;
        }
    }
    /**
     * Matches the parsed metadata string, whose "videos" array holds objects with "url" and "name" keys.
     */
    class MetaData{
        video[] videos;
        class video{
            String url;
            String name;
        }
    }
}
