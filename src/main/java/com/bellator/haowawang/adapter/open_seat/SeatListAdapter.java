/*
 * Backs a sticky-header seat list shown inside OpenSeatActivity. setData lays a flat SeatInfo list
 * out into consecutive sections, one per SeatTypeInfo, and records where each section starts so
 * the SectionIndexer methods can map between positions and sections. getView reads the activity's
 * current seat selection type on every bind to choose which of the binding label, person count and
 * price to show. The tap listener on each row uses the same type to open the matching screen with
 * that row's seat. Header ids are the hash of each seat's room type, so adjacent rows of one room
 * type share a sticky header.
 */
package com.bellator.haowawang.adapter.open_seat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.change_seat.ChangeSeatActivity;
import com.bellator.haowawang.activity.home.checkout.CheckOutActivity;
import com.bellator.haowawang.activity.home.el_men.ElMenActivity;
import com.bellator.haowawang.activity.home.open_seat.OpenSeatActivity;
import com.bellator.haowawang.activity.home.open_seat.SureSeatActivity;
import com.bellator.haowawang.activity.home.remove_goods.RGoodListActivity;
import com.bellator.haowawang.data.seat.SeatInfo;
import com.bellator.haowawang.data.seat.SeatTypeInfo;
import com.bellator.haowawang.view.stickylistheaders.StickyListHeadersAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.util.NetworkUtils;

/**
 * 桌位列表
 * 
 */
public class SeatListAdapter extends BaseAdapter implements
		StickyListHeadersAdapter, SectionIndexer {

	/**
	 * Flat list of seats in section order; setData(List,List) expects it to hold the seats of
	 * every section back to back.
	 */
	private List<SeatInfo> data = new ArrayList<SeatInfo>();
	/**
	 * Host activity; getSeatSelectType() is read from it on every bind and every tap, so a change
	 * of mode takes effect once the rows are redrawn.
	 */
	OpenSeatActivity context;

	public SeatListAdapter(OpenSeatActivity context) {
		this.context = context;
	}

	/**
	 * Walks the sections in order, keeping a running total as each section's start. Example: seat
	 * counts 3 and 2 give start indices {0, 3}, seats 0–2 tagged with section 0 and seats 3–4 with
	 * section 1. The seat counts must sum to no more than data.size(), or data.get goes past the
	 * end of the list. Each start is also stored on its SeatTypeInfo, and each seat type becomes
	 * the section label.
	 */
	public void setData(List<SeatTypeInfo> mSectionList, List<SeatInfo> data) {
		this.data = data;
		final int sectionsNumber = mSectionList.size();

		setmSectionIndices(new int[sectionsNumber]);
		setmSectionLetters(new CharSequence[sectionsNumber]);
		int totalSize = 0;
		for (int i = 0; i < sectionsNumber; i++) {
			mSectionList.get(i).setCurrentSeatPosition(totalSize);
			getmSectionIndices()[i] = totalSize;
			for (int j = totalSize; j < totalSize
					+ mSectionList.get(i).getSeatNum(); j++) {
				data.get(j).setCurrentPosition(i);
			}
			totalSize += mSectionList.get(i).getSeatNum();
			getmSectionLetters()[i] = mSectionList.get(i).getSeatType();
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Null-checked because the one-argument setData stores whatever list it is given.
		return getData() == null ? 0 : getData().size();
	}

	@Override
	public Object getItem(int i) {
		return getData().get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View view, ViewGroup viewGroup) {
		ViewHolder vh;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.adapter_openseat_list, null);
			vh = new ViewHolder();
			vh.tv_binding = (TextView) view.findViewById(R.id.tv_binding);
			vh.tv_seat = (TextView) view.findViewById(R.id.tv_seatno);
			vh.tv_person_num = (TextView) view
					.findViewById(R.id.tv_seat_person_num);
			vh.tv_person_price = (TextView) view
					.findViewById(R.id.tv_seat_price);
			vh.ll_cseat = (LinearLayout) view.findViewById(R.id.lv_cseat);
			vh.fl_seat = (FrameLayout) view.findViewById(R.id.fl_seat);
			view.setTag(vh);
		}
		vh = (ViewHolder) view.getTag();
		// Type 0 hides the whole detail block, so only the seat name shows; every other type shows
		// the block and fills the price.
		if (context.getSeatSelectType() == 0) {
			vh.ll_cseat.setVisibility(View.GONE);
		} else {
			if (context.getSeatSelectType() == 4) {
				vh.tv_person_num.setVisibility(View.GONE);
				// A combine id of "0" marks a seat that is not merged; any other id shows as 并
				// followed by the id.
				if ("0".equals(data.get(position).getCombine_id())) {
					vh.tv_binding.setVisibility(View.GONE);
				} else {
					vh.tv_binding.setVisibility(View.VISIBLE);
					vh.tv_binding.setText("并"
							+ data.get(position).getCombine_id());
				}

			} else if (context.getSeatSelectType() == 5) {// 退点单显示金额
				BigDecimal bd = new BigDecimal("" + data.get(position).getTotalPrice());
				bd=bd.setScale(2,BigDecimal.ROUND_HALF_UP);
				vh.tv_person_price.setText("￥" + bd);
				vh.tv_person_num.setVisibility(View.GONE);

			} else {
				vh.tv_binding.setVisibility(View.GONE);
				// Other types hide the binding label and show the person count with the 人 suffix,
				// resetting anything a recycled row still shows.
				vh.tv_person_num.setText(data.get(position).getPersons() + "人");
				vh.tv_person_num.setVisibility(View.VISIBLE);
			}

			// The double goes through its string form into BigDecimal and is rounded half-up to
			// two places, so 12.345 shows as ￥12.35.
			BigDecimal bd =	new BigDecimal("" + data.get(position).getTotalPrice());
			bd=bd.setScale(2,BigDecimal.ROUND_HALF_UP);
			vh.tv_person_price.setText("￥" + bd);
			vh.ll_cseat.setVisibility(View.VISIBLE);

		}
		vh.tv_seat.setText("" + data.get(position).getSeatName());
		// A new listener is made on each bind and captures this position; the branch is chosen
		// from the selection type at tap time. Types other than 0, 1, 2, 4 and 5 do nothing on
		// tap.
		vh.fl_seat.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				if (context.getSeatSelectType() == 0) {

					SureSeatActivity.toSureSeatActivity(context, data.get(position));

				} else if (context.getSeatSelectType() == 2) {

					ElMenActivity.toElMenActivity(context, data.get(position));

				} else if (context.getSeatSelectType() == 1) {
					// Changing seats starts only when the network is reported available; otherwise
					// a toast asks the user to retry with a working network.
					if (NetworkUtils.isNetworkAvailable()) {
						ChangeSeatActivity.toChangeSeatActivity(context, data.get(position));
					} else {

						Toast.makeText(context, "请在网络正常情况下换台", Toast.LENGTH_SHORT)
								.show();

					}

				} else if (context.getSeatSelectType() == 4) {

					CheckOutActivity.toCheckOutActivity(context, data.get(position));

				} else if (context.getSeatSelectType() == 5) {
					// Compared exactly with 0.0: a seat with no ordered amount cannot have dishes
					// returned, so a toast is shown instead.
					if (data.get(position).getTotalPrice() == 0.0d) {
						Toast.makeText(context, "亲，该桌位还未点菜额,无法退菜", Toast.LENGTH_SHORT).show();
					} else {
						RGoodListActivity.toRGoodListActivity(context, data.get(position));
					}
				}

			}
		});

		return view;
	}

	public List<SeatInfo> getData() {
		return data;
	}

	/**
	 * Replaces the list without recomputing sections or calling notifyDataSetChanged; section
	 * indices and labels from an earlier setData stay as they were.
	 */
	public void setData(List<SeatInfo> data) {
		this.data = data;
	}

	/**
	 * Start position of each section in ascending order, filled by setData(List,List).
	 */
	private int[] mSectionIndices;
	/**
	 * Section labels taken from each SeatTypeInfo's seat type and returned by getSections.
	 */
	private CharSequence[] mSectionLetters;

	public int[] getmSectionIndices() {
		return mSectionIndices;
	}

	public void setmSectionIndices(int[] mSectionIndices) {
		this.mSectionIndices = mSectionIndices;
	}

	public CharSequence[] getmSectionLetters() {
		return mSectionLetters;
	}

	public void setmSectionLetters(CharSequence[] mSectionLetters) {
		this.mSectionLetters = mSectionLetters;
	}

	class ViewHolder {
		TextView tv_seat, tv_binding, tv_person_num, tv_person_price;
		LinearLayout ll_cseat;
		FrameLayout fl_seat;
	}

	@Override
	public Object[] getSections() {
		return mSectionLetters;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Finds the first section that starts after position and returns the one before it. With
		// starts {0, 3}, position 2 stops at i = 1 and returns 0, while position 4 passes every
		// start and returns the last section, 1.
		for (int i = 0; i < mSectionIndices.length; i++) {
			if (position < mSectionIndices[i]) {
				return i - 1;
			}
		}
		return mSectionIndices.length - 1;
	}

	@Override
	public int getPositionForSection(int section) {
		// Out-of-range sections are clamped: with starts {0, 3}, section 7 maps to 3 and section
		// -1 maps to 0.
		if (mSectionIndices.length == 0) {
			return 0;
		}
		if (section >= mSectionIndices.length) {
			section = mSectionIndices.length - 1;
		} else if (section < 0) {
			section = 0;
		}
		return mSectionIndices[section];
	}

	/**
	 * 头
	 */
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeaderViewHolder holder;
		if (convertView == null) {
			holder = new HeaderViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_header_item, parent, false);
			holder.text = (TextView) convertView
					.findViewById(R.id.tv_header_title);
			convertView.setTag(holder);
		} else {
			holder = (HeaderViewHolder) convertView.getTag();
		}
		// A position past the end takes the last seat's room type, matching getHeaderId.
		if (data.size() <= position) {
			holder.text.setText(data.get(data.size() - 1).getC_room_type());
		} else {
			holder.text.setText(data.get(position).getC_room_type());
		}
		return convertView;
	}

	/**
	 * The header id is the hash of the room type; positions past the end use
	 * the last item.
	 */
	@Override
	public long getHeaderId(int position) {

		if (data.size() <= position) {
			return data.get(data.size() - 1).getC_room_type().hashCode();

		} else {
			return data.get(position).getC_room_type().hashCode();

		}

	}

	class HeaderViewHolder {
		TextView text;
	}

}
