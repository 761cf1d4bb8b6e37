/*
 * Builds and shows the app's popup windows: a three-item order-state menu, a generic drop-down, a
 * full-screen keypad for a remark and a full-screen seat picker. They all share the static
 * mPopupWindow, so only the last one shown is tracked, and closePopWindow and isShowing act on it.
 * The order menu passes the user's choice through Config.order_state and then calls a no-argument
 * PopListCallBack. The keypad and the seat picker pass the final EditText text to
 * PopCallBack.popTextBack. Every confirm path dismisses the window before calling back, so the
 * callback can open the next popup.
 */
package com.bellator.haowawang.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.adapter.snack.SnackSeatAdapter;
import com.bellator.haowawang.data.Config;
import com.bellator.haowawang.data.seat.SeatList;
import com.bellator.haowawang.data.snack.OrderPutInfo;
import com.bellator.haowawang.view.CustomGridView;

import java.util.List;

public class PopUtil {

    private static String tag = "PopUtil";
    /**
     * Each show method assigns a new window here and replaces the previous reference. The keypad
     * and seat methods refuse to open while it is showing, and showPopWindow uses it as a toggle.
     */
    public static PopupWindow mPopupWindow;


    /**
     * The callback carries no value, so the receiver reads the choice from Config.order_state.
     */
    public interface PopListCallBack {
        void popPositionBack();
    }

    //订单状态选择菜单
    public static void showOrderStateList(Context mContext, View parent, final PopListCallBack call) {
        // The three entries follow the same order: dismiss, store "ji_qi", "jia_ji" or "jiao_qi",
        // then call back. Storing the value before the callback is what lets the receiver see it.
        View showView = LayoutInflater.from(mContext).inflate(R.layout.pop_menu_layout, null);
        // Inflating with a null parent leaves the root without layout params, so WRAP_CONTENT
        // params are set here by hand.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        showView.setLayoutParams(lp);

        TextView tv_jiqi = (TextView) showView.findViewById(R.id.tv_jiqi);
        TextView tv_jiaji = (TextView) showView.findViewById(R.id.tv_jiaji);
        TextView tv_jiaoqi = (TextView) showView.findViewById(R.id.tv_jiaoqi);

        tv_jiqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
                Config.order_state = "ji_qi";
                call.popPositionBack();
            }
        });

        tv_jiaji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
                Config.order_state = "jia_ji";
                call.popPositionBack();
            }
        });


        tv_jiaoqi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
                Config.order_state = "jiao_qi";
                call.popPositionBack();
            }
        });

        showPopWindowUp(mContext, showView, parent, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    public static void showPopWindowUp(Context mContext, View showView, View parent, int widith, int height) {

        mPopupWindow = new PopupWindow(showView, widith, height);
        //响应触摸事件
        mPopupWindow.setOutsideTouchable(true);
        // An outside-touchable popup needs a background drawable before outside taps and the back
        // key dismiss it. An empty BitmapDrawable gives it one that draws nothing.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        int[] windowPos = PopupWindowUtil.calculatePopWindowPos(parent, showView);
        // Moves the computed position 20 pixels left: for example, (300, 500) is shown at (280,
        // 500).
        final int xOff = 20;
        windowPos[0] -= xOff;
        // With START|TOP the offsets are window coordinates from the top-left corner; parent only
        // supplies the window token.
        mPopupWindow.showAtLocation(parent, Gravity.START | Gravity.TOP, windowPos[0], windowPos[1]);

    }


    /**
     * 弹出显示各种listview的popwindow
     *
     * @param mContext  上下文
     * @param showView  需展示的view
     * @param parent    依赖附着view，
     * @param widith    width
     * @param height    height
     */
    public static void showPopWindow(Context mContext, View showView, View parent, int widith, int height) {

        // Works as a toggle: a call made while any shared popup is showing only dismisses it and
        // does not open showView.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            return;
        } else {
            mPopupWindow = new PopupWindow(showView, widith, height);
            //响应触摸事件
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

            // Anchors the popup below parent's bottom-left corner, shifted 20 pixels right.
            mPopupWindow.showAsDropDown(parent, 20, 0);
        }
    }

    /**
     * 关闭popwindow窗口
     */
    public static void closePopWindow() {
        // Does nothing when no popup was shown yet or the last one is already gone, so click
        // handlers can call it unconditionally.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }


    public interface PopCallBack {
        void popTextBack(String text);
    }

    /**
     * Opens the full-screen keypad prefilled with serial and reports the EditText text on OK. It
     * returns at once if a shared popup is already showing, so two keypads never stack.
     */
    public static void showPopWindowMark(final Context context, View view, final String serial, final PopCallBack back) {

        if (mPopupWindow != null && mPopupWindow.isShowing()) return;

        // mark_buf mirrors the keypad. It starts as serial, and each digit appends its label,
        // delete drops the last character and reset empties it. For example, serial "A1" plus "2"
        // gives "A12", delete gives "A1" and reset gives "". A null serial is appended as the text
        // "null".
        final StringBuffer mark_buf = new StringBuffer();
        mark_buf.append(serial);

        final LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.popup_layout_mark, null);
        final TextView pop_back = (TextView) layout.findViewById(R.id.pop_back);
        final TextView pop_ok = (TextView) layout.findViewById(R.id.pop_ok);
        final EditText edt_seat_remark = (EditText) layout.findViewById(R.id.edit_seat_remark);


        // Text typed straight into the EditText is not copied into mark_buf, so the next keypad
        // press overwrites it with the buffer. OK reads the EditText, not the buffer.
        edt_seat_remark.setText(serial);

        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
            }
        });

        pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
                back.popTextBack(edt_seat_remark.getText().toString());
            }
        });


        // The ids are listed with button0 last; the character entered comes from each button's own
        // label, not from its index here.
        int[] btNums = {R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5,
                R.id.button6, R.id.button7, R.id.button8, R.id.button9, R.id.button0};

        Button[] buttons = new Button[btNums.length];


        for (int i = 0; i < btNums.length; i++) {

            buttons[i] = (Button) layout.findViewById(btNums[i]);

            buttons[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String num = ((Button) v).getText().toString();
                    mark_buf.append(num);
                    edt_seat_remark.setText(mark_buf.toString());
                }
            });
        }


        Button button_reset = (Button) layout.findViewById(R.id.button_reset);

        button_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the redraw when the buffer is already empty.
                if (mark_buf.length() > 0) {

                    mark_buf.delete(0, mark_buf.length());
                    edt_seat_remark.setText(mark_buf.toString());
                }

            }
        });

        ImageView button_delete = (ImageView) layout.findViewById(R.id.button_delete);

        button_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without this check an empty buffer would call delete(-1, 0), which throws.
                if (mark_buf.length() > 0) {

                    mark_buf.delete(mark_buf.length() - 1, mark_buf.length());
                    edt_seat_remark.setText(mark_buf.toString());
                }

            }
        });

        // The window covers the screen.
        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // With clipping off, the full-screen window may be placed beyond the screen bounds, as the
        // status-bar offset below does.
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.Popupwindow);
        // The y offset is minus the status bar height; when that lookup returns 0, the window sits
        // at the bottom edge with no offset.
        mPopupWindow.showAtLocation(view, Gravity.START | Gravity.BOTTOM, 0, -getStatusBarHeight(context));
    }


    /**
     * 注意 mCSeatBeans 要修改显示座位号处是no字段
     *
     * @param context
     * @param view
     * @param mCSeatBeans
     * @param back
     */
    public static void showPopWindowSeat(final Context context, View view, final List<SeatList.DataBean.SeatListBean> mCSeatBeans, OrderPutInfo order_put, final PopCallBack back) {

        // Uses the same one-popup guard as the keypad.
        if (mPopupWindow != null && mPopupWindow.isShowing()) return;

        LinearLayout layout = (LinearLayout) View.inflate(context, R.layout.popup_layout_seat, null);
        final TextView pop_back = (TextView) layout.findViewById(R.id.pop_back);
        final TextView pop_ok = (TextView) layout.findViewById(R.id.pop_ok);
        final EditText edit_seat_num = (EditText) layout.findViewById(R.id.edit_seat_num);


        CustomGridView mGridView = (CustomGridView) layout.findViewById(R.id.pop_grid_seat);
        mGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        final SnackSeatAdapter mSnackSeatAdapter = new SnackSeatAdapter(context, mGridView);
        mSnackSeatAdapter.setData(mCSeatBeans);

        mGridView.setAdapter(mSnackSeatAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                // A click fills the seat field with the seat's no and stores its id in
                // Config.snack_seat_id at once, before OK. Back does not undo this, and the
                // preselection below never sets the id. notifyDataSetChanged then rebinds the
                // cells.
                edit_seat_num.setText(mCSeatBeans.get(position).getNo() + "");
                Config.snack_seat_id = mCSeatBeans.get(position).getId();
                mSnackSeatAdapter.notifyDataSetChanged();
            }
        });


        // Preselects the seat whose no equals order_put's name ignoring case, so "a3" matches
        // "A3". If several match, single-choice mode leaves the last one checked. Nothing is
        // preselected when either argument is null.
        if (order_put != null && mCSeatBeans != null) {

            for (int position = 0; position < mCSeatBeans.size(); position++) {

                if (order_put.getName().equalsIgnoreCase(mCSeatBeans.get(position).getNo())) {

                    mGridView.setItemChecked(position, true);
                    edit_seat_num.setText(order_put.getName());
                }
            }
        }


        pop_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
            }
        });


        pop_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePopWindow();
                back.popTextBack(edit_seat_num.getText().toString());
            }
        });


        mPopupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setClippingEnabled(false);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(R.style.Popupwindow);
        mPopupWindow.showAtLocation(view, Gravity.START | Gravity.BOTTOM, 0, -getStatusBarHeight(context));
    }


    /**
     * Returns false until some popup has been created; after that it reports the state of the last
     * one.
     */
    public static boolean isShowing() {

        if (mPopupWindow != null)
            return mPopupWindow.isShowing();
        else
            return false;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // Looks up the platform's "status_bar_height" dimension by name. getIdentifier returns 0
        // when it is absent, and the method then returns 0 instead of failing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

}
