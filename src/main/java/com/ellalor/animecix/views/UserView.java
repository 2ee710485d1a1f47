/*
 * Shows a user's name and round avatar, kept hidden until a profile for a user id loads. setUser
 * fetches the profile by id through GetUrl, fills the layout in the callback and remembers the id,
 * so repeating an id only shows the view again without a new request. Ids 0 and 1 hide the view
 * instead. destroy drops the inflated view so later responses do nothing.
 */
package com.ellalor.animecix.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.ellalor.animecix.R;
import com.ellalor.animecix.custom.VoidListener;
import com.squareup.picasso.Picasso;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

import org.json.JSONObject;

import static com.ellalor.animecix.Short.GetUrl;
import static com.ellalor.animecix.Short.log;

public class UserView extends ConstraintLayout {
    public View rootView;
    private boolean isDestroyed;
    /**
     * Id from the previous setUser call; it starts at 0, which is also one of the hide ids.
     */
    int lastUser = 0;
    Context context;

    public UserView(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public UserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public UserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        try {
            rootView = inflate(getContext(), R.layout.user_layout, this);
            // Stays hidden until a profile response fills it.
            rootView.setVisibility(GONE);
        } catch (Exception ex) {
            log(ex);
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    public void destroy() {
        // Pending onFinish callbacks then see null and skip all view work.
        rootView = null;
    }

    public void setUser(int userId) {
        try {
            // Fetches only for a new id other than 0 and 1; calling setUser(5) twice in a row
            // fetches once.
            if (userId != 0 && userId != 1 && userId != lastUser) {

                GetUrl(context, "https://profiles.example/get_user_profile.php?id=" + userId, new VoidListener() {
                    @Override
                    public void onFinish(String res) {
                        try {
                            if (rootView != null) {
                                TextView textView = rootView.findViewById(R.id.user_name);
                                ImageView imageView = rootView.findViewById(R.id.profile_image);
                                JSONObject response = new JSONObject(res);
                                String first_name = response.getString("first_name");
                                String last_name = response.getString("last_name");
                                // The literal text "null" for a name part becomes empty, so a
                                // profile with only a first name shows it with a trailing space.
                                String nullString = "null";
                                if (first_name.equals(nullString)) first_name = "";
                                if (last_name.equals(nullString)) last_name = "";
                                String avatar = response.getString("avatar");
                                textView.setText(first_name + " " + last_name);
                                // Avatars not starting with "http" are not loaded, and the image
                                // view keeps what it already shows.
                                if (avatar.startsWith("http"))
                                    Picasso.get().load(avatar).fit().transform(new CropCircleTransformation()).into(imageView);

                                rootView.setVisibility(View.VISIBLE);

                            }
                        } catch (Exception ex) {
                            log(ex);
                        }
                    }
                });
            } else {
                // Reached for ids 0 and 1, which hide the view, or for a repeated id, which shows
                // the view filled by the earlier response.
                if (userId == 0 || userId == 1) {
                    if (rootView != null)
                        rootView.setVisibility(View.GONE);
                } else {
                    rootView.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception ex) {
            log(ex);
        }
        // Recorded even when the request fails or its callback has not run yet, so a failed load
        // is not retried for the same id.
        lastUser = userId;

    }


}
