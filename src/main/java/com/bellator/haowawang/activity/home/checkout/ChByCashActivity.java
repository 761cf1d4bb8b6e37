/*
 * Cash checkout screen. It takes the order total, wipe amount, seat id and order id from the
 * launching intent and shows the total at two decimals. As the cashier types the tendered amount,
 * it works out the change live. A TextWatcher keeps the input to at most two decimals and fixes a
 * leading dot or zero, and afterTextChanged recomputes the change label. The confirm button parses
 * the input again and hands it, with the wipe amount and both ids, to ChByCashEvent.
 */
package com.bellator.haowawang.activity.home.checkout;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bellator.haowawang.R;
import com.bellator.haowawang.event.checkout.ChByCashEvent;
import com.bellator.haowawang.util.CommonUtils;
import com.bellator.haowawang.util.MathUtil;

import java.math.BigDecimal;

import net.duohuo.dhroid.activity.BaseActivity;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class ChByCashActivity extends BaseActivity {

	 @InjectView(id = R.id.edt_bycash_gathering)
	 EditText edt_gathering;

	@InjectView(id = R.id.tv_bycash_monetary)
	 TextView tv_monetary;

	@InjectView(id = R.id.tv_bycash_change)
	 TextView tv_change;

	 ChByCashEvent checkoutEvent;

	 /**
	  * gatherNmu is the last parsed tendered amount. After initView, monetary is the order total
	  * at scale 2.
	  */
	 BigDecimal gatherNmu;
	 BigDecimal monetary;
	private double wipePrice;
	String seatId="";
	private String orderId;

	/**
	 * Starts the screen for a result with request code 0. All four values travel as extras that
	 * initView reads back.
	 */
	public static void toChByCashActivity(Activity context,double monetary,double wipePrice,String seatId,String orderId)
	{
		Intent intent = new Intent(context, ChByCashActivity.class);
		intent.putExtra("monetary", monetary);
		intent.putExtra("wipePrice", wipePrice);
		intent.putExtra("seatId", seatId);
		intent.putExtra("orderId", orderId);
		context.startActivityForResult(intent, 0);
		
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.activity_checkout_bycash;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

	private void initView() {
		checkoutEvent = new ChByCashEvent(this);
		
		// BigDecimal.valueOf takes the double's shortest decimal text, so 2.675 rounds half up
		// to 2.68 below rather than down from its binary expansion.
		monetary = BigDecimal.valueOf(getIntent().getDoubleExtra("monetary", 0.0));
		seatId=getIntent().getStringExtra("seatId");
		// Missing number extras default to 0.0. A missing string extra comes back null, which
		// replaces the "" that seatId starts with.
		wipePrice=getIntent().getDoubleExtra("wipePrice",0.0);
		orderId=getIntent().getStringExtra("orderId");

		wipePrice = MathUtil.getBigDecimalScale(wipePrice,2);

		//订单金额
		monetary = monetary.setScale(2, BigDecimal.ROUND_HALF_UP);
		// A scale-2 BigDecimal prints with two decimals, so a total of 12 shows as "12.00".
		tv_monetary.setText(""+monetary);

		edt_gathering.addTextChangedListener(new TextWatcher(){
	            @Override
	            public void onTextChanged(CharSequence s, int start, int before,int count){
	                // Input with more than two decimals is cut at the dot's index plus 3, so
	                // "3.456" becomes "3.45" with the caret at the end. Calling setText runs this
	                // watcher again on the shortened text.
	                if (s.toString().contains(".")){
	                    if (s.length()-1-s.toString().indexOf(".")>2){
	                        s=s.toString().subSequence(0,
                                s.toString().indexOf(".")+3);
	                        edt_gathering.setText(s);
	                        edt_gathering.setSelection(s.length());
	                    }  
	                }  
	                // A lone "." becomes "0." with the caret after the dot.
	                if (s.toString().trim().substring(0).equals(".")){  
	                    s="0"+s;  
	                    edt_gathering.setText(s);  
	                    edt_gathering.setSelection(2);  
	                }  	  
	                // A leading zero followed by anything but a dot collapses to "0", so "05"
	                // becomes "0" while "0.5" is kept.
	                if (s.toString().startsWith("0")  
	                        &&s.toString().trim().length()>1){  
	                    if (!s.toString().substring(1, 2).equals(".")){  
	                        edt_gathering.setText(s.subSequence(0, 1));  
	                        edt_gathering.setSelection(1);  
	                    }  
	                }  	        
	            }

	            @Override
	            public void beforeTextChanged(CharSequence s, int start, int count,
	                    int after){}

	            @Override
	            public void afterTextChanged(Editable s){
				// The change is tendered minus total at scale 2, so a total of 12.50 with 20
				// tendered shows "7.50". Empty input or too little tendered shows "0.00", and text
				// that fails isNumberDecimal leaves the label as it was.
				if(TextUtils.isEmpty(s.toString()))
				{
					tv_change.setText("0.00");
				}else{
					if(CommonUtils.isNumberDecimal(s.toString().trim()))
		            {
						gatherNmu = new BigDecimal(s.toString().trim());
						if(gatherNmu.subtract(monetary).doubleValue()<0)
						{
							tv_change.setText("0.00");
						}else{
							BigDecimal bd = gatherNmu.subtract(monetary);
							bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
							tv_change.setText(""+bd);
						}
		            }
				}
	            }  
	        });
	}
	
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.btn_bycash_sure:
			// The text is checked and parsed again on confirm. An amount below the total only
			// shows a toast. Otherwise the tendered amount is sent as a double rather than as the
			// BigDecimal.
			if(!CommonUtils.isNumberDecimal(edt_gathering.getText().toString().trim()))
			{
				Toast.makeText(this, "请输入收款金额", Toast.LENGTH_SHORT).show();
				return;
			}
			gatherNmu = new BigDecimal(edt_gathering.getText().toString().trim());
			if(gatherNmu.subtract(monetary).doubleValue()<0)
			{
				Toast.makeText(this, "支付金额必须大于等于总金额", Toast.LENGTH_SHORT).show();
			}else{
				checkoutEvent.checkOutByCash(seatId,gatherNmu.doubleValue(),wipePrice,orderId);
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the event helper created in initView.
		checkoutEvent.onDestory();
	}

}
