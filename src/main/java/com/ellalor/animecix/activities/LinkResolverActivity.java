/*
 * Turns an incoming link into a screen of the app and then closes itself. The link comes from a
 * "url" extra or, for a view intent, from the intent data with its custom scheme swapped for http.
 * The text is matched against path segments in a fixed order and its numbers are cut out with
 * string splits. Title-based links load the title through a TitleFactory, store it and its opened
 * type in a SharedFactory, and only then start the target screen. Other links start their screen
 * at once, and any parsing failure is logged before the activity finishes.
 */
package com.ellalor.animecix.activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;

import com.ellalor.animecix.R;
import com.ellalor.animecix.factories.SharedFactory;
import com.ellalor.animecix.factories.TitleFactory;
import com.ellalor.animecix.models.OpenedType;
import com.ellalor.animecix.models.Title;
import com.ellalor.animecix.views.ErrorView;

public class LinkResolverActivity extends AppCompatActivity {
    /**
     * Kept in a field so onDestroy can call destroy on whichever factory was started.
     */
    TitleFactory titleFactory;
    /**
     * Set after a season or title listener has run, so a repeated onFinish call does not start the
     * target screen a second time.
     */
    boolean finished = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_link_resolver);

        try {
            String url = getIntent().getStringExtra("url");
            ErrorView errorView = findViewById(R.id.errorView2);
            Intent viewIntent = getIntent();
            String dataString = viewIntent.getDataString();
            // A view intent's data string, when present, replaces the "url" extra.
            if (dataString != null && Intent.ACTION_VIEW.equals(viewIntent.getAction())) {
                url = dataString.replace("animecix://", "http://");
                // If the swapped link does not name the site's host, it is handed to
                // CommunityActivity in a fresh task that replaces the current one, and nothing is
                // parsed here.
                if (!url.contains("animecix.com")) {
                    Intent tempIntent = new Intent(this, CommunityActivity.class);
                    tempIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    tempIntent.putExtra("url", url);
                    startActivity(tempIntent);
                    finish();
                    return;
                }
            }
            // With no link at all, the app falls back to its main screen.
            if (url == null || url.equals("")) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return;
            }
            // The checks run from most to least specific: an episode link also contains "/season/"
            // and "/titles/", so testing those first would send it to the wrong screen.
            if (url.contains("/episode/")) {
                try {
                    // Example: ".../titles/12/season/3/episode/5?x=1" gives season "3" (the text
                    // before "/episode" and after "/season/"), raw episode "5?x=1" and id "12"
                    // (the first segment after "/titles/"). A link lacking one of these segments
                    // throws and reaches the catch below.
                    String season = url.split("/episode")[0].split("/season/")[1], episode = url.split("/episode/")[1],
                            id = url.split("/titles/")[1].split("/")[0];
                    // Cuts the episode at the first "/", "#" or "?", so "5?x=1" becomes "5".
                    episode = episode.split("/")[0].split("#")[0].split("\\?")[0];
                    String finalUrl = url;
                    String finalEpisode = episode;
                    titleFactory = new TitleFactory(this, Integer.parseInt(id), errorView, new TitleFactory.Listener() {
                        @Override
                        public void onFinish(Title title) {
                            SharedFactory sharedFactory = new SharedFactory(LinkResolverActivity.this);
                            sharedFactory.setTitle(title);
                            sharedFactory.setOpenedType(new OpenedType(finalUrl, "episode"));
                            // Links containing "/video" open CommunityActivity as type 2, but only
                            // when the loaded title has at least one video; otherwise they fall
                            // through to the episode screen.
                            if(finalUrl.contains("/video") && title.videos != null && title.videos.size() > 0) {
                                Intent intent = new Intent(LinkResolverActivity.this, CommunityActivity.class);
                                intent.putExtra("type", 2);
                                intent.putExtra("episode", Integer.parseInt(finalEpisode));
                                // The season number comes from the loaded title, not from the link
                                // text.
                                intent.putExtra("season", title.getSeason().getNumber());
                                intent.putExtra("title", title.id);
                                startActivity(intent);
                                finish();
                                return;
                            }
                            Intent intent = new Intent(LinkResolverActivity.this, EpisodeActivity.class);
                            intent.putExtra("episode", Integer.parseInt(finalEpisode));
                            intent.putExtra("title", title.id);
                            intent.putExtra("season", title.getSeason().getNumber());
                            // Fade in and out for the transition; finishing right after keeps this
                            // screen off the back stack.
                            Bundle animationBundle = ActivityOptionsCompat.makeCustomAnimation(LinkResolverActivity.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            startActivity(intent, animationBundle);
                            finish();
                        }

                    });
                    // Passes the parsed season and episode to the factory; navigation happens only
                    // in the listener above, when onFinish is called.
                    titleFactory.getAll(Integer.parseInt(season), Integer.parseInt(episode), 0, 0, false);
                } catch (Exception ex) {
                    // Parsing or number format errors for an episode link are logged, and the
                    // activity closes without opening anything.
                    com.ellalor.animecix.Short.log(ex);
                    finish();
                }
            } else if (url.contains("/season/")) {
                try {
                    // Example: ".../titles/12/season/3#c" gives season "3#c", trimmed below at
                    // "#", "&" or "?" to "3", and id "12".
                    String season = url.split("/season/")[1].split("/")[0];
                    String id = url.split("/titles/")[1].split("/")[0];

                    season = season.split("#")[0].split("&")[0].split("\\?")[0];
                    String finalUrl = url;

                    titleFactory = new TitleFactory(this, Integer.parseInt(id), errorView, new TitleFactory.Listener() {
                        @Override
                        public void onFinish(Title title) {
                            if (!finished) {
                                SharedFactory sharedFactory = new SharedFactory(LinkResolverActivity.this);
                                sharedFactory.setTitle(title);
                                sharedFactory.setOpenedType(new OpenedType(finalUrl, "season"));
                                Intent intent = new Intent(LinkResolverActivity.this, SeasonActivity.class);
                                intent.putExtra("title", title.id);
                                intent.putExtra("season", title.getSeason().getNumber());
                                Bundle animationBundle = ActivityOptionsCompat.makeCustomAnimation(LinkResolverActivity.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                                startActivity(intent, animationBundle);
                                finish();
                            }
                            finished = true;
                        }
                    });
                    titleFactory.getAll(Integer.parseInt(season), 0, 0, 0, false);
                } catch (Exception ex) {
                    com.ellalor.animecix.Short.log(ex);
                    finish();
                }
            } else if (url.contains("/titles/")) {
                String id = url.split("/titles/")[1].split("/")[0];
                // Example: ".../titles/7?ref=x#top" first yields "7?ref=x#top", which these splits
                // trim to "7".
                id = id.split("/")[0].split("#")[0].split("\\?")[0].split("&")[0];
                String finalUrl = url;
                titleFactory = new TitleFactory(this, Integer.parseInt(id), errorView, new TitleFactory.Listener() {
                    @Override
                    public void onFinish(Title title) {
                        if (!finished) {
                            SharedFactory sharedFactory = new SharedFactory(LinkResolverActivity.this);
                            sharedFactory.setTitle(title);
                            sharedFactory.setOpenedType(new OpenedType(finalUrl, "title"));
                            Intent intent;
                            // Same video rule as for episodes; both targets receive the title id
                            // and type 2.
                            if(finalUrl.contains("/video") && title.videos != null && title.videos.size() > 0) {
                                intent = new Intent(LinkResolverActivity.this, CommunityActivity.class);
                            } else {
                                intent = new Intent(LinkResolverActivity.this, TitleActivity.class);
                            }
                            intent.putExtra("title", title.id);
                            intent.putExtra("type", 2);
                            Bundle animationBundle = ActivityOptionsCompat.makeCustomAnimation(LinkResolverActivity.this, android.R.anim.fade_in, android.R.anim.fade_out).toBundle();
                            startActivity(intent, animationBundle);
                            finish();
                        }
                        finished = true;
                    }
                });
                // Loads the title without a season; the listener above picks the target.
                titleFactory.get();
            } else if (url.contains("news/")) {
                // Matches "news/" anywhere in the text, so ".../news/42?x" gives id "42" after
                // trimming at "&", "#" or "?". List links below are parsed the same way and go to
                // ListActivity.
                String id = url.split("news/")[1].split("/")[0];
                id = id.split("&")[0].split("#")[0].split("\\?")[0];
                Intent intent = new Intent(LinkResolverActivity.this, NewsActivity.class);
                intent.putExtra("id", Integer.parseInt(id));
                startActivity(intent);
                finish();
            }else if (url.contains("lists/")) {
                String id = url.split("lists/")[1].split("/")[0];
                id = id.split("&")[0].split("#")[0].split("\\?")[0];
                Intent intent = new Intent(LinkResolverActivity.this, ListActivity.class);
                intent.putExtra("id", Integer.parseInt(id));
                startActivity(intent);
                finish();
            } else if(url.contains("/email/confirm")) {
                // Email confirmation links go to RegisterActivity with the whole link.
                Intent intent = new Intent(LinkResolverActivity.this, RegisterActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
            } else {
                // A link matching none of the patterns is passed whole to BrowserActivity.
                Intent intent = new Intent(LinkResolverActivity.this, BrowserActivity.class);
                intent.putExtra("url", url);
                startActivity(intent);
                finish();
            }
        } catch (Exception ex) {
            // Catches failures from branches without their own try, such as a missing "/titles/"
            // segment or a non-numeric news id.
            com.ellalor.animecix.Short.log(ex);
            finish();
        }
    }

    /**
     * Releases the title factory, if one was created, before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if(titleFactory != null) {
            titleFactory.destroy();
        }
        super.onDestroy();
    }
}
