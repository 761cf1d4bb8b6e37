/*
 * Lets the user pick one of three verification kinds (image, short video, text), edit a
 * description, and hand both back to the caller. The starting type and description come from the
 * launch intent extras. Three MobanType entries are built, and the one matching the incoming type
 * is marked checked. A ListView shows them through an anonymous adapter whose rows copy each
 * entry's checked flag. Tapping a row moves the single checked flag to that entry, and the confirm
 * button returns the checked entry plus the current description under RESULT_OK, using the same
 * type and description keys as the input.
 */
package com.bellator.haowawang.activity.home.shopvisiter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.home.shopvisiter.model.MobanType;
import com.bellator.haowawang.util.LogUtil;
import com.bellator.haowawang.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

/**
 * 模板新建
 *
 */
public class MoBanKindActivity extends BaseActivity
{

	@InjectView(id = R.id.iv_titlebar_left)
	ImageView iv_titlebar_left;
	@InjectView(id = R.id.title_text)
	TextView title_text;
	@InjectView(id = R.id.bt_moban_sure)
	Button bt_moban_sure;

	@InjectView(id = R.id.list_moban_type)
	ListView list_moban_type;
	@InjectView(id = R.id.et_moban_description)
	EditText et_moban_description;

	/**
	 * Shared by the adapter, the item click listener, clearChecked and getSelectedMobanType; it is
	 * filled in the order image, video, text, so a list position is also the index here.
	 */
	private List<MobanType> mMobanTypes = new ArrayList<MobanType>();
	private BaseAdapter adapter;

	private String description;
	private String check_type;
	private String tag = MoBanKindActivity.class.getSimpleName();


	@Override
	protected int getLayoutResId()
	{
		return R.layout.activity_create_moban_kind;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		initView();
	}

	private void initView()
	{
		title_text.setText("新建");
		check_type = getIntent().getStringExtra("extra_moban_type");
		LogUtil.d(tag,"check_type:"+check_type);
		description = getIntent().getStringExtra("extra_moban_des");

		iv_titlebar_left.setImageResource(R.drawable.dx2_back);
		iv_titlebar_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		if(!StringUtils.isEmpty(description)){
		et_moban_description.setText(description);}

		MobanType img = new MobanType();
		img.setName("图片");
		img.setType("img");
		img.setDescribe("拍照验证");
		// Example: a missing extra or "img" checks the image entry, "video" or "text" checks the
		// matching entry, and any other value leaves all three unchecked.
		if(StringUtils.isEmpty(check_type)||"img".equals(check_type)){
			img.setChecked(true);
		}
		MobanType video = new MobanType();
		video.setName("小视频");
		video.setType("video");
		video.setDescribe("视频验证");
		if("video".equals(check_type)){
		video.setChecked(true);}
		MobanType text = new MobanType();
		text.setName("文本");
		text.setType("text");
		text.setDescribe("文字验证");
		if("text".equals(check_type)){
		text.setChecked(true);}

		mMobanTypes.add(img);
		mMobanTypes.add(video);
		mMobanTypes.add(text);


		adapter = new BaseAdapter()
		{

			@Override
			public int getCount()
			{
				return mMobanTypes.size();
			}

			@Override
			public Object getItem(int position)
			{
				return mMobanTypes.get(position);
			}

			@Override
			public long getItemId(int position)
			{
				return position;
			}

			@Override
			public View getView(final int position, View convertView, ViewGroup parent)
			{
				// A new row is inflated on each call and convertView is not reused; the radio
				// state is set from the model every time, so the checked state lives only in
				// mMobanTypes.
				View v = LayoutInflater.from(mContext).inflate(R.layout.adapter_moban_type, null);
				RadioButton rb = (RadioButton) v.findViewById(R.id.rb_img);
				rb.setText(mMobanTypes.get(position).getName());

				TextView tv_describe = (TextView) v.findViewById(R.id.tv_describe);
				tv_describe.setText(mMobanTypes.get(position).getDescribe());
				rb.setChecked(mMobanTypes.get(position).isChecked());

				return v;
			}
		};
		list_moban_type.setAdapter(adapter);
		list_moban_type.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				LogUtil.e(tag, "onItemClick:"+parent);
			// Clearing before setting keeps at most one entry checked, e.g. tapping position 2
			// unchecks image and checks text, then notifyDataSetChanged redraws every row.
			clearChecked();
			mMobanTypes.get(position).setChecked(true);
			adapter.notifyDataSetChanged();
			}
		});
		bt_moban_sure.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Both getSelectedMobanType calls return the same first checked entry; the
				// description is read from the edit box as it is now, not from the incoming extra.
				setResult(RESULT_OK, new Intent()
						.putExtra("extra_moban_type", getSelectedMobanType().getType())
						.putExtra("extra_moban_typename", getSelectedMobanType().getName())
						.putExtra("extra_moban_des", et_moban_description.getText().toString()));
				finish();
			}
		});
	}

	/**
	 * Only resets the model flags; the rows change on screen when the adapter is notified
	 * afterwards.
	 */
	public void clearChecked()
	{
		for (MobanType mt : mMobanTypes)
		{
			mt.setChecked(false);
		}
	}

	/**
	 * Scans in list order and returns the first checked entry, or null when none is checked.
	 */
	public MobanType getSelectedMobanType()
	{
		for (MobanType t : mMobanTypes)
		{
			if (t.isChecked())
			{
				return t;
			}
		}
		return null;
	}

}
