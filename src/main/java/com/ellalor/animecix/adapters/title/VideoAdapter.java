/*
 * Lists the video sources of an episode or film as rows with a name, a details line, a thumbnail
 * and a marker for certain hosts, and turns taps into playback. A tap goes to an external
 * OnClickListener when one was given and the video is not downloaded. Otherwise it shows a pending
 * interstitial ad or calls handleClick. Downloaded videos open PlayerActivity. Other videos open
 * CommunityActivity after the current Title and Episode are saved to shared preferences. The
 * TemplateDao from the app database supplies the details text for videos with a non-zero template.
 * The no-argument handleClick replays the video most recently recorded at tap time.
 */
package com.ellalor.animecix.adapters.title;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.Gson;
import com.ellalor.animecix.App;
import com.ellalor.animecix.R;
import com.ellalor.animecix.activities.CommunityActivity;
import com.ellalor.animecix.activities.PlayerActivity;
import com.ellalor.animecix.daos.TemplateDao;
import com.ellalor.animecix.databases.AppDatabase;
import com.ellalor.animecix.factories.SharedFactory;
import com.ellalor.animecix.models.Episode;
import com.ellalor.animecix.models.Template;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.models.Video;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
    Context context;
    ArrayList<Video> videos;
    int i = 0;
    RecyclerView mRecyclerView;
    Title title;
    Episode episode;
    private TemplateDao templateDao;
    /**
     * One-shot ad: it is set to null after being shown, so only the first tap after setAd shows
     * it.
     */
    InterstitialAd interstitialAd;
    OnClickListener onClickListener;
    /**
     * The video most recently tapped on the ad-or-handleClick path. The no-argument handleClick
     * plays it.
     */
    private Video clickedVideo;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        mRecyclerView = recyclerView;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView textView;
        ImageView imageView;
        TextView details;
        View verified;
        View main;

        public ViewHolder(View main) {
            super(main);
            textView = main.findViewById(R.id.videoTextView);
            imageView = main.findViewById(R.id.videoImage);
            details = main.findViewById(R.id.videoDetails);
            verified = main.findViewById(R.id.verified);
            this.main = main;
        }
    }


    /**
     * This constructor leaves title and episode null. getThumb then uses only the video thumbnail
     * or the fixed image, and handleClick stores null for TITLE and EPISODE.
     */
    public VideoAdapter(Context context, ArrayList<Video> videos) {
        this.videos = videos;
        this.context = context;
        setHasStableIds(true);
        // Each constructor opens the "template" database through App.database and keeps only its
        // TemplateDao.
        AppDatabase db = App.database(context.getApplicationContext(), AppDatabase.class, "template");
        templateDao = db.templateDao();

    }

    public void setAd(InterstitialAd interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    /**
     * Only this constructor replaces a null list with an empty one.
     */
    public VideoAdapter(Context context, ArrayList<Video> videos, Title title, Episode episode) {
        videos = videos == null ? new ArrayList<>() : videos;
        this.context = context;
        this.videos = videos;
        setHasStableIds(true);
        this.title = title;
        this.episode = episode;

        AppDatabase db = App.database(this.context.getApplicationContext(), AppDatabase.class, "template");
        templateDao = db.templateDao();

    }

    /**
     * The title is read through SharedFactory. The episode is the first one in the title's season
     * whose episode number equals that of the first video.
     */
    public VideoAdapter(Context context, ArrayList<Video> videos, OnClickListener onClickListener) {
        this.videos = videos;
        this.context = context;
        this.onClickListener = onClickListener;
        setHasStableIds(true);
        AppDatabase db = App.database(context.getApplicationContext(), AppDatabase.class, "template");
        templateDao = db.templateDao();


        // Any exception here is logged. The episode stays unset, and the title keeps whatever was
        // assigned before the failure.
        try {
            title = new SharedFactory(context).getTitle();
            if (title.getSeason() != null && title.getSeason().episodes != null && title.getSeason().episodes.size() > 0) {
                // An empty video list skips the search, so the episode stays null.
                if (videos.size() > 0)
                    for (Episode episode : title.getSeason().episodes) {
                        if (episode.getEpisodeNumber() == videos.get(0).getEpisode()) {
                            this.episode = episode;
                            break;
                        }
                    }
            }
        } catch (Exception e) {
            com.ellalor.animecix.Short.log(e);
        }

    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.video_line, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    /**
     * Needs a non-null video whose type and url are set. Downloaded videos play locally from their
     * url and stored uri. Every other type goes to CommunityActivity with the extras it needs to
     * load the stream.
     */
    void handleClick(Video video) {
        if (video.getType().equals("downloaded")) {
            try {
                Intent intent = new Intent(context, PlayerActivity.class);
                intent.putExtra("video", video.getUrl());
                // A failure here, such as a null uri, is logged and no activity is started.
                intent.putExtra("uriString", video.uri.toString());
                context.startActivity(intent);
            } catch (Exception exception) {
                com.ellalor.animecix.Short.log(exception);
            }
        } else {
            Intent intent = new Intent(context, CommunityActivity.class);
            // Some hosts are played through the site's own player page
            if (video.getUrl().contains("aparat.cam") && !video.getUrl().contains("streamsite.example/video/")) {
                // setUrl changes the Video held in the list, and the check above keeps a later tap
                // from wrapping the url a second time.
                video.setUrl("http://streamsite.example/video/aparat/player.php?url=" + video.getUrl());
            }
            if (video.getUrl().contains("yadi.sk/i") && !video.getUrl().contains("streamsite.example/video/")) {
                video.setUrl("http://streamsite.example/video/yandex/player.php?url=" + video.getUrl());
            }


            intent.putExtra("template", video.getTemplate());
            intent.putExtra("url", video.getUrl());
            intent.putExtra("episode", video.getEpisode());
            intent.putExtra("title", video.getTitle_id());
            intent.putExtra("season", video.getSeason());
            // The index is found by equality in the current list and is -1 if the video is no
            // longer there.
            intent.putExtra("position", videos.indexOf(video));
            // Episode number 0 gives type 1, and any other number gives type 2: episode 3, for
            // example, gives 2.
            intent.putExtra("type", video.getEpisode() == 0 ? 1 : 2);
            // The title is stored through SharedFactory and also as JSON under TITLE in the
            // "CURRENT" preferences. A null value passed to putString removes that key.
            if (title != null) new SharedFactory(context).setTitle(title);
            SharedPreferences sharedPreferences = context.getSharedPreferences("CURRENT", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            Gson gson = new Gson();
            editor.putString("TITLE", title == null ? null : gson.toJson(title));
            editor.putString("EPISODE", episode == null ? null : gson.toJson(episode));
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the started activity can read them.
            editor.apply();
            context.startActivity(intent);

        }
    }

    @Override
    public void onBindViewHolder(VideoAdapter.ViewHolder holder, int position) {
        try {
            Video item = videos.get(position);
            holder.itemView.setOnClickListener(e -> {
                // The external listener handles taps unless none was given or the video is
                // downloaded. Downloaded videos always go through the ad-or-handleClick path.
                if (onClickListener == null || item.getType().equals("downloaded")) {
                    if (interstitialAd != null) {
                        // The ad replaces playback for this tap and requires the context to be an
                        // Activity. The video is still recorded below, so handleClick() can start
                        // it later.
                        interstitialAd.show((Activity) context);
                        interstitialAd = null;
                    } else {
                        handleClick(item);
                    }
                    clickedVideo = item;
                } else {
                    // The position is the one captured when this row was bound.
                    onClickListener.onClick(position, item);
                }
            });
            // For template 0, a name such as "Part [Sub]" splits into ["Part ", "Sub]"]. The main
            // text becomes "Part " and the details become "Sub". A name such as "Part [" splits
            // into just ["Part "], so the second branch shows "Part " with blank details.
            if (item.getTemplate() == 0 && item.getName().contains("[")) {
                if (item.getName().split("\\[").length > 1 && item.getName().split("\\[")[1].split("]").length > 0) {
                    holder.details.setText(item.getName().split("\\[")[1].split("]")[0]);
                    holder.textView.setText(item.getName().split("\\[")[0]);
                } else if (item.getName().split("\\[").length > 0) {
                    holder.details.setText("");
                    holder.textView.setText(item.getName().split("\\[")[0]);
                } else {
                    holder.details.setText("");
                    holder.textView.setText(item.getName());
                }
            } else {
                if (item.getTemplate() == 0) {
                    holder.details.setText("");
                    holder.textView.setText(item.getName());
                } else {
                    // For a non-zero template, the stored template is looked up by its number as a
                    // string, and its translator becomes the details. The name is cut at the first
                    // "[" whether or not a template is found.
                    Template template = templateDao.getById(item.getTemplate() + "");
                    if (template != null) {
                        holder.details.setText(template.translator);
                        holder.textView.setText(item.getName().split("\\[")[0]);
                    } else {
                        holder.details.setText("");
                        holder.textView.setText(item.getName().split("\\[")[0]);
                    }

                }
            }

            // The thumbnail comes from getThumb's fallback chain. A failed load shows the bundled
            // default poster, center-cropped.
            Picasso.get().load(getThumb(item)).fit().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {
                    Picasso.get().load(R.drawable.default_title_poster).fit().centerCrop().transform(new RoundedCornersTransformation(20, 10)).into(holder.imageView);
                }
            });

            // The marker is shown only when the url contains one of the host fragments listed in
            // getSupported.
            if (item.getUrl() != null && getSupported(item.getUrl())) {
                holder.verified.setVisibility(View.VISIBLE);
            } else {
                holder.verified.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any exception while binding is logged. The row may then show a mix of new values and
            // values left from its previous item.
            com.ellalor.animecix.Short.log(e);
        }

    }

    /**
     * The fallback order is the video's thumbnail, then the episode poster, then the title
     * backdrop, then a fixed image. A thumbnail containing "random" is skipped just like an empty
     * one.
     */
    String getThumb(Video item) {
        if (item.getThumbnail() != null && !item.getThumbnail().equals("") && !item.getThumbnail().contains("random")) {
            return item.getThumbnail();
        } else if (episode != null && episode.getPoster() != null && !episode.getPoster().isEmpty()) {
            return episode.getPoster();
        } else if (title != null && title.getBackdrop() != null && !title.getBackdrop().isEmpty()) {
            return title.getBackdrop();
        } else {
            return "https://streamsite.example/random.png";
        }
    }

    /**
     * Receives the bound position and the video when a non-downloaded row is tapped and a listener
     * was given.
     */
    public interface OnClickListener {
        void onClick(int position, Video video);
    }

    public boolean getSupported(String url) {
        // This is a plain substring test anywhere in the url, so a listed fragment in a path or
        // query parameter also counts.
        return url.contains("odnoklassniki") || url.contains("ok.ru") || url.contains("feurl") || url.contains("fembed") || url.contains("femax20") || url.contains("mail.ru") || url.contains("sibnet.ru") || url.contains("vudeo") || url.contains("drive.google") || url.contains("mystream") || url.contains("vk.com") || url.contains("vk.ru") || url.contains("vkontakte") || url.contains("mp4upload.com") || url.contains("uqload");
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void handleClick() {
        // Must follow a recorded tap. While clickedVideo is still null, handleClick(Video) throws
        // on video.getType().
        handleClick(clickedVideo);
    }
}
