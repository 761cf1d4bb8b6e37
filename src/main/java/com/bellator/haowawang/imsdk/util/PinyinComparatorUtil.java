/*
 * Orders contact and category entries for sorted lists by a short key string, placing "@" before
 * every other key and "#" after every other key. compare picks the key by o1's exact runtime
 * class: a first letter for the profile and staff types, the pid for category children, or the
 * string itself. It then hands both keys to compareString.
 */
package com.bellator.haowawang.imsdk.util;

import com.bellator.haowawang.activity.home.bindmerchant.model.bean.ChildCategoryBean;
import com.bellator.haowawang.activity.home.bindmerchant.model.bean.StaffListBean;
import com.bellator.haowawang.imsdk.model.FriendProfile;
import com.bellator.haowawang.imsdk.model.MobileFriendInfo;
import com.bellator.haowawang.imsdk.model.TIMUserProfileDetail;

import java.util.Comparator;

/**
 * 拼音比较器
 */
public class PinyinComparatorUtil implements Comparator<Object> {

	/**
	 * Both arguments must be the same class, because o2 is cast to o1's type without a check. Any
	 * other class, including a subclass (getClass().equals is exact), yields 0, so such items keep
	 * their order under a stable sort.
	 */
	@Override
	public int compare(Object o1, Object o2) {
		int result = 0;
		if (o1.getClass().equals(TIMUserProfileDetail.class)) {
			TIMUserProfileDetail userProfile1 = (TIMUserProfileDetail) o1;
			TIMUserProfileDetail userProfile2 = (TIMUserProfileDetail) o2;

			String str1 = userProfile1.getFirstLetter();
			String str2 = userProfile2.getFirstLetter();
			result = compareString(str1, str2);
		} else if (o1.getClass().equals(MobileFriendInfo.class)) {
			MobileFriendInfo userProfile1 = (MobileFriendInfo) o1;
			MobileFriendInfo userProfile2 = (MobileFriendInfo) o2;
			String str1 = userProfile1.getFirstLetter();
			String str2 = userProfile2.getFirstLetter();
			result = compareString(str1, str2);
		} else if (o1.getClass().equals(ChildCategoryBean.DataBean.ChildrenBean.class)) {
			ChildCategoryBean.DataBean.ChildrenBean userProfile1 = (ChildCategoryBean.DataBean.ChildrenBean) o1;
			ChildCategoryBean.DataBean.ChildrenBean userProfile2 = (ChildCategoryBean.DataBean.ChildrenBean) o2;
			// Category children are ordered by pid rather than by a first letter.
			String str1 = userProfile1.getPid();
			String str2 = userProfile2.getPid();
			result = compareString(str1, str2);
		} else if (o1.getClass().equals(FriendProfile.class)) {
			FriendProfile userProfile1 = (FriendProfile) o1;
			FriendProfile userProfile2 = (FriendProfile) o2;
			String str1 = userProfile1.getFirstLetter();
			String str2 = userProfile2.getFirstLetter();
			result = compareString(str1, str2);
		} else if (o1.getClass().equals(StaffListBean.class)) {
			result = compareString(((StaffListBean) o1).getFirstLetter(), ((StaffListBean) o2).getFirstLetter());
		} else if (o1.getClass().equals(String.class)) {
			String str1 = (String) o1;
			String str2 = (String) o2;
			result = compareString(str1, str2);
		}

		return result;
	}

	/**
	 * Equal keys give 0 first, so ("@","@") is 0. Otherwise "@" on the left or "#" on the right
	 * gives -1. For example, ("@","A") gives -1, ("#","Z") gives 1, and ("B","A") falls through to
	 * compareTo and is positive. str1 must be non-null.
	 */
	private int compareString(String str1, String str2) {
		if (str1.equals(str2)) {
			return 0;
		} else if (str1.equals("@") || str2.equals("#")) {
			return -1;
		} else if (str1.equals("#") || str2.equals("@")) {
			return 1;
		} else {
			return str1.compareTo(str2);
		}
	}
}
