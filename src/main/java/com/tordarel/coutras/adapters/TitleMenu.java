/*
 * One group of the drawer menu: a top-level item's title and its SubTitle children, with an
 * optional image address (BaseActivity.getList passes null).
 */
package com.tordarel.coutras.adapters;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class TitleMenu extends ExpandableGroup<SubTitle> {

    private String imageUrl;

    public TitleMenu(String title, List<SubTitle> items, String imageUrl) {
        super(title, items);
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
