/*
 * Stand-in for kale CommonAdapter's AdapterItem (not served): one row renderer. The adapter
 * inflates getLayoutResId(), calls bindViews() and setViews() once per created row, then
 * handleData() on every bind.
 */
package kale.adapter.item;

import android.view.View;

public interface AdapterItem<T> {

    int getLayoutResId();

    void bindViews(View root);

    void setViews();

    void handleData(T t, int position);
}
