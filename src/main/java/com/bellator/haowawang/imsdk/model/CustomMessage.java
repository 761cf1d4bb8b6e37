/*
 * Turns IM SDK messages into chat content. A message built from the input box gets a summary
 * custom element, with action "at.msg" and the mentioned user ids, followed by text and face
 * elements in the order the spans appear. A received TIMMessage is wrapped as it is, and its first
 * element is parsed for a typing action. showMessage renders every element into the bubble, and
 * each custom action gets its own inflated card. Clicking the fallback card posts an
 * acknowledgement to the server, then moves to the UI thread to navigate. getSummary flattens the
 * same elements into preview text.
 */
package com.bellator.haowawang.imsdk.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMFaceElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.apply.ApplyWebViewActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantBindActivity;
import com.bellator.haowawang.activity.home.bindmerchant.MerchantCreateActivity;
import com.bellator.haowawang.activity.home.live.LiveDetailActivity;
import com.bellator.haowawang.activity.home.live.LiveNoticeActivity;
import com.bellator.haowawang.activity.home.paihang.TopMainActivity;
import com.bellator.haowawang.activity.home.reserve.ReserveActivity;
import com.bellator.haowawang.activity.home.shopvisiter.ReportReadDetailActivity;
import com.bellator.haowawang.activity.home.shopvisiter.ShopVisitActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.data.MsgBaseResult;
import com.bellator.haowawang.data.message.BaseMessageBean;
import com.bellator.haowawang.data.message.ContentStrBean;
import com.bellator.haowawang.data.message.CustomMessageBean;
import com.bellator.haowawang.data.message.InvitationMMessageBean;
import com.bellator.haowawang.data.message.LiveMessage;
import com.bellator.haowawang.data.message.PayNoticeMessage;
import com.bellator.haowawang.data.message.RankMessage;
import com.bellator.haowawang.data.message.ResponseMessageBean;
import com.bellator.haowawang.data.message.UnBindMessage;
import com.bellator.haowawang.data.message.WelcomeMessage;
import com.bellator.haowawang.data.message.WorkMessage;
import com.bellator.haowawang.data.print.PrintMessage;
import com.bellator.haowawang.imsdk.activity.PayDetailActivity;
import com.bellator.haowawang.imsdk.adapter.ChatAdapter;
import com.bellator.haowawang.imsdk.ui.ImageSpanAlignCenter;
import com.bellator.haowawang.imsdk.ui.MyTextSpan;
import com.bellator.haowawang.imsdk.util.EmoticonUtil;
import com.bellator.haowawang.imsdk.util.TimeUtil;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.FastJsonUtil;
import com.bellator.haowawang.util.ImageLoaderUtil;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.okhttp3.OkHttpUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义消息类
 */
public class CustomMessage extends Message {
    private String TAG = getClass().getSimpleName();
    /**
     * Action code written by the TYPING constructor and matched in parse; both sides must agree on
     * this value.
     */
    public final int TYPE_TYPING = 14;//正在输入
    /**
     * Time in milliseconds of the last fallback-card click that was let through; it starts at 0,
     * so the first click always passes.
     */
    private long firstTime = 0;

    /**
     * Builds an outgoing message from the edit box. One pass over the spans gathers mentions into
     * the summary element, and a second ordered pass splits the text into elements.
     */
    public CustomMessage(Editable editInput) {
        message = new TIMMessage();
        // getSpans gives no position order, which is why the second pass sorts a fresh query by
        // start index.
        MyTextSpan[] exitOfSapns = editInput.getSpans(0, editInput.length(), MyTextSpan.class);

        ArrayList<String> atUserIds = new ArrayList<>();
        StringBuilder spBuilder = new StringBuilder();
        TIMCustomElem summaryElem = new TIMCustomElem();
        CustomMessageCreater summaryCreater = new CustomMessageCreater();
        ContentStrBean contentBean = new ContentStrBean();
        ContentStrBean.BodyBean contentBeanBody = new ContentStrBean.BodyBean();

        // The first pass only validates spans and collects mention ids and text; it adds no
        // elements yet.
        for (MyTextSpan newSpan : exitOfSapns) {
            int spanStart = editInput.getSpanStart(newSpan);
            int spanEnd = editInput.getSpanEnd(newSpan);
            CharSequence subSequence = editInput.subSequence(spanStart, spanEnd);
            //防止选中@，退格,一个字符一个字符的删除，删除了一部分，此时会经过一个过程，此时边的时候，就会出现问题，原因是span没有被删除成功
            if (!newSpan.getShowText().equals(subSequence.toString())) {
                // A span whose covered text no longer equals its show text was partly deleted.
                // Removing it here keeps it out of the re-query below, so it is sent as plain
                // text.
                editInput.removeSpan(newSpan);
            } else {
                if (newSpan.getShowText().startsWith("@") && newSpan.getShowText().endsWith(" ")) {
                    // The "-1" id clears the ids collected so far, leaves only itself and stops
                    // the loop. Example: spans @A, @B, then "-1" give par ["-1"], while desc still
                    // holds "@A @B ".
                    if (newSpan.getUserId().equals("-1")) {
                        atUserIds.clear();
                        atUserIds.add(newSpan.getUserId());
                        break;
                    } else {
                        // Duplicate mentions of one user are added once; both the id list and the
                        // desc text skip repeats.
                        if (!atUserIds.contains(newSpan.getUserId())) {
                            atUserIds.add(newSpan.getUserId());
                            spBuilder.append(newSpan.getShowText());
                        }
                    }
                }
            }
        }
        // par carries the mention ids, and desc carries the concatenated "@name " texts of the
        // mentions.
        contentBeanBody.setPar(atUserIds);
        contentBeanBody.setDesc(spBuilder.toString());
        contentBeanBody.setTitle("@消息");
        contentBean.setAction("at.msg");
        contentBean.setBody(contentBeanBody);
        contentBean.setCreated(System.currentTimeMillis());
        String content = FastJsonUtil.toJsonString(contentBean);
        summaryCreater.setContent(content);
        // The at.msg JSON is nested as a string inside the outer creator JSON. The display path
        // and getSummary unwrap both layers.
        summaryElem.setData(FastJsonUtil.toJsonString(summaryCreater).getBytes());
        summaryElem.setDesc(spBuilder.toString());
        // The summary element is always element 0. The display path skips it by its action, and
        // getSummary skips it as well, so only the text and face elements show.
        message.addElement(summaryElem);
        // Re-queried after the removals above, so only valid spans are split into elements.
        MyTextSpan[] changeOfSapns = editInput.getSpans(0, editInput.length(), MyTextSpan.class);
        List<MyTextSpan> myList = sortByIndex(editInput, changeOfSapns);
        //一定要重新查询一次
        int currentIndex = 0;

        // Walks the spans from left to right, with currentIndex marking the end of the text
        // already emitted. Example: "hi @Ann x" with a span over 3..8 gives the texts "hi ", "@Ann
        // " and "x".
        for (MyTextSpan newSpan : myList) {
            int spanStart = editInput.getSpanStart(newSpan);
            int spanEnd = editInput.getSpanEnd(newSpan);
            //说明之间的字符串
            if (currentIndex < spanStart) {
                // Plain text between the previous span end and this span start becomes its own
                // text element.
                TIMTextElem elem = new TIMTextElem();
                elem.setText(editInput.subSequence(currentIndex, spanStart).toString());
                message.addElement(elem);
            }
            // Mention spans are sent as ordinary text elements, so receivers see "@name " inline.
            if (newSpan.getShowText().startsWith("@") && newSpan.getShowText().endsWith(" ")) {
                TIMTextElem elem = new TIMTextElem();
                elem.setText(newSpan.getShowText());
                message.addElement(elem);
            } else if (newSpan.getShowText().startsWith("[") && newSpan.getShowText().endsWith("]")) {
                TIMFaceElem elem = new TIMFaceElem();
                // Face spans keep the emoticon index in the user id field, which must be numeric
                // or parseInt throws.
                int index = Integer.parseInt(newSpan.getUserId());
                elem.setIndex(index);
                // Face bytes are attached only for an index inside emoticonData. getSummary later
                // decodes these bytes as preview text; without them the face adds nothing to the
                // summary.
                if (index < EmoticonUtil.emoticonData.length) {
                    elem.setData(EmoticonUtil.emoticonData[index].getBytes(Charset.forName("UTF-8")));
                }
                message.addElement(elem);
            }
            // Advancing past every span also drops the text of spans that are neither a mention
            // nor a face.
            currentIndex = spanEnd;


        }
        // Text after the last span, or the whole input when there are no spans, becomes the final
        // element.
        if (currentIndex < editInput.length()) {
            TIMTextElem elem = new TIMTextElem();
            elem.setText(editInput.subSequence(currentIndex, editInput.length()).toString());
            message.addElement(elem);
        }
    }

    /**
     * Wraps a received message. Element 0 must be a TIMCustomElem, or the cast throws.
     */
    public CustomMessage(TIMMessage message) {
        this.message = message;
        TIMCustomElem elem = (TIMCustomElem) message.getElement(0);
        parse(elem.getData());
    }


    /**
     * Copies the spans into a list and sorts it by start position in the given Editable.
     */
    private List<MyTextSpan> sortByIndex(Editable editInput, MyTextSpan[] changeOfSapns) {
        List<MyTextSpan> myList = new ArrayList<MyTextSpan>();
        for (MyTextSpan object : changeOfSapns) {
            myList.add(object);
        }
        Collections.sort(myList, new Comparator<MyTextSpan>() {
            @Override
            public int compare(MyTextSpan lhs, MyTextSpan rhs) {
                // Span starts are non-negative offsets within the text, so the subtraction cannot
                // overflow.
                return editInput.getSpanStart(lhs) - editInput.getSpanStart(rhs);
            }
        });
        return myList;
    }

    /**
     * 根据参数构造.
     */
    public CustomMessage(Type type) {
        // Builds a control message with a single custom element whose data is the JSON action
        // payload.
        message = new TIMMessage();
        String data = "";
        JSONObject dataJson = new JSONObject();
        try {
            // Only TYPING fills the payload. Other values, or a JSON failure, leave data as "" and
            // send an empty custom element.
            switch (type) {
                case TYPING:
                    dataJson.put("userAction", TYPE_TYPING);
                    dataJson.put("actionParam", "EIMAMSG_InputStatus_Ing");
                    data = dataJson.toString();
                    break;
            }
        } catch (JSONException e) {
            Log.e(TAG, "generate json error");
        }

        TIMCustomElem elem = new TIMCustomElem();
        // The data is sent as bytes without an explicit charset, while parse decodes it as UTF-8.
        elem.setData(data.getBytes());
        message.addElement(elem);

    }

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    /**
     * INVALID is the fallback set by parse for any payload that is not a typing action.
     */
    public enum Type {
        TYPING,
        INVALID
    }

    private Type type;
    /**
     * Holds actionParam from a parsed typing payload.
     */
    private String data;
    private String desc;

    /**
     * Reads the userAction code from the JSON payload and maps it to a Type.
     */
    private void parse(byte[] data) {
        LogUtil.d(TAG, "parse:" + new String(data));
        // Set first so that bad UTF-8, malformed JSON, a missing userAction or an unknown code all
        // end as INVALID.
        type = Type.INVALID;
        try {
            String customData = new String(data, "UTF-8");
            JSONObject jsonOject = new JSONObject(customData);
            // Payloads without an integer userAction, such as at.msg summaries, throw here and
            // stay INVALID.
            int action = jsonOject.getInt("userAction");
            switch (action) {
                case TYPE_TYPING:
                    type = Type.TYPING;
                    this.data = jsonOject.getString("actionParam");
                    break;
            }
        } catch (IOException e) {
            Log.e(TAG, "parse json error");
        } catch (JSONException e) {
            Log.e(TAG, "parse json error");
        }
    }

    /**
     * Resets the bubble and stops if the message was revoked. Otherwise it collects every element,
     * renders them, and then updates the send status.
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        clearView(viewHolder);
        if (checkRevoke(viewHolder)) return;
        List<TIMElem> elems = new ArrayList<>();
        for (int i = 0; i < message.getElementCount(); i++) {
            elems.add(message.getElement(i));
        }
        // 自定义消息视图
        getCustomView(elems, context, viewHolder);
        showStatus(viewHolder);
    }

    /**
     * Text and face elements are gathered into one SpannableStringBuilder and shown in a single
     * TextView. Each custom element instead adds its own card to the bubble.
     */
    public void getCustomView(List<TIMElem> elems, Context context, ChatAdapter.ViewHolder viewHolder) {

        SpannableStringBuilder spBuilder = new SpannableStringBuilder();
        for (int i = 0; i < elems.size(); i++) {
            switch (elems.get(i).getType()) {
                case Face:
                    TIMFaceElem elem = (TIMFaceElem) elems.get(i);
                    // The start offset is captured before appending, so the image span covers
                    // exactly the appended placeholder.
                    int startIndex = spBuilder.length();
                    AssetManager am;
                    InputStream is;
                    try {
                        // Any IOException, such as a missing emoticon asset, is swallowed, and
                        // that face is simply left out.
                        am = context.getAssets();
                        String strPath =
                                String.format("emoticon/%d.png", elem.getIndex());
                        is = am.open(strPath);
                        if (null != is) {
                            Bitmap pic = BitmapFactory.decodeStream(is);

                            Matrix matrix = new Matrix();
                            int w = pic.getWidth();
                            int h = pic.getHeight();
                            // Emoticon bitmaps are enlarged by 1.4 on both axes before being used
                            // as a span.
                            matrix.postScale(1.4F, 1.4F);
                            Bitmap bitmap = Bitmap.createBitmap(pic, 0, 0, w, h, matrix, true);

                            ImageSpanAlignCenter imageSpan = new ImageSpanAlignCenter(bitmap);
                            // The index digits serve as placeholder text under the image. Example:
                            // index 12 appends "12" and spans startIndex to startIndex+2.
                            spBuilder.append(String.valueOf(elem.getIndex()));
                            spBuilder.setSpan(imageSpan, startIndex, String.valueOf(elem.getIndex()).length() + startIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            is.close();
                        }
                    } catch (IOException io) {

                    }

                    break;
                case Text:
                    TIMTextElem textElem = (TIMTextElem) elems.get(i);
                    spBuilder.append(textElem.getText());
                    break;
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) elems.get(i);

                    String content = new String(customElem.getData());
                    LogUtil.e(TAG, "content:" + content);
                    CustomMessageBean mCustomMessage = FastJsonUtil.model(content, CustomMessageBean.class);
                    String messageContent = FastJsonUtil.jsonWipeEsc(mCustomMessage.getContent());
                    // The element data is JSON whose content field is itself escaped JSON. It is
                    // unwrapped with jsonWipeEsc and parsed again to read the action.
                    BaseMessageBean baseMessage = FastJsonUtil.model(messageContent, BaseMessageBean.class);
                    //只有@消息的时候不展示，只有展示文本消息
                    if (!"at.msg".equalsIgnoreCase(baseMessage.getAction())) {
                        showCustomView(viewHolder, context, messageContent, baseMessage);
                    }
                    break;
            }
        }

        // The text bubble is built only when text or faces were collected, after every element has
        // been handled.
        if (!StringUtils.isEmpty(spBuilder.toString())) {
            TextView textView = new TextView(context);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            // Own messages use white text and others' use black, to match the bubble backgrounds.
            textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.no21_black));
            textView.setText(spBuilder);
            RelativeLayout rightBgView = getBubbleView(viewHolder);
            clearView(viewHolder);
            rightBgView.setPadding(10, 8, 10, 8);
            rightBgView.addView(textView);
        }
    }

    // 以下是自定义view的样式
    private void showCustomView(ChatAdapter.ViewHolder viewHolder, Context context, String messageContent, BaseMessageBean baseMessage) {
        // Chooses a card layout by action name, ignoring case. Each branch parses messageContent
        // again into its own bean, and any unknown action falls through to the generic work card.
        RelativeLayout rightBgView = getBubbleView(viewHolder);
        // Payment card. The details button passes the record as the "payRecord" extra to the
        // payment detail screen.
        if ("pay.arrival".equalsIgnoreCase(baseMessage.getAction())) {
            PayNoticeMessage payNoticeMessage = FastJsonUtil.model(messageContent, PayNoticeMessage.class);
            PayNoticeMessage.BodyBean.ParBean.CPaymentRecordBean cPaymentRecord = payNoticeMessage.getBody().getPar().getCPaymentRecord();
            View messageView = LayoutInflater.from(context).inflate(R.layout.item_pay_message, null);
            TextView pay_time = (TextView) messageView.findViewById(R.id.pay_time);
            TextView pay_cash = (TextView) messageView.findViewById(R.id.pay_cash);
            TextView pay_type = (TextView) messageView.findViewById(R.id.pay_type);
            TextView pay_status = (TextView) messageView.findViewById(R.id.pay_status);
            TextView order_detail = (TextView) messageView.findViewById(R.id.order_detail);
            pay_time.setText(cPaymentRecord.getUpdated());
            pay_cash.setText("\uffe5" + cPaymentRecord.getTotal_fee());
            pay_type.setText(cPaymentRecord.getPayment_text());
            pay_status.setText(cPaymentRecord.getStatus_text());
            order_detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Putting the record into an Intent extra requires it to be Serializable or
                    // Parcelable.
                    context.startActivity(new Intent(context, PayDetailActivity.class).putExtra("payRecord", cPaymentRecord));
                }
            });
            rightBgView.addView(messageView);
        } else if ("staff.unbind".equalsIgnoreCase(baseMessage.getAction())) {

            // Unbind card. Its two buttons open the screens for binding to an existing merchant or
            // creating a new one.
            UnBindMessage unBind = FastJsonUtil.model(messageContent, UnBindMessage.class);
            UnBindMessage.BodyBean unBindMessageBody = unBind.getBody();
            View messageView = LayoutInflater.from(context).inflate(R.layout.item_unbind_message, null);
            TextView unbind_title = (TextView) messageView.findViewById(R.id.unbind_title);
            TextView unbind_time = (TextView) messageView.findViewById(R.id.unbind_time);
            TextView unbind_content = (TextView) messageView.findViewById(R.id.unbind_content);
            TextView unbind_join_group = (TextView) messageView.findViewById(R.id.unbind_join_group);
            TextView unbind_create_group = (TextView) messageView.findViewById(R.id.unbind_create_group);

            unbind_title.setText(unBindMessageBody.getTitle());
            unbind_content.setText(unBindMessageBody.getDesc());
            unbind_time.setText(TimeUtil.getTimeStr(baseMessage.getCreated()));
            unbind_join_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MerchantBindActivity.class));
                }
            });
            unbind_create_group.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, MerchantCreateActivity.class));
                }
            });
            rightBgView.addView(messageView);
        } else if ("printer.status".equalsIgnoreCase(baseMessage.getAction())) {
            // Printer status card, showing the device number, the description and a note line.
            PrintMessage mPrintMessage = FastJsonUtil.model(messageContent, PrintMessage.class);

            View messageView = LayoutInflater.from(context).inflate(R.layout.view_print_msg2, null);
            TextView mPrintStatus = (TextView) messageView.findViewById(R.id.tv_sp_title);
            TextView mPrintDesc = (TextView) messageView.findViewById(R.id.tv_sp_desc);
            TextView mPrintDetail = (TextView) messageView.findViewById(R.id.tv_sp_mark);

            mPrintStatus.setText("设备号:" + mPrintMessage.getBody().getPar().getMachine_sn());
            mPrintDesc.setText(mPrintMessage.getBody().getDesc());
            mPrintDetail.setText("备注:易联云");

            // The description is red for none, no_paper and offline and black for online. Any
            // other status keeps the layout's colour.
            switch (mPrintMessage.getBody().getPar().getStatus()) {
                case "none":
                    //无打印机
                    mPrintDesc.setTextColor(context.getResources().getColor(R.color.no36_red));
                    break;
                case "no_paper":
                    //无纸
                    mPrintDesc.setTextColor(context.getResources().getColor(R.color.no36_red));
                    break;
                case "online":
                    //在线
                    mPrintDesc.setTextColor(context.getResources().getColor(R.color.no19_black));
                    break;
                case "offline":
                    //离线
                    mPrintDesc.setTextColor(context.getResources().getColor(R.color.no36_red));
                    break;

            }
            mPrintDesc.setText(mPrintMessage.getBody().getDesc());
            // This second setText replaces the note text set a few lines earlier.
            mPrintDetail.setText("易联云");
            rightBgView.addView(messageView);
        } else if ("patrolMerchant.comment".equalsIgnoreCase(baseMessage.getAction())) {
            // Comment card. Clicking it opens the report detail for the record_id in par.
            WorkMessage spMsg = FastJsonUtil.model(messageContent, WorkMessage.class);

            View messageView = LayoutInflater.from(context).inflate(R.layout.view_comment_layout, null);
            //审批字样
            TextView mSpStatusTV = (TextView) messageView.findViewById(R.id.tv_sp_title);
            //状态
            TextView mSpDesc = (TextView) messageView.findViewById(R.id.tv_sp_desc);


            mSpStatusTV.setText(spMsg.getBody().getTitle());
            mSpDesc.setText(spMsg.getBody().getDesc());

            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ReportReadDetailActivity.toReportReadDetailActivity(context, spMsg.getBody().getPar().getRecord_id());
                }
            });
            rightBgView.addView(messageView);
        } else if ("patrolMerchant.remind".equalsIgnoreCase(baseMessage.getAction())) {
            // Reminder card. It uses the same layout with a blue title and opens the shop visit
            // screen.
            WorkMessage spMsg = FastJsonUtil.model(messageContent, WorkMessage.class);

            View messageView = LayoutInflater.from(context).inflate(R.layout.view_comment_layout, null);
            //审批字样
            TextView mSpStatusTV = (TextView) messageView.findViewById(R.id.tv_sp_title);
            //状态
            TextView mSpDesc = (TextView) messageView.findViewById(R.id.tv_sp_desc);

            mSpStatusTV.setTextColor(context.getResources().getColor(R.color.no33_blue));

            mSpStatusTV.setText(spMsg.getBody().getTitle());
            mSpDesc.setText(spMsg.getBody().getDesc());

            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, ShopVisitActivity.class));
                }
            });
            rightBgView.addView(messageView);
        } else if ("rank.msg".equalsIgnoreCase(baseMessage.getAction())) {
            // Ranking card. It shows the description and opens the ranking screen when clicked.
            RankMessage rankMessage = FastJsonUtil.model(messageContent, RankMessage.class);
            View messageView = LayoutInflater.from(context).inflate(R.layout.item_rank_message, null);
            TextView rank_content = (TextView) messageView.findViewById(R.id.rank_content);

            rank_content.setText(rankMessage.getBody().getDesc());
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, TopMainActivity.class));
                }
            });
            rightBgView.addView(messageView);
        } else if ("msg.register".equalsIgnoreCase(baseMessage.getAction())) {
            // Welcome card. Its button opens a web page at the url in par.
            WelcomeMessage welcomeMessage = FastJsonUtil.model(messageContent, WelcomeMessage.class);
            View messageView = LayoutInflater.from(context).inflate(R.layout.item_welcome_message, null);
            TextView welcome_title = (TextView) messageView.findViewById(R.id.welcome_title);
            TextView welcome_content = (TextView) messageView.findViewById(R.id.welcome_content);
            TextView welcome_btn = (TextView) messageView.findViewById(R.id.welcome_btn);
            welcome_title.setText(welcomeMessage.getBody().getTitle());
            welcome_content.setText(welcomeMessage.getBody().getDesc());
            welcome_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // API level 18 or lower gets a toast instead of the web view screen.
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        ToastUtil.showToast(context, "系统版本太低");
                    } else {
                        context.startActivity(new Intent(context, ApplyWebViewActivity.class).putExtra("extra_url", welcomeMessage.getBody().getPar().getUrl()).putExtra("extra_title_name", "欢迎来到好哇旺旺"));
                    }
                }
            });
            rightBgView.addView(messageView);
        } else if ("live.notice".equalsIgnoreCase(baseMessage.getAction()) || "live.beginNotice".equalsIgnoreCase(baseMessage.getAction())) {
            // Live cards. Both live actions share this layout.
            View view = LayoutInflater.from(context).inflate(R.layout.item_live_message,null);
            TextView titleTV = (TextView) view.findViewById(R.id.tv_title);
            TextView contentTV = (TextView) view.findViewById(R.id.tv_content);
            ImageView coverIV = (ImageView) view.findViewById(R.id.iv_cover);
            final LiveMessage liveMessage = FastJsonUtil.model(messageContent, LiveMessage.class);
            titleTV.setText(liveMessage.getBody().getTitle());
            contentTV.setText(liveMessage.getBody().getDesc());
            // The cover is loaded from par, with ic_live_notice as the placeholder.
            ImageLoaderUtil.disPlay(liveMessage.getBody().getPar().getCover(),coverIV, R.drawable.ic_live_notice,null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("live_key_live_id",liveMessage.getBody().getPar().getHashId());
                    intent.putExtra("live_key_wang_id",OrderApplication.getContext().getUserInfo().getHaoWaWangId());
                    // live.notice opens the notice screen and live.beginNotice opens the live
                    // detail screen. Both receive the live hash id and the current user's id.
                    if ("live.notice".equalsIgnoreCase(baseMessage.getAction())) {
                        intent.setClass(context, LiveNoticeActivity.class);
                    }else {
                        intent.setClass(context, LiveDetailActivity.class);
                    }
                    context.startActivity(intent);
                }
            });
            rightBgView.addView(view);
        } else if ("hwww.supplierInvitationMerchant".equalsIgnoreCase(baseMessage.getAction())){
            // Invitation card. It shows the title, and a click opens the web view at a page built
            // from par.
            View view = LayoutInflater.from(context).inflate(R.layout.item_initation_message,null);
            TextView text_content = (TextView) view.findViewById(R.id.text_content);
             final InvitationMMessageBean mMessageBean = FastJsonUtil.model(messageContent,InvitationMMessageBean.class);
            text_content.setText(mMessageBean.getBody().getTitle());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = mMessageBean.getBody().getPar().getUrl();
                    // The web address is a fixed base plus the url from par, with the login token
                    // added as a query parameter.
                    String webUrl = "https://api.vendor.example/" + url + "?token=" + BooleanConfig.getLoginToken(context);

                    context.startActivity(new Intent(context, ApplyWebViewActivity.class).putExtra("extra_url", webUrl));

                }
            });
            rightBgView.addView(view);

        } else {
            // Fallback for all other actions. The card is built from the WorkMessage title and
            // description, and a click acknowledges the push before navigating.
            WorkMessage spMsg = FastJsonUtil.model(messageContent, WorkMessage.class);

            View messageView = LayoutInflater.from(context).inflate(R.layout.activity_shopvisit_msg, null);
            //审批字样
            TextView mSpStatusTV = (TextView) messageView.findViewById(R.id.tv_sp_title);
            //状态
            TextView mSpDesc = (TextView) messageView.findViewById(R.id.tv_sp_desc);
            //分享的图片
            RecyclerView mSpMedia = (RecyclerView) messageView.findViewById(R.id.rv_sp_media);

            mSpStatusTV.setText(spMsg.getBody().getTitle());
            mSpDesc.setText(spMsg.getBody().getDesc());

            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    //设置点击间隔
                    if ((System.currentTimeMillis() - firstTime) < 5000) {
                        return;
                    }

                    // Clicks within 5000 ms of the last accepted one are ignored. Example: an
                    // accepted click at t=10000 blocks clicks until t=15000.
                    firstTime = System.currentTimeMillis();

                    dealMessageClick(baseMessage, context, spMsg);
                }
            });
            rightBgView.addView(messageView);

        }


    }

    /**
     * Posts the push number and the login token as JSON to the response endpoint. The callback
     * runs off the main thread, so the reply is handed to responseUiThread on the UI thread.
     */
    private void dealMessageClick(final BaseMessageBean baseMessage, final Context context, final WorkMessage spMsg) {

        final ResponseMessageBean responseMessageBean = new ResponseMessageBean();
        responseMessageBean.setPush_no(baseMessage.getPush_no());
        responseMessageBean.setToken(BooleanConfig.getLoginToken(context));

        // A network failure is ignored, so a failed request neither navigates nor shows any
        // message.
        OkHttpUtil.okHttpPostJson("https://api.vendor.example/hxe_cashier/HXEPushMsg/response", FastJsonUtil.toJsonString(responseMessageBean), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                // The context must be an Activity, or the cast throws. If the activity has
                // finished, the response is only closed.
                if (!CommonUtils.isActivityFinished((Activity) context)) {
                    // The body is read on the callback thread before switching threads, because
                    // the UI runnable needs only the string.
                    final String result = response.body().string();
                    ((Activity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            responseUiThread(result, baseMessage, context, spMsg);
                        }
                    });
                } else {
                    // Closing the unread response releases its connection.
                    response.close();
                }


            }
        });

    }

    /**
     * Acts on the server reply to the acknowledgement. An empty result does nothing.
     */
    private void responseUiThread(String result, final BaseMessageBean baseMessage, final Context context, final WorkMessage spMsg) {
        if (!StringUtils.isEmpty(result)) {
            MsgBaseResult msgBaseResult = FastJsonUtil.model(result, MsgBaseResult.class);
            // On success only two actions navigate, send_report to the report detail and new_order
            // to the reservation screen; any other action does nothing.
            if (msgBaseResult.isResult()) {
                if ("patrolMerchant.send_report".equalsIgnoreCase(baseMessage.getAction())) {
                    ReportReadDetailActivity.toReportReadDetailActivity(context, spMsg.getBody().getPar().getRecord_id());
                } else if ("reservation.new_order".equalsIgnoreCase(baseMessage.getAction())) {

                    ReserveActivity.toReserveActivity(context);

                }
            } else {
                // On failure, only code 20002 shows the server's message; other failure codes stay
                // silent.
                if (msgBaseResult.getCode() == 20002) {
                    ToastUtil.showToast(context, msgBaseResult.getMsg());
                }
            }
        }
    }


    /**
     * Builds preview text from the same elements that showMessage renders. A revoked message
     * returns its revoke text instead.
     */
    @Override
    public String getSummary() {
        String revoke = getRevokeSummary();
        // A non-null revoke text means the message was withdrawn, so element parsing is skipped.
        if (revoke != null) return revoke;

        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (int i = 0; i < message.getElementCount(); ++i) {
            switch (message.getElement(i).getType()) {
                case Text:
                    TIMTextElem textElem = (TIMTextElem) message.getElement(i);
                    sb.append(textElem.getText());
                    break;
                case Face:
                    TIMFaceElem faceElem = (TIMFaceElem) message.getElement(i);
                    // Face bytes are the UTF-8 text stored when the message was composed. A face
                    // without data adds nothing.
                    byte[] data = faceElem.getData();
                    if (data != null)
                        sb.append(new String(data, Charset.forName("UTF-8")));
                    break;
                case Custom:
                    TIMCustomElem customElem = (TIMCustomElem) message.getElement(i);

                    String content = new String(customElem.getData());

                    LogUtil.e(TAG, "content:" + content);
                    CustomMessageBean mCustomMessage = FastJsonUtil.model(content, CustomMessageBean.class);
                    String messageContent = FastJsonUtil.jsonWipeEsc(mCustomMessage.getContent());
                    BaseMessageBean baseMessage = FastJsonUtil.model(messageContent, BaseMessageBean.class);

                    // Custom elements add their desc unless they are the at.msg summary. Example:
                    // composing "hi @Ann " gives the preview "hi @Ann " once, not twice.
                    if (baseMessage != null) {
                        if (!"at.msg".equalsIgnoreCase(baseMessage.getAction())) {
                            sb.append(customElem.getDesc());
                        }
                    }
            }
        }
        // Spans are dropped because only the plain string is returned.
        return sb.toString();
    }

    @Override
    public void save() {

    }

    @Override
    public void copy(Context context) {

    }

}
