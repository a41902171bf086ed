package com.melreTia.main;

/**
 * The asset screen for vending machines: the same details under its own title.
 */
public class ItemMetrixActivity extends ItemDetailActivity {

    @Override
    protected int getTitleId() {
        return R.string.item_metrix;
    }
}
