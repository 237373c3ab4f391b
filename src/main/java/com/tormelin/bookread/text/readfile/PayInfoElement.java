/*
 * Lays out a chapter's pay page inside the text flow as an inflated PayInfoView. When bound, it
 * reads the buy response saved beside the chapter file, falling back to the action 20018 response.
 * It then hands the parsed data, that file's modification time and the chapter info to the view.
 * It asks to be re-measured whenever PayStatusHelper reports a pay status change, and it is not
 * top-aligned.
 */
package com.tormelin.bookread.text.readfile;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;

import com.tormelin.R;
import com.tormelin.bookread.text.PayFilePaths;
import com.tormelin.bookread.text.textpanel.TextTypesetter;
import com.tormelin.changdulib.util.IoUtils;
import com.tormelin.changdulib.util.Logger;
import com.tormelin.netprotocol.BaseNdData;
import com.tormelin.netprotocol.ProtocolData;

import java.io.File;

public class PayInfoElement extends ViewParagraph<PayInfoView> {
    public PayInfoElement(Context context, StringBuffer text, TextTypesetter typesetter) {
        super(context, text, typesetter.getLimit());
    }

    @Override
    protected boolean isRemeasureNeeded() {
        return PayStatusHelper.hasPayStatusChanged();
    }

    @Override
    void bindView(PayInfoView view) {
        // 设置识别标签
        view.setTag(PayInfoView.balanceTagKey, chapterInfo.type);
        String file;
        // Stays 0 only when no response file exists, and in that case nothing is bound.
        long fm = 0;

        BaseNdData data = null;

        file = chapterInfo.path;

        try {
            String path = PayFilePaths.getBuyResponsePath(file);

            File temp = new File(path);
            if (temp.exists()) {
                fm = temp.lastModified();

                byte[] buf = IoUtils.readFile(path);

                data = ProtocolData.getInstance().new BuyResponse(buf);
            }
        } catch (Throwable e) {
            // A read or parse failure is only logged; data stays null and the action response is
            // tried next.
            Logger.d(e);
        }

        // The action response is read only when the buy response is absent or failed to parse.
        if (data == null) {
            try {
                String path = PayFilePaths.getActionResponsePath(file);

                File temp = new File(path);
                if (temp.exists()) {
                    fm = temp.lastModified();

                    byte[] buf = IoUtils.readFile(path);

                    data = ProtocolData.getInstance().new Action_20018_Response(buf);
                }

            } catch (Throwable e) {
                Logger.d(e);
            }

        }

        // With neither file readable, the view keeps whatever it showed before.
        if (data != null) {
            view.bindData(data, fm, chapterInfo);
        }
    }

    @Override
    PayInfoView createView(Context context) {
        LayoutInflater inf = LayoutInflater.from(context);
        // Inflated without a parent, so the root view's layout params from the layout file are not
        // applied.
        return (PayInfoView) inf.inflate(R.layout.layout_chapter_pay, null);
    }

    public PayInfoElement(PayInfoElement anotherInstance) {
        super(anotherInstance);
    }

    @Override
    public void onImageLoaded(String id, Drawable img) {
    }


    @Override
    protected boolean isTopAligned() {
        return false;
    }
}
