/*
 * Hosts MineFragment inside the snack_mine_fragment container.
 */
package com.bellator.haowawang.activity.home.snack;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.bellator.haowawang.R;
import com.bellator.haowawang.activity.fragment.MineFragment;

import net.duohuo.dhroid.activity.BaseActivity;

/**
 * Description：个人中心
 */
public class SnackMineActivity extends BaseActivity {
    @Override
    protected int getLayoutResId() {
        return R.layout.snack_mine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace rather than add, so the container holds only the fragment created on this
        // onCreate.
        FragmentTransaction bt = getSupportFragmentManager().beginTransaction();
        MineFragment mMineFragment = new MineFragment();
        bt.replace(R.id.snack_mine_fragment, mMineFragment);
        bt.commit();
    }
}
