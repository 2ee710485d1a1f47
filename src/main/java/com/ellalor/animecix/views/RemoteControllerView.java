/*
 * Shows a remote-control panel for a video player and runs a small HTTP server (a ServerFactory
 * started with 5156) whose requests both read and update this view's state. A remote client
 * streams the video from /video and polls /status for the current command string. It reports
 * playback back through update-time, update-volume and set-status, which update fields and then
 * redraw through the handler. Local buttons and seek bars write the same status field and call the
 * RemoteControlListener, so the next /status poll carries the user's action. setVideo supplies the
 * stream details that /video uses, and destroy shuts the server down.
 */
package com.ellalor.animecix.views;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.ellalor.animecix.R;
import com.ellalor.animecix.factories.HttpConnectionFactory;
import com.ellalor.animecix.factories.ServerFactory;
import com.ellalor.animecix.listeners.OnDataListener;
import com.ellalor.animecix.listeners.RemoteControlListener;
import com.ellalor.animecix.writers.StatusWriter;
import com.ellalor.animecix.writers.VideoWriter;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import static com.ellalor.animecix.Short.log;

public class RemoteControllerView extends ScrollView implements View.OnClickListener {
    ImageButton prev, next, play_pause;
    /**
     * Single command string shared by the UI and the server: set to "play", "pause", "set-time=…",
     * "set-volume=…", "destroy" or whatever /set-status sends, and returned unchanged to each
     * /status request.
     */
    String status = "reload";
    TextView bigStatus, miniStatus;
    /**
     * Created without a looper argument, so it posts to the looper of the thread that constructs
     * the view; server callbacks use it for every view change.
     */
    Handler  handler = new Handler();
    /**
     * Time and duration are in seconds and volume runs 0 to 1; duration starts at 1 so updateTime
     * has a nonzero divisor before the first remote report.
     */
    float time = 1, duration = 1, volume = 1;
    private TextView timeText;
    SeekBar timeSeekBar,volumeSeekBar;
    private ServerFactory serverFactory;
    public String videoUrl,userAgent,cookie,referer;
    /**
     * Stream of the most recent server request, kept only so destroy can flush and close it.
     */
    OutputStream out;
    /**
     * Default listener does nothing, so button clicks only change status until setListener
     * supplies a real one.
     */
    private RemoteControlListener remoteControlListener = new RemoteControlListener() {
        @Override
        public void play() {

        }

        @Override
        public void pause() {

        }

        @Override
        public void next() {

        }

        @Override
        public void previous() {

        }

        @Override
        public void stop() {

        }

        @Override
        public void seekTo(float time) {

        }

        @Override
        public void setVolume(float volume) {

        }
    };


    Gson gson = new Gson();

    public RemoteControllerView(Context context) {
        super(context);
        init(null, 0);
    }

    public RemoteControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public RemoteControllerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void init(AttributeSet attrs, int defStyle) {
        // Inflates into this ScrollView itself, so findViewById on either root or this finds the
        // same children.
        View root = inflate(getContext(), R.layout.remote_controller_view, this);

        timeText = findViewById(R.id.remoteTimeText);
        prev = root.findViewById(R.id.remotePreviousButton);
        next = root.findViewById(R.id.remoteNextButton);
        play_pause = root.findViewById(R.id.remotePlayPauseButton);
        bigStatus = root.findViewById(R.id.bigStatus);
        miniStatus = root.findViewById(R.id.miniStatus);
        Button button = root.findViewById(R.id.stopStream);

        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        play_pause.setOnClickListener(this);
        button.setOnClickListener(this);

        bigStatus.setText("Yükleniyor...");
        timeText.setText("");
        miniStatus.setText("");
        timeSeekBar = findViewById(R.id.timeSeekBar);
        volumeSeekBar = findViewById(R.id.seekBar4);
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Skips changes made by updateTime's setProgress, so a remote time report does not
                // come back as a seek command.
                if (!fromUser) return;
                // Maps 0–100 progress to seconds: progress 50 with duration 120 gives time 60 and
                // status "set-time=60.0".
                final float calculatedTime = progress * duration / 100;
                time = calculatedTime;
                status = "set-time=" + calculatedTime;
                updateTime();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });

        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (!fromUser) return;
                // Progress 75 becomes volume 0.75 and status "set-volume=0.75"; programmatic
                // changes from updateVolume are skipped by the check above.
                float calculatedVolume = progress / (float) 100.0;
                volume = calculatedVolume;
                status  = "set-volume="+calculatedVolume;
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // The server starts during construction; the address set next can later be replaced by the
        // one the server reports through onIP.
        initServer();
        bigStatus.setText(getIPAddress(true));
    }


    public void setVideo(String videoUrl, String userAgent,String cookie,String referer){

        this.videoUrl = videoUrl;
        this.userAgent = userAgent;
        this.cookie = cookie;
        this.referer = referer;
    }

    /**
     * Returns the first non-loopback address of the requested family in interface enumeration
     * order, telling IPv4 apart only by the absence of ':'. IPv6 results lose any '%' zone suffix
     * and are upper-cased. An exception, or no match, gives an empty string.
     */
    public static String getIPAddress(boolean useIPv4) {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                List<InetAddress> addrs = Collections.list(intf.getInetAddresses());
                for (InetAddress addr : addrs) {
                    if (!addr.isLoopbackAddress()) {
                        String sAddr = addr.getHostAddress();
                        boolean isIPv4 = sAddr.indexOf(':') < 0;

                        if (useIPv4) {
                            if (isIPv4)
                                return sAddr;
                        } else {
                            if (!isIPv4) {
                                int delim = sAddr.indexOf('%'); // drop ip6 zone suffix
                                return delim < 0 ? sAddr.toUpperCase() : sAddr.substring(0, delim).toUpperCase();
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
        } // exceptions are ignored
        return "";
    }


    /**
     * Only "play" and "pause" change the icon; any other status keeps the current one. The icon
     * shows the action a click will take, so playing shows pause.
     */
    void setIcons() {

        if (status.equals("play")){
            play_pause.setImageResource(R.drawable.ic_baseline_pause_48);
        } else if (status.equals("pause")){
            play_pause.setImageResource(R.drawable.ic_baseline_play_arrow_48);
        }
    }



    void updateTime() {

        // Example: time 30 and duration 120 give percent 0.25, progress 25 and text "00:30/02:00".
        float percent = this.time / this.duration;
        timeSeekBar.setProgress((int) (percent * 100));
        Log.e("PERCENT", percent + " -- " + (int) (percent * 100));
        timeText.setText(convertSecondToHHMMSSString((int) time) + "/" + convertSecondToHHMMSSString((int) duration));
    }

    private String convertSecondToHHMMSSString(int sec) {
        // Hours wrap at 24 because LocalTime is a time of day, and a leading zero hour is dropped:
        // 3725 s gives "01:02:05" while 65 s gives "01:05".
        return LocalTime.MIN.plusSeconds(sec).format(DateTimeFormatter.ofPattern("HH:mm:ss")).replaceFirst("^00:", "");
    }

    void updateVolume(){
        volumeSeekBar.setProgress((int) (volume*100));
    }


    void initServer() {
        // Each request is handled here and the path checks are independent of each other. /video
        // and /status need an exact path, while the update and set-status branches only need the
        // path to contain their keyword.
        serverFactory = new ServerFactory("http", new OnDataListener() {


            @Override
            public void onIP(String ip) {
                Log.e("SERVER",ip);
                handler.post(()->{
                    bigStatus.setText(ip);
                });
            }

            @Override
            public void onData(HashMap<String, String> data, OutputStream out,HttpConnectionFactory connection) {
                // Each request overwrites this, so destroy closes only the latest stream.
                RemoteControllerView.this.out = out;

                 if (connection.getPath().equals("/video")) {
                    new VideoWriter(data, out,connection).stream(videoUrl,userAgent,cookie,referer);
                }

                if (connection.getPath().equals("/status")) {
                      new StatusWriter(data, out,connection).write(status);
                }

                 if (connection.getPath().contains("update-time")) {
                    // Float.parseFloat throws on a missing or non-numeric parameter, and the
                    // exception leaves onData before the OK reply and the redraw.
                    time = Float.parseFloat(connection.getQueryParameter("time"));
                    duration = Float.parseFloat(connection.getQueryParameter("duration"));
                    sendOK(connection);
                    // Fields are written on whatever thread calls onData; only the view update is
                    // posted to the handler.
                    handler.post(()->updateTime()  );
                }

                if (connection.getPath().contains("update-volume")) {
                    volume = Float.parseFloat(connection.getQueryParameter("volume"));
                    sendOK(connection);
                    handler.post(()->updateVolume()  );
                }

                if (connection.getPath().contains("/set-status")){
                    // Stored verbatim, so the next /status poll returns it and setIcons swaps the
                    // button only for "play" or "pause".
                    status = connection.getQueryParameter("status");
                    sendOK(connection);
                    handler.post(()->setIcons()  );
                }


            }
        });
        serverFactory.create(5156);
    }
    /**
     * Replies with the JSON body {"status":200} through the connection's own writer.
     */
    private void sendOK(HttpConnectionFactory connection){
        JsonObject object = new JsonObject();
        object.addProperty("status",200);
        connection.writeHttp(gson.toJson(object));
    }
    /**
     * Replaces the no-op default listener used by onClick.
     */
    public void setListener(RemoteControlListener remoteControlListener) {
        this.remoteControlListener = remoteControlListener;
    }


    public void destroy() {
        // Set first so a /status poll during the delay reads "destroy"; the stream and server
        // close 1000 ms later on the handler's thread, and failures there are only logged.
        status = "destroy";
        handler.postDelayed(()->{
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
                if (serverFactory != null) {
                    serverFactory.close();
                }
            } catch (Exception ex) {
                log(ex);
            }
        },1000);
    }

    @Override
    public void onClick(View view) {
        try {
            int id = view.getId();
            if (id == R.id.remotePlayPauseButton) {
                // Any status other than "play", such as "reload" or a pending set-time command,
                // counts as paused, so the click sends play.
                if (status.equals("play")) {
                    status = "pause";
                    remoteControlListener.pause();
                } else {
                    status = "play";
                    remoteControlListener.play();
                }
                setIcons();

            }


            // Stop only notifies the listener; status and the server stay as they are.
            if (id == R.id.stopStream) {
                remoteControlListener.stop();
            }
            if (id == R.id.remoteNextButton) {
                remoteControlListener.next();

            }
            if (id == R.id.remotePreviousButton) {
                remoteControlListener.previous();
            }
        } catch (Exception ex) {
            log(ex);
        }
    }
}
