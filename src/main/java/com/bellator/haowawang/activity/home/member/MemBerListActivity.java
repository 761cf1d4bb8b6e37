/*
 * Shows the current worker's member search history from the last 30 days and sends new member
 * searches to MemBerSearchActivity. init builds one cursor from SearchSQLiteOpenHelper, keyed by
 * worker number and by a record type of "member_fast" in fast-food mode or "member" otherwise, and
 * binds it to the list. refreshCursorData re-runs that cursor and switches the history, footer and
 * empty views after every change. Rows can be swiped left to delete, and the footer clears all of
 * the worker's records of that type. Tapping a row, the search box or a scanned code opens the
 * search screen with request code 8, and its return refreshes the list.
 */
package com.bellator.haowawang.activity.home.member;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.bellator.haowawang.OrderApplication;
import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.barcode.CaptureActivity;
import com.bellator.haowawang.activity.home.market.MarketQRCodeActivity;
import com.bellator.haowawang.data.BooleanConfig;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;
import com.bellator.haowawang.util.ToastUtil;
import com.bellator.haowawang.util.db.SearchSQLiteOpenHelper;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class MemBerListActivity extends BaseActivity implements View.OnClickListener {

    private String tag = "MemBerListActivity";
    @InjectView(id = R.id.lv_localsearch_list)
    SwipeMenuListView lv_localsearch_list;
    private OrderApplication mOrderApplication;
    /**
     * Shared helper taken from OrderApplication; the history cursor and every add, delete or clear
     * of a record go through it.
     */
    private SearchSQLiteOpenHelper mSearchOpenHelper;
    /**
     * Created once in init and reused; refreshCursorData requeries it in place instead of building
     * a new one, so the adapter keeps the same cursor.
     */
    private Cursor cursor;
    private SimpleCursorAdapter mSimpleCursorAdapter;
    /**
     * Footer row holding the clear control; it is hidden together with last_search when the
     * history is empty.
     */
    private LinearLayout footerView;
    private LayoutInflater mLayoutInflater;
    @InjectView(id = R.id.member_search_text)
    TextView member_search_text;
    @InjectView(id = R.id.member_search_scan)
    ImageView member_search_scan;
    @InjectView(id = R.id.recommend_card)
    TextView recommend_card;
    @InjectView(id = R.id.last_search)
    LinearLayout last_search;
    @InjectView(id = R.id.empty_ll)
    LinearLayout empty_ll;

    /**
     * Starts this screen with request code 7, so the caller's onActivityResult receives its result
     * under that code.
     */
    public static void toMemBerListActivity(Activity mContext) {
        mContext.startActivityForResult(new Intent(mContext, MemBerListActivity.class), 7);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_member_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run first, because refreshCursorData reads cursor and footerView, which init
        // creates.
        init();
        refreshCursorData();
    }

    private void init() {
        mLayoutInflater = LayoutInflater.from(mContext);
        mOrderApplication = (OrderApplication) getApplication();
        mSearchOpenHelper = mOrderApplication.getmSearchHelper();

        member_search_text.setOnClickListener(this);
        member_search_scan.setOnClickListener(this);
        recommend_card.setOnClickListener(this);

        footerView = (LinearLayout) mLayoutInflater.inflate(R.layout.view_search_tip, null);
        TextView clear = (TextView) footerView.findViewById(R.id.clear);
        // The footer is added before setAdapter below, the order that older ListView versions
        // require.
        lv_localsearch_list.addFooterView(footerView);

        // Cutoff in seconds, 30 days back: 30*24*60*60 = 2,592,000, so a clock of 1,700,000,000 s
        // gives 1,697,408,000, passed to the query as a string. It is computed only here, so later
        // requeries keep this same cutoff.
        long month_ago = System.currentTimeMillis() / 1000 - 30 * 24 * 60 * 60;
        if (BooleanConfig.isFastFood(mContext)) {
            cursor = mSearchOpenHelper.queryData(month_ago + "", userinfo.getWorker_num(), "member_fast");
        } else {
            cursor = mSearchOpenHelper.queryData(month_ago + "", userinfo.getWorker_num(), "member");
        }


        clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (BooleanConfig.isFastFood(mContext)) {
                    mSearchOpenHelper.clearRecord(userinfo.getWorker_num(), "member_fast");
                } else {
                    mSearchOpenHelper.clearRecord(userinfo.getWorker_num(), "member");
                }
                // Requery so the cleared rows disappear and the empty view shows.
                refreshCursorData();
            }
        });
        // Maps the record_name column to each row's text view; CursorAdapter needs an _id column
        // in the cursor, and the delete handler also reads that column.
        mSimpleCursorAdapter = new SimpleCursorAdapter(this, R.layout.adapter_search_mem, cursor, new String[]{"record_name"}, new int[]{R.id.tv_search_member}, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);
        lv_localsearch_list.setAdapter(mSimpleCursorAdapter);
        // Only a left swipe opens the row menu.
        lv_localsearch_list.setSwipeDirection(SwipeMenuListView.DIRECTION_LEFT);
        // step 1. create a MenuCreator
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            // Every row gets the same single red delete item, 90 dp wide, so the menu index is not
            // checked when it is clicked.
            @Override
            public void create(SwipeMenu menu) {
                // create "delete" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(StringUtils.dp2px(mContext, 90));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        lv_localsearch_list.setMenuCreator(creator);

        lv_localsearch_list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // getItem returns the adapter's cursor positioned on that row; its _id is the key
                // deleteRecord removes, after which the list is requeried.
                Cursor cur = (Cursor) mSimpleCursorAdapter.getItem(position);
                LogUtil.d(tag, "cur:" + cur.getCount());
                cur.moveToPosition(position);
                String id = cur.getString(cur.getColumnIndexOrThrow("_id"));
                LogUtil.d(tag, "id:" + id);
                mSearchOpenHelper.deleteRecord(id);
                refreshCursorData();
                return false;
            }
        });
        lv_localsearch_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits after the last record, so its position equals getCount; with 3
                // records the footer is position 3 and is skipped here.
                if (position < mSimpleCursorAdapter.getCount()) {
                    Cursor cur = (Cursor) mSimpleCursorAdapter.getItem(position);
                    cur.moveToPosition(position);
                    String searchContent = cur.getString(cur.getColumnIndexOrThrow("record_name"));
                    LogUtil.d(tag, "searchContent:" + searchContent);
                    // Reopens the search screen prefilled with the stored text; request code 8
                    // makes onActivityResult refresh the history on return.
                    startActivityForResult(new Intent(mContext, MemBerSearchActivity.class).putExtra("extra_searcha_content", searchContent), 8);
                }
            }
        });

    }

    private void refreshCursorData() {
        cursor.requery();
        if (mSimpleCursorAdapter != null) {
            mSimpleCursorAdapter.notifyDataSetChanged();
        }
        boolean hasRecord = cursor.getCount() > 0;
        last_search.setVisibility(hasRecord ? View.VISIBLE : View.GONE);
        footerView.setVisibility(hasRecord ? View.VISIBLE : View.GONE);
        empty_ll.setVisibility(hasRecord ? View.GONE : View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any return from the search screen refreshes, whatever its result code, since a search
        // there may have added a history record.
        if (requestCode == 8) {
            refreshCursorData();
        } else if (requestCode == 10 && resultCode == 15) {
            // Only a scan result with code 15 from request 10 is read; a blank sid shows an error
            // toast instead of searching.
            String sid = data.getStringExtra("sid");
            if (StringUtils.isEmpty(sid)) {
                ToastUtil.showToast(mContext, "无法识别的二维码，请重新扫描正确的二维码！");
            } else {
                startActivityForResult(new Intent(mContext, MemBerSearchActivity.class).putExtra("extra_searcha_content", sid), 8);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.member_search_text:
                startActivityForResult(new Intent(mContext, MemBerSearchActivity.class), 8);
                break;
            case R.id.member_search_scan:
                // Opens the scanner with seat_type 9 under request code 10, which onActivityResult
                // handles.
                startActivityForResult(new Intent(mContext, CaptureActivity.class).putExtra("seat_type", 9), 10);
                break;
            case R.id.recommend_card:
                // Opens MarketQRCodeActivity with market_type 1; no result is expected back.
                Intent intent = new Intent(this, MarketQRCodeActivity.class);
                intent.putExtra("market_type", 1);
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes this screen's cursor, then the helper that supplied it.
        cursor.close();
        mSearchOpenHelper.closeSearchDB();
    }

}
