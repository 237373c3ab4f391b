/*
 * Shows a full-width red-packet dialog built from PacketData: a title, intro text, a button
 * carrying linkUrl, and an image with rounded top corners. The dialog is held in a static field
 * that the dismiss listener clears. It is shown only after AppAdvertDialog.SHOW_DELAY_MS, and only
 * if the activity still has window focus by then.
 */
package com.tormelin.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tormelin.ApplicationInit;
import com.tormelin.AppConfig;
import com.tormelin.R;
import com.tormelin.changdulib.util.StringUtils;
import com.tormelin.common.SmartBarUtils;
import com.tormelin.common.data.DataCacheManager;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.util.AppHelper;
import com.tormelin.zone.ndaction.NdActionHandler;
import com.changu.imageviewlib.roundimageview.RoundedImageView;

/**
 * 红包弹窗
 */
public class PacketDialog {
    private static Dialog packetDialog;

    /**
     * Synchronized on the class so two calls do not interleave while assigning the static dialog;
     * a later call replaces the reference set by an earlier one.
     */
    public static synchronized void showPacketDialog(Activity activity, ProtocolData.PacketData data) {
        Context context;
        // The theme used for inflation depends on whether SmartBarUtils reports transparent
        // support.
        if (SmartBarUtils.isTranparentSupport()) {
            context = new ContextThemeWrapper(activity, R.style.coupon_dialog_immersion);
        } else {
            context = new ContextThemeWrapper(activity, R.style.coupon_dialog_no_immersion);
        }
        final View view = View.inflate(context, R.layout.app_packet_dialog, null);
        packetDialog = new Dialog(activity, R.style.Theme_Dialog_Fullscreen_Transparent);
        packetDialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // After the content view is set, the window is forced to full width and content height,
        // centred vertically.
        packetDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        packetDialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
        packetDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                clearPacketDialog();
            }
        });
        View closeView = view.findViewById(R.id.close);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (packetDialog != null) {
                    try {
                        packetDialog.dismiss();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

        TextView title = (TextView) view.findViewById(R.id.title);
        title.setText(data.title);

        TextView message = (TextView) view.findViewById(R.id.message);
        message.setText(data.intro);

        TextView btn = (TextView) view.findViewById(R.id.btn);
        btn.setText(data.btnText);
        // The link travels in the button's tag and is read back on click.
        btn.setTag(data.linkUrl);

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String linkUrl = (String) v.getTag();
                // An empty link makes the button do nothing, not even close the dialog.
                if (!StringUtils.isEmpty(linkUrl)) {
                    NdActionHandler.with(activity).handle(linkUrl, false);
                    if (packetDialog != null) {
                        try {
                            packetDialog.dismiss();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        });

        RoundedImageView image = (RoundedImageView) view.findViewById(R.id.image);
        // 12 dp is converted to pixels and rounds only the two top corners.
        float radius = AppHelper.convertDipToPx(12.0f);
        image.setCornerRadius(radius, radius, 0.0f, 0.0f);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        if (AppConfig.flagUnused && StringUtils.isEmpty(data.imgSrc)) {
            data.imgSrc = "http://test.m.example/Images/2c0387a7-fb59-ec6d-92a8-8b677329a4ef/software.jpg?v=?17?:?57?:?17";
        }
        DataCacheManager.getInstance().pullForImageView(data.imgSrc, R.drawable.packet_load_default, image);

        // Captured so the delayed task can tell whether the static field still holds this dialog
        // or one from a later call.
        final Dialog createdDialog = packetDialog;
        ApplicationInit.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Without window focus the dialog is never shown. The static field is cleared only
                // when it still points at this call's dialog, so a newer dialog is left in place.
                if (activity.hasWindowFocus() && packetDialog != null) {
                    packetDialog.show();
                } else if (packetDialog == createdDialog) {
                    clearPacketDialog();
                }
            }
        }, AppAdvertDialog.SHOW_DELAY_MS);
    }

    /**
     * Called from the dismiss listener and from the delayed task.
     */
    private static void clearPacketDialog() {
        packetDialog = null;
    }
}
