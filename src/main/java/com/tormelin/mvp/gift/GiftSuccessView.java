package com.tormelin.mvp.gift;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.R;
import com.tormelin.common.data.ImageLoader;

/**
 * The "gift sent" layer over the gift screen (inflated from its ViewStub): the gift's effect
 * animation or its icon, and its name and number. A tap or Back closes it.
 */
public class GiftSuccessView {
    private final View root;
    private final ImageView effectView;
    private final ImageView iconView;
    private final TextView nameView;

    public GiftSuccessView(ViewStub stub) {
        root = stub.inflate();
        effectView = root.findViewById(R.id.gift_success_effect);
        iconView = root.findViewById(R.id.gift_success_icon);
        nameView = root.findViewById(R.id.gift_success_name);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    /** Plays the effect animation of the sent gift. */
    public void showWithAnimation(Drawable effect, DownloadManager sent) {
        bind(sent);
        effectView.setImageDrawable(effect);
        effectView.setVisibility(View.VISIBLE);
        iconView.setVisibility(View.GONE);
        if (effect instanceof Animatable) {
            ((Animatable) effect).start();
        }
        root.setVisibility(View.VISIBLE);
    }

    /** Shows the sent gift's icon (no effect file). */
    public void show(DownloadManager sent) {
        bind(sent);
        effectView.setImageDrawable(null);
        effectView.setVisibility(View.GONE);
        iconView.setVisibility(View.VISIBLE);
        if (sent != null && sent.giftIcon != null) {
            ImageLoader.getInstance().pullForImageView(sent.giftIcon, iconView);
        }
        root.setVisibility(View.VISIBLE);
    }

    private void bind(DownloadManager sent) {
        nameView.setText(sent == null ? "" : (sent.giftName == null ? "" : sent.giftName) + " x" + sent.num);
    }

    /** Closes the layer if it is shown; true when Back was used for that. */
    public boolean handleBack() {
        if (root.getVisibility() == View.VISIBLE) {
            hide();
            return true;
        }
        return false;
    }

    private void hide() {
        Drawable effect = effectView.getDrawable();
        if (effect instanceof Animatable) {
            ((Animatable) effect).stop();
        }
        root.setVisibility(View.GONE);
    }
}
