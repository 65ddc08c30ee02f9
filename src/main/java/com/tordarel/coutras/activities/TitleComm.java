/*
 * One group of the expandable commissions list: the commission's title, its PersComm children
 * and an optional image address (CommissionsActivity passes null).
 */
package com.tordarel.coutras.activities;

import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup;

import java.util.List;

public class TitleComm extends ExpandableGroup<PersComm> {

    private String imageUrl;

    public TitleComm(String title, List<PersComm> items, String imageUrl) {
        super(title, items);
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
