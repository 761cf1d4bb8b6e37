/*
 * Keeps a list of ContactBean objects in preferences under a key chosen by the caller. Both save
 * methods read the stored list, start a new one if it is empty, append, and write the whole list
 * back. Nothing checks for duplicates, so saving the same contact twice stores it twice.
 */
package com.bellator.haowawang.util;

import android.content.Context;

import com.bellator.haowawang.activity.home.live.model.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class ContactsUtils {

    public static void saveContactBeans(Context context, List<ContactBean> mContactBeans, String key) {
        // Unchecked cast: the key must hold a list of ContactBean, or a later read fails.
        List<ContactBean> mContactBeansAll = (List<ContactBean>) PreferenceUtils.readObject(context, key, null);
        if (CollectionUtils.isEmpty(mContactBeansAll)) {
            mContactBeansAll=new ArrayList<>();
        }
        mContactBeansAll.addAll(mContactBeans);
        PreferenceUtils.saveObject(context, mContactBeansAll, key);
    }
    public static void saveContactBean(Context context, ContactBean mContactBean, String key) {
        List<ContactBean> mContactBeansAll = (List<ContactBean>) PreferenceUtils.readObject(context, key, null);
        if (CollectionUtils.isEmpty(mContactBeansAll)) {
            mContactBeansAll=new ArrayList<>();
        }
        mContactBeansAll.add(mContactBean);
        PreferenceUtils.saveObject(context, mContactBeansAll, key);
    }

    public static List<ContactBean> getContactBeans(Context context,String key) {
        // Passes null as the fallback, so callers should expect null when nothing is stored under
        // key.
        return (List<ContactBean>) PreferenceUtils.readObject(context, key, null);
    }
}
