/*
 * Picks a bank address in two steps: a province list appears first, and choosing a province swaps
 * in a city list for it. Choosing a city returns both to the caller with RESULT_OK, while the back
 * title closes the screen without a result.
 */
package com.bellator.haowawang.activity.home.withdraw;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.fragment.BankCityFragment;
import com.bellator.haowawang.activity.fragment.BankProvinceFragment;
import com.bellator.haowawang.data.withdraw.AddressBean;

import net.duohuo.dhroid.activity.BaseActivity;

public class BankAddressActivity extends BaseActivity implements BankProvinceFragment.AddressCallBack,View.OnClickListener {
    private TextView title_back;

    @Override
    protected int getLayoutResId() {
        return R.layout.bank_address;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title_back= (TextView) findViewById(R.id.title_back);
        title_back.setOnClickListener(this);
        Fragment newFragment = new BankProvinceFragment();
        // The fragment is only added on first creation. After recreation the fragment manager
        // restores the shown fragment, and adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.bankaddress_fragment,newFragment).commit();
        }
    }

    @Override
    public void addCityFragmentToStack(AddressBean province) {
        Fragment communicationFrag = new BankCityFragment();
        Bundle bd=new Bundle();
        bd.putSerializable("province_data",province);
        communicationFrag.setArguments(bd);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.bankaddress_fragment, communicationFrag);
        ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The back-stack entry lets Back return to the province list instead of closing the
        // activity. The chosen province reaches the city list under "province_data".
        ft.addToBackStack(null);
        ft.commit();
    }

    @Override
    public void onClick(View v) {
        // Only title_back uses this listener. Finishing without setResult gives the caller
        // RESULT_CANCELED.
        finish();
    }


    @Override
    public void setResultData(AddressBean province, AddressBean city) {
        Intent mIntent = new Intent();
        mIntent.putExtra("province",province);
        mIntent.putExtra("city",city);
        setResult(RESULT_OK, mIntent);
        finish();
    }

}
