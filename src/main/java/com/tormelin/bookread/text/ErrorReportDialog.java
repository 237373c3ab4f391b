/*
 * Popup for reporting an error in one paragraph of a translated book, showing the paragraph text,
 * a list of error types and a comment box. Submitting requires a chosen type. It builds a request
 * URL from the paragraph's chapter info and a POST body with the URL-encoded original text and
 * comment, then sends both through a DataPuller. The callback hides the waiting box and, on the
 * success state, closes the popup. ErrorReportViewHolder binds and colours the views for day or
 * night mode, and its item clicks record the selected type that the submit handler reads.
 */
package com.tormelin.bookread.text;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tormelin.R;
import com.tormelin.bookread.text.readfile.ReadParagraph;
import com.tormelin.changdulib.utils.StringUtils;
import com.tormelin.common.ToastUtils;
import com.tormelin.common.data.CacheType;
import com.tormelin.common.data.DataPuller;
import com.tormelin.common.data.DataState;
import com.tormelin.common.data.PullCallback;
import com.tormelin.frame.activity.BaseActivity;
import com.tormelin.frame.window.BasePopupWindow;
import com.tormelin.netprotocol.ProtocolData;
import com.tormelin.netprotocol.netreader.NetWriter;
import com.tormelin.setting.ReadSettings;
import com.tormelin.util.AppHelper;
import com.tormelin.util.ResourceUtil;
import com.tormelin.widgets.ShapeDrawableFactory;

import java.net.URLEncoder;
import java.util.List;

/**
 * 翻译书的错误章节反馈界面
 */

public class ErrorReportDialog extends BasePopupWindow<ErrorReportDialog.ErrorReportViewHolder> {

    /**
     * Reused for each submit; every tap of the submit button issues a new pull through it.
     */
    DataPuller dataPuller;

    /**
     * Uses the holder's views right after super(context), so the base class must already have
     * bound the holder by then.
     */
    public ErrorReportDialog(BaseActivity context, ReadParagraph paragraph, List<ProtocolData.ErrorType> dataArray) {
        super(context);

        // Leaves the soft keyboard's state unspecified so that the comment box can bring up the
        // keyboard normally.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        dataPuller = new DataPuller();

        getViewHolder().typeAdapter.setDataArray(dataArray);
        getViewHolder().textView.setText(paragraph.getBuffer().toString());
        getViewHolder().cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard();
                dismiss();
            }
        });

        // The submit button's reduced alpha is only visual, so this handler checks the selection
        // itself. Without a selected type it returns without showing the waiting box or sending
        // anything.
        getViewHolder().submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String comment = getViewHolder().commentEdit.getText().toString().trim();
                List<ProtocolData.ErrorType> selectItems = getViewHolder().typeAdapter.getSelectItems();
                // Only the first selected item is used, because the adapter can return a list.
                ProtocolData.ErrorType selectErrorType = selectItems.size() > 0 ? selectItems.get(0) : null;
                if (selectErrorType == null) {
                    return;
                }

                context.showWaiting(0);

                NetWriter rWriter = new NetWriter();
                rWriter.append("BookId", paragraph.getChapterInfo().name);
                rWriter.append("ChapterId", paragraph.getChapterInfo().getFileKey());
                // The chapter info's type is sent shifted by one; for example, a type of 0 goes
                // out as 1.
                rWriter.append("ChapterIndex", paragraph.getChapterInfo().type + 1);
                rWriter.append("ErrorTypeId", selectErrorType.id);
                rWriter.append("ParagraphIndex", paragraph.pageOffset);
                // 原文与反馈
                byte[] postData = null;
                // Both texts are URL-encoded before PostEncoder packs them. If encoding throws,
                // the trace is printed and postData stays null, and that value is passed to
                // pullData unchanged.
                try {
                    postData = com.tormelin.request.PostEncoder.encode(
                            new com.tormelin.request.PostEncoder.RequestParam("OriginText", URLEncoder.encode(paragraph.getBuffer().toString())),
                            new com.tormelin.request.PostEncoder.RequestParam("FeedBack", URLEncoder.encode(comment))
                    );
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The same number appears here and as the pullData id; both stand for this report
                // request.
                String url = rWriter.url(8101);
                dataPuller.pullData(CacheType.ACT, 8101, url,
                        ProtocolData.BaseResponse.class, null, null, new PullCallback<ProtocolData.BaseResponse>() {
                            @Override
                            public void onPulled(int id, ProtocolData.BaseResponse object, DataState state) {
                                context.hideWaiting();
                                // A null response only hides the waiting box, so the popup stays
                                // open for another try.
                                if (object == null) {
                                    return;
                                }

                                // On the success state the keyboard is hidden before dismiss().
                                // The toast shows the server's message, or the built-in thank-you
                                // string when that message is empty.
                                if (10000 == object.resultState) {
                                    // 成功 隐藏键盘 关闭
                                    hideKeyboard();
                                    if (StringUtils.isEmpty(object.errMsg)) {
                                        ToastUtils.postLongToast(ResourceUtil.getString(R.string.book_report_1));
                                    } else {
                                        ToastUtils.postLongToast(object.errMsg);
                                    }
                                    dismiss();

                                } else {
                                    // Any other state shows the server's message and keeps the
                                    // popup open, so the user can change the input and submit
                                    // again.
                                    ToastUtils.postLongToast(object.errMsg);

                                }
                            }

                            @Override
                            public void onError(int id, int errorCode, DataState state) {
                                // A network or parse failure hides the waiting box and shows only
                                // the numeric error code.
                                context.hideWaiting();
                                ToastUtils.postLongToast("errorCode:" + errorCode);
                            }
                        }, postData);

            }
        });
    }

    /**
     * Called from cancel, from a successful submit and from onDismiss. Any throwable from the
     * helper is caught, so closing the popup never fails because of the keyboard.
     */
    private void hideKeyboard() {
        try {
            AppHelper.hideKeyboard(getViewHolder().commentEdit);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View createContentView(Context context) {
        return View.inflate(context, R.layout.translate_error_report, null);
    }

    @Override
    protected ErrorReportViewHolder createViewHolder() {
        return new ErrorReportViewHolder();
    }

    /**
     * Hides the keyboard before the base class dismisses, so dismissing in any way does not leave
     * the keyboard open over the reader.
     */
    @Override
    protected void onDismiss() {
        hideKeyboard();
        super.onDismiss();
    }

    /**
     * Binds the popup's views once and colours each one from ReadSettings' day-mode flag at bind
     * time. A later mode change does not recolour an open popup.
     */
    public static class ErrorReportViewHolder implements BasePopupWindow.ViewHolder {

        private TextView textView;
        private EditText commentEdit;
        private TextView cancelButton;
        private View submitButton;
        public RecyclerView errorTypeList;
        /**
         * Holds the error types passed to the popup and the current selection that the submit
         * handler reads.
         */
        public TranslateErrorTypeAdapter typeAdapter;
        private View background;


        @Override
        public void bind(View view) {
            background = view.findViewById(R.id.bg);

            // The radius is 21 dp converted to pixels. Only the first four radius entries are set,
            // so only the corners they name are rounded and the rest stay square.
            float radius = AppHelper.convertDipToPx(21);
            Context context = view.getContext();
            boolean isDayMode = ReadSettings.getInstance().isDayMode();
            ViewCompat.setBackground(background, ShapeDrawableFactory.createCornerDrawable(context, Color.parseColor(isDayMode ? "#ffffff" : "#1a1a1a"), 0, 0,
                    new float[]{radius, radius, radius, radius, 0, 0, 0, 0}));

            textView = (TextView) view.findViewById(R.id.text);
            ViewCompat.setBackground(textView, ShapeDrawableFactory.createRoundDrawable(context, Color.parseColor(isDayMode ? "#f5f5f5" : "#242424"),
                    AppHelper.convertDipToPx(11)));
            textView.setMovementMethod(ScrollingMovementMethod.getInstance());
            textView.setTextColor(Color.parseColor(isDayMode ? "#66333333" : "#cc999999"));

            TextView errorTitle = view.findViewById(R.id.error_title);
            errorTitle.setTextColor(Color.parseColor(isDayMode ? "#99333333" : "#595959"));
            errorTitle.setBackgroundColor(Color.parseColor(isDayMode ? "#f5f5f5" : "#242424"));

            commentEdit = (EditText) view.findViewById(R.id.comment);
            ViewCompat.setBackground(commentEdit, ShapeDrawableFactory.createRoundDrawable(context, Color.parseColor(isDayMode ? "#f5f5f5" : "#99242424"),
                    AppHelper.convertDipToPx(11)));
            commentEdit.setTextColor(Color.parseColor(isDayMode ? "#333333" : "#999999"));
            commentEdit.setHintTextColor(Color.parseColor(isDayMode ? "#aa333333" : "#aa999999"));


            View line1 = view.findViewById(R.id.line1);
            View line2 = view.findViewById(R.id.line2);
            if (isDayMode) {
                line1.setBackgroundColor(Color.parseColor("#e6e6e6"));
                line2.setBackgroundColor(Color.parseColor("#e6e6e6"));
            } else {
                line1.setBackgroundColor(Color.parseColor("#242424"));
                line2.setBackgroundColor(Color.parseColor("#242424"));
            }

            // Only night mode replaces the cancel button's background and text colour; day mode
            // keeps the layout's own styling.
            TextView cancel = cancelButton = (TextView) view.findViewById(R.id.cancel);
            if (!isDayMode) {
                ViewCompat.setBackground(cancel, ShapeDrawableFactory.createRoundDrawable(context, Color.parseColor("#5c5c5c"),
                        AppHelper.convertDipToPx(7)));
                cancel.setTextColor(Color.parseColor("#64ffffff"));
            }


            ViewCompat.setBackground(submitButton = view.findViewById(R.id.submit), ShapeDrawableFactory.createRoundDrawable(context, Color.parseColor("#3399ff"),
                    AppHelper.convertDipToPx(7)));

            // Starts half transparent until a type is picked; the click listener below raises it
            // to full opacity.
            submitButton.setAlpha(0.5F);
            errorTypeList = (RecyclerView) view.findViewById(R.id.error_types);
            typeAdapter = new TranslateErrorTypeAdapter(context);
            // Item views added without their own layout params get full width and wrap their
            // height.
            errorTypeList.setLayoutManager(new LinearLayoutManager(context) {
                @Override
                public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                    return new RecyclerView.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                }
            });
            errorTypeList.setAdapter(typeAdapter);
            typeAdapter.setItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the ErrorType stored on the clicked view under that tag key. It then
                    // marks it selected and redraws the whole list, so the previous selection's
                    // look is refreshed too.
                    ProtocolData.ErrorType errorType = (ProtocolData.ErrorType) v.getTag(R.id.style_click_wrap_data);
                    typeAdapter.setSelectItem(errorType);
                    typeAdapter.notifyDataSetChanged();

                    submitButton.setAlpha(1F);
                }
            });

        }
    }

}
