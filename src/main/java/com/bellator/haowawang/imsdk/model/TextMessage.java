/*
 * Text-and-face message. It is built either around a received message or from a string placed as
 * one text element in a new TIMMessage. showMessage walks the elements in order into a
 * SpannableStringBuilder, where faces become image spans from the bundled assets and text is
 * appended as is. getSummary walks the same elements as plain text for lists and the clipboard,
 * and both methods give the revoke notice precedence.
 */
package com.bellator.haowawang.imsdk.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.bellator.haowawang.R;
import com.bellator.haowawang.imsdk.adapter.ChatAdapter;
import com.bellator.haowawang.imsdk.ui.ImageSpanAlignCenter;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

/**
 * 文本消息（文字和表情）
 */
public class TextMessage extends Message {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String s) {
        // The new message has no conversation until it is sent through ChatPresenter.
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(s);
        message.addElement(elem);
    }

    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        // clearView runs first so that a recycled row loses its old bubble content. checkRevoke
        // runs after it so the revoke layout overrides the panel setup clearView just did.
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Face:
                    appendFace(context, spBuilder, (TIMFaceElem) elem);
                    break;
                case Text:
                    spBuilder.append(((TIMTextElem) elem).getText());
                    break;
                // Element types other than text and face are skipped.
                default:
                    break;
            }
        }
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Own messages get white text and other senders' messages get the dark color, to fit their
        // bubbles.
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.no21_black));
        textView.setText(spBuilder);
        RelativeLayout bubble = getBubbleView(viewHolder);
        // The padding values are raw pixels.
        bubble.setPadding(10, 8, 10, 8);
        bubble.addView(textView);
        showStatus(viewHolder);
    }

    /**
     * 表情图片取自 assets/emoticon/序号.png，没有图片时显示表情文字
     */
    private void appendFace(Context context, SpannableStringBuilder spBuilder, TIMFaceElem elem) {
        // The length is taken before appending, so the span covers exactly the index digits: with
        // length 5 and index 12, "12" fills positions 5 to 7 and carries the image.
        int start = spBuilder.length();
        try {
            // A missing asset throws IOException, which skips to the text fallback below.
            InputStream is = context.getAssets().open(String.format("emoticon/%d.png", elem.getIndex()));
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            // A stream that cannot be decoded also gives null and falls through to the fallback.
            if (bitmap != null) {
                String index = String.valueOf(elem.getIndex());
                spBuilder.append(index);
                spBuilder.setSpan(new ImageSpanAlignCenter(bitmap), start, start + index.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                return;
            }
        } catch (IOException e) {
            // 没有表情图片
        }
        // The fallback decodes the face data as UTF-8; when there is no data, nothing is appended
        // for that face.
        if (elem.getData() != null) {
            spBuilder.append(new String(elem.getData(), Charset.forName("UTF-8")));
        }
    }

    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        if (revoke != null) return revoke;
        StringBuilder result = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Face:
                    // Faces appear in the summary only as their data text, and never as an image.
                    byte[] data = ((TIMFaceElem) elem).getData();
                    if (data != null) {
                        result.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                case Text:
                    result.append(((TIMTextElem) elem).getText());
                    break;
                default:
                    break;
            }
        }
        return result.toString();
    }

    /**
     * 文本消息没有文件可保存
     */
    @Override
    public void save() {
    }
}
